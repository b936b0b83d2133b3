// Stand-in for the Wi-Fi camera SDK's ICatchFileType: the kinds of camera file a listing asks for.
package com.icatch.wificam.customer.type;

public enum ICatchFileType {
    /** Every file of a known kind (images and videos). */
    ICH_TYPE_ALL,
    ICH_TYPE_IMAGE,
    /** Files of no known kind, e.g. .gif. */
    ICH_TYPE_UNKNOWN
}
