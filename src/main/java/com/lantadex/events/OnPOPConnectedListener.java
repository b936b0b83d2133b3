/*
 * Callback with no arguments, signalled once the POP connection is made.
 */
package com.lantadex.events;

public interface OnPOPConnectedListener {
    void onPOPConnected();
}
