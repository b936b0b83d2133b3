/*
 * Keeps one lazily created camera session behind synchronized methods. Each client getter calls
 * getSession, which reuses the stored session while checkConnection holds; otherwise it prepares a
 * fresh one against the camera's fixed address and also publishes it to App. On failure a getter
 * logs and returns null rather than throwing. dispose destroys and clears the stored session, so
 * the next getter reconnects.
 */
package com.lantadex.services;

import android.util.Log;

import com.icatch.wificam.customer.ICatchWificamControl;
import com.icatch.wificam.customer.ICatchWificamInfo;
import com.icatch.wificam.customer.ICatchWificamPlayback;
import com.icatch.wificam.customer.ICatchWificamProperty;
import com.icatch.wificam.customer.ICatchWificamSession;
import com.lantadex.app.App;

/**
 * The one camera session every job shares. The first getter call prepares it; the getters return
 * null while no camera answers. dispose ends it for every user (as does destroySession on App's
 * reference to it), and the next getter call prepares a new one.
 */
public class GlobalCamSessionHandler {

    private static final String TAG = "GlobalCamSessionHandler";
    /**
     * Every prepareSession call uses this fixed address and login.
     */
    private static final String CAMERA_IP = "192.168.1.1";
    private static final String CAMERA_USER = "anonymous";
    private static final String CAMERA_PASSWORD = "anonymous@icatchtek.com";

    private static GlobalCamSessionHandler mInstance;
    /**
     * Guarded by this object's lock; every method that touches it is synchronized.
     */
    private ICatchWificamSession mSession;

    private GlobalCamSessionHandler() {
    }

    public static synchronized GlobalCamSessionHandler getInstance() {
        if (mInstance == null) {
            mInstance = new GlobalCamSessionHandler();
        }
        return mInstance;
    }

    public synchronized ICatchWificamSession getSession() {
        // A stored session that has lost its connection is dropped, and a new one is prepared in
        // its place.
        if (mSession == null || !mSession.checkConnection()) {
            mSession = null;
            ICatchWificamSession session = new ICatchWificamSession();
            try {
                // A session is kept only when prepareSession returns true; on false or an
                // exception, mSession stays null and callers get null.
                if (session.prepareSession(CAMERA_IP, CAMERA_USER, CAMERA_PASSWORD)) {
                    mSession = session;
                    // The legacy print screen reaches the same session through App.
                    App.set_ichSession(session);
                }
            } catch (Exception e) {
                Log.e(TAG, "prepareSession: " + e);
            }
        }
        return mSession;
    }

    public synchronized ICatchWificamProperty getCamPropertyClient() {
        try {
            // The null check comes first, so a client is requested only from a session that
            // prepared; an exception from the client call is logged and also yields null.
            return getSession() == null ? null : mSession.getPropertyClient();
        } catch (Exception e) {
            Log.e(TAG, "getPropertyClient: " + e);
            return null;
        }
    }

    public synchronized ICatchWificamControl getCamControlClient() {
        try {
            return getSession() == null ? null : mSession.getControlClient();
        } catch (Exception e) {
            Log.e(TAG, "getControlClient: " + e);
            return null;
        }
    }

    public synchronized ICatchWificamPlayback getCamPlayBackClient() {
        try {
            return getSession() == null ? null : mSession.getPlaybackClient();
        } catch (Exception e) {
            Log.e(TAG, "getPlaybackClient: " + e);
            return null;
        }
    }

    public synchronized ICatchWificamInfo getCamInfoClient() {
        try {
            return getSession() == null ? null : mSession.getInfoClient();
        } catch (Exception e) {
            Log.e(TAG, "getInfoClient: " + e);
            return null;
        }
    }

    /**
     * With no session, dispose does nothing; otherwise mSession is cleared even if destroySession
     * threw, so the next getter prepares a new session.
     */
    public synchronized void dispose() {
        if (mSession == null) {
            return;
        }
        try {
            mSession.destroySession();
        } catch (Exception e) {
            Log.e(TAG, "destroySession: " + e);
        }
        mSession = null;
    }
}
