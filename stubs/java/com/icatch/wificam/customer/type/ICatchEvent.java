// Stand-in for the Wi-Fi camera SDK's ICatchEvent: an event id and its first int value (the status).
package com.icatch.wificam.customer.type;

public class ICatchEvent {

    private int eventID;
    private int intValue1;

    public ICatchEvent(int eventID, int intValue1) {
        this.eventID = eventID;
        this.intValue1 = intValue1;
    }

    public int getEventID() {
        return eventID;
    }

    public int getIntValue1() {
        return intValue1;
    }
}
