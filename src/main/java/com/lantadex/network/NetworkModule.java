/*
 * Returns the active network's info only while Wi-Fi is switched on, and null otherwise. The info
 * comes from ConnectivityManager, so it may describe a non-Wi-Fi network.
 */
package com.lantadex.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.lantadex.app.App;

public class NetworkModule {

    public NetworkInfo getNetworkInfo(WifiManager wifiManager) {

        if (wifiManager.isWifiEnabled()) {
            ConnectivityManager connectivityManager = (ConnectivityManager) App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
            return connectivityManager.getActiveNetworkInfo();
        }

        return null;
    }
}
