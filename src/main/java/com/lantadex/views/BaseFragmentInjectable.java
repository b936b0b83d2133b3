package com.lantadex.views;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.lantadex.app.App;
import com.lantadex.app.AppComponent;
import com.lantadex.data.SharedPrefs;
import com.lantadex.network.ConnectionDetector;
import com.lantadex.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Drawer page with the app's shared objects injected, and the Wi-Fi helpers the connect pages use
 * (same steps as WifiScanActivity).
 */
public abstract class BaseFragmentInjectable extends BaseFragment {

    @Inject
    protected Utils utils;
    @Inject
    protected SharedPrefs prefs;
    @Inject
    protected WifiManager wifiManager;

    // Each subclass calls the AppComponent overload for its own type.
    protected abstract void inject(AppComponent appComponent);

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Before onCreate, so subclasses can use the fields from their own onCreate on.
        inject(App.getInstance().getComponent());
    }

    protected boolean hasInternet() {
        return ConnectionDetector.getInstance().isConnected();
    }

    /**
     * SSIDs of the camera networks ("sbc…" or "MY_POP_…", any case) in the last scan results, in
     * reverse scan order.
     */
    protected ArrayList<String> getWifiList(WifiManager wifiManager) {
        wifiManager.startScan();
        List<ScanResult> results = wifiManager.getScanResults();
        ArrayList<String> listSSIDs = new ArrayList<>();
        for (int j = results.size() - 1; j >= 0; j--) {
            String ssid = results.get(j).SSID;
            if (ssid.toLowerCase().startsWith("sbc") || ssid.toUpperCase().startsWith("MY_POP_")) {
                listSSIDs.add(ssid);
            }
        }
        return listSSIDs;
    }

    /**
     * Returns true when already on the network or when switching to it was started.
     */
    protected boolean connectToSelectedWifi(String ssid, WifiManager wifiManager) {
        if (ssid.equalsIgnoreCase(getCurrentSSIDNoQuotes(wifiManager))) {
            return true;
        }
        String networkSSID = "\"" + ssid + "\"";
        WifiConfiguration wifiConfig = new WifiConfiguration();
        wifiConfig.SSID = networkSSID;
        wifiConfig.preSharedKey = "\"" + "YOUR_POP_WIFI_PASSWORD" + "\"";
        wifiManager.addNetwork(wifiConfig);
        // The configured list is only readable with fine location permission.
        if (ActivityCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        for (WifiConfiguration config : wifiManager.getConfiguredNetworks()) {
            if (config.SSID != null && config.SSID.equalsIgnoreCase(networkSSID)) {
                wifiManager.disconnect();
                return wifiManager.enableNetwork(config.networkId, true) && wifiManager.reconnect();
            }
        }
        return false;
    }

    /**
     * The current SSID without the double quotes WifiInfo wraps it in; null without internet or
     * connection info.
     */
    protected String getCurrentSSIDNoQuotes(WifiManager wifiManager) {
        if (hasInternet()) {
            WifiInfo connectionInfo = wifiManager.getConnectionInfo();
            if (connectionInfo != null) {
                return connectionInfo.getSSID().replaceAll("\"", "");
            }
        }
        return null;
    }
}
