package com.lantadex.manager;

import android.util.Log;

import com.google.firebase.crash.FirebaseCrash;

public class Reporting {

    // Constants
    private static String TAG = "Exception";

    /**
     * Tracking the crash, Exception and Error
     *
     * @param exception
     * @param key
     * @param value
     * @param isCrash
     */

    public static void track(Exception exception, String key, String value, boolean isCrash) {
        // Failures while reporting are caught and printed, so track never throws to its caller.
        try {

            // Only value and exception are sent; key and isCrash do not change what is reported.
            firebaseReporting(exception, value);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reporting to Firebase Crash
     *
     * @param e
     * @param value
     */
    private static void firebaseReporting(Exception e, String value) {

        // The value is always reported as its own exception, even when no exception is given.
        FirebaseCrash.report(new Exception(value));
        FirebaseCrash.logcat(Log.ERROR, TAG, value);
        if (e != null)
            FirebaseCrash.report(e);
    }


}
