// Stand-in for the Wi-Fi camera SDK's checked exception IchBufferTooSmallException (com.icatch.wificam.customer.exception).
package com.icatch.wificam.customer.exception;

public class IchBufferTooSmallException extends Exception {

    public IchBufferTooSmallException(String message) {
        super(message);
    }
}
