// Stand-in for the Wi-Fi camera SDK's checked exception IchDeviceException (com.icatch.wificam.customer.exception).
package com.icatch.wificam.customer.exception;

public class IchDeviceException extends Exception {

    public IchDeviceException(String message) {
        super(message);
    }
}
