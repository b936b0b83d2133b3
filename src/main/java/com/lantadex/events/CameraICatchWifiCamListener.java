/*
 * Passes camera SDK events on to one registered ICatchEventNotifier. eventNotify sends each event
 * to the notifier that addOnICatchEventNotifier last stored, and drops the event while none is
 * set.
 */
package com.lantadex.events;

import com.icatch.wificam.customer.ICatchWificamListener;
import com.icatch.wificam.customer.type.ICatchEvent;

public class CameraICatchWifiCamListener implements ICatchWificamListener {

    private ICatchEventNotifier mICatchEventNotifier;

    @Override
    public void eventNotify(ICatchEvent event) {
        // The field is read once into a local, so the null check and the call use the same
        // notifier even if it is replaced in between.
        ICatchEventNotifier notifier = this.mICatchEventNotifier;
        if (notifier != null) notifier.ICatchEventNotification(event);
    }

    public void addOnICatchEventNotifier(ICatchEventNotifier listener) {
        this.mICatchEventNotifier = listener;
    }
}
