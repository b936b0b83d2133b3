// Stand-in for the Wi-Fi camera SDK's checked exception IchPtpInitFailedException (com.icatch.wificam.customer.exception).
package com.icatch.wificam.customer.exception;

public class IchPtpInitFailedException extends Exception {

    public IchPtpInitFailedException(String message) {
        super(message);
    }
}
