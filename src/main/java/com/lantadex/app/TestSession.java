/*
 * Opens a camera session through the iCatch SDK and logs the connection state before and after
 * preparing the session.
 */
package com.lantadex.app;

import android.content.Context;
import android.util.Log;

import com.icatch.wificam.customer.ICatchWificamSession;

public class TestSession {

    private static final String TAG = "TEST SESSION";

    private Context mContext;

    public TestSession(Context context) {
        mContext = context;
    }

    public void start() {

        try {

            ICatchWificamSession session = new ICatchWificamSession();

            // checkConnection is logged on both sides of prepareSession, so the log shows whether
            // preparing the session changed the connection state.
            Log.d(TAG, String.valueOf(session.checkConnection()));
            Log.d(TAG, String.valueOf(session.prepareSession("192.168.1.1", "anonymous", "anonymous@camera.example")));
            Log.d(TAG, String.valueOf(session.checkConnection()));

        } catch (Exception e) {
            // Exceptions from these calls, including the session constructor, are logged rather
            // than thrown, so they do not reach the caller of start().
            Log.e(TAG, e.toString());
        }
    }
}
