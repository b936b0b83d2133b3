// Stand-in for the Wi-Fi camera SDK's checked exception IchDevicePropException (com.icatch.wificam.customer.exception).
package com.icatch.wificam.customer.exception;

public class IchDevicePropException extends Exception {

    public IchDevicePropException(String message) {
        super(message);
    }
}
