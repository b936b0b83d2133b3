// Stand-in for the Wi-Fi camera SDK's checked exception IchListenerNotExistsException (com.icatch.wificam.customer.exception).
package com.icatch.wificam.customer.exception;

public class IchListenerNotExistsException extends Exception {

    public IchListenerNotExistsException(String message) {
        super(message);
    }
}
