// Stand-in for the Wi-Fi camera SDK's ICatchWificamInfo: information about the SDK itself.
package com.icatch.wificam.customer;

import com.icatch.wificam.customer.exception.IchInvalidSessionException;
import com.icatch.wificam.customer.exception.IchSocketException;

public class ICatchWificamInfo {

    private final ICatchWificamSession session;

    /** The version of this stand-in, which replaces the vendor SDK. */
    private static final String SDK_VERSION = "stand-in-1";

    ICatchWificamInfo(ICatchWificamSession session) {
        this.session = session;
    }

    /** The device's firmware version, e.g. "v1.3.05". */
    public String getCameraFWVersion() throws IchInvalidSessionException, IchSocketException {
        return session.device().firmware();
    }

    public String getSDKVersion() {
        return SDK_VERSION;
    }
}
