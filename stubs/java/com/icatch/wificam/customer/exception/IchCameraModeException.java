// Stand-in for the Wi-Fi camera SDK's checked exception IchCameraModeException (com.icatch.wificam.customer.exception).
package com.icatch.wificam.customer.exception;

public class IchCameraModeException extends Exception {

    public IchCameraModeException(String message) {
        super(message);
    }
}
