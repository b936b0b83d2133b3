// Stand-in for the Wi-Fi camera SDK's checked exception IchSocketException (com.icatch.wificam.customer.exception).
package com.icatch.wificam.customer.exception;

public class IchSocketException extends Exception {

    public IchSocketException(String message) {
        super(message);
    }
}
