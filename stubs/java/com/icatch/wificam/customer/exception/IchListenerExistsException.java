// Stand-in for the Wi-Fi camera SDK's checked exception IchListenerExistsException (com.icatch.wificam.customer.exception).
package com.icatch.wificam.customer.exception;

public class IchListenerExistsException extends Exception {

    public IchListenerExistsException(String message) {
        super(message);
    }
}
