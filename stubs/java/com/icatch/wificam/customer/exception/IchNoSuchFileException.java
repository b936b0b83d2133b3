// Stand-in for the Wi-Fi camera SDK's checked exception IchNoSuchFileException (com.icatch.wificam.customer.exception).
package com.icatch.wificam.customer.exception;

public class IchNoSuchFileException extends Exception {

    public IchNoSuchFileException(String message) {
        super(message);
    }
}
