/*
 * A lazily created singleton attaches listeners for custom camera events to the control client of
 * the shared camera session. It reports success as a boolean instead of throwing.
 */
package com.lantadex.events;

import android.util.Log;

import com.icatch.wificam.customer.ICatchWificamControl;
import com.icatch.wificam.customer.ICatchWificamListener;
import com.lantadex.services.GlobalCamSessionHandler;

/**
 * Registers camera event listeners on the shared session.
 */
public class CameraAction {

    private static final String TAG = "CameraAction";
    private static CameraAction mInstance;

    private CameraAction() {
    }

    /**
     * The method is synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized CameraAction getInstance() {
        if (mInstance == null) {
            mInstance = new CameraAction();
        }
        return mInstance;
    }

    /**
     * Returns false when no camera is connected or the listener could not be added.
     */
    public boolean addCustomEventListener(int eventId, ICatchWificamListener listener) {
        // Asking for the control client may first prepare a new camera session when none is
        // connected.
        ICatchWificamControl control = GlobalCamSessionHandler.getInstance().getCamControlClient();
        if (control == null) {
            return false;
        }
        try {
            control.addCustomEventListener(eventId, listener);
            return true;
        } catch (Exception e) {
            // Any exception from the SDK call is logged with the event id and reported as false.
            Log.e(TAG, "addCustomEventListener " + eventId + ": " + e);
            return false;
        }
    }
}
