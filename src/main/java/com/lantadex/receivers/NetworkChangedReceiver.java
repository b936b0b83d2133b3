/*
 * A broadcast receiver that logs every broadcast it gets and forwards it to the receiving context
 * as a connection callback. The context must implement OnPOPConnectedListener. SharedPrefs is
 * injected in the constructor and is read only by startSyncService.
 */
package com.lantadex.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lantadex.app.App;
import com.lantadex.data.SharedPrefs;
import com.lantadex.events.OnPOPConnectedListener;
import com.lantadex.services.SyncImagesIntentService;

import javax.inject.Inject;

public class NetworkChangedReceiver extends BroadcastReceiver {

    private final static String TAG = "NetworkActionReceiver";

    @Inject
    SharedPrefs prefs;

    public NetworkChangedReceiver() {
        // Dagger Injections
        App.getInstance().getComponent().inject(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(TAG, "connected");
        ((OnPOPConnectedListener)context).onPOPConnected();
    }

    private void startSyncService(Context context) {

        // The sync service is started only when the "is_pop_enabled" preference is true. Otherwise
        // nothing happens.
        if (prefs.getBoolean("is_pop_enabled")) {
            // Sync service
            context.startService(new Intent(context, SyncImagesIntentService.class));
        }
    }
}
