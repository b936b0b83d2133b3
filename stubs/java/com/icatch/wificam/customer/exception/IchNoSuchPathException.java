// Stand-in for the Wi-Fi camera SDK's checked exception IchNoSuchPathException (com.icatch.wificam.customer.exception).
package com.icatch.wificam.customer.exception;

public class IchNoSuchPathException extends Exception {

    public IchNoSuchPathException(String message) {
        super(message);
    }
}
