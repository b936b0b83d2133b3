// Stand-in for the Wi-Fi camera SDK's checked exception IchInvalidPasswdException (com.icatch.wificam.customer.exception).
package com.icatch.wificam.customer.exception;

public class IchInvalidPasswdException extends Exception {

    public IchInvalidPasswdException(String message) {
        super(message);
    }
}
