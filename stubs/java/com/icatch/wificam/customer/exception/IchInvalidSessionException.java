// Stand-in for the Wi-Fi camera SDK's checked exception IchInvalidSessionException (com.icatch.wificam.customer.exception).
package com.icatch.wificam.customer.exception;

public class IchInvalidSessionException extends Exception {

    public IchInvalidSessionException(String message) {
        super(message);
    }
}
