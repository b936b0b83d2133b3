package com.lantadex.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lantadex.app.App;

public class ConnectionDetector {

    private static ConnectionDetector mInstance;

    private ConnectionDetector() {

    }

    /**
     * Returns an instance for this class
     *
     * @return ConnectionDetector - instance of this class
     */
    public static ConnectionDetector getInstance() {

        if (mInstance == null) {
            mInstance = new ConnectionDetector();
        }

        return mInstance;
    }

    /**
     * Checks connectivity to the internet using ConnectivityManager class.
     * @return true if the active network is connected or connecting
     */
    public boolean isConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }
}
