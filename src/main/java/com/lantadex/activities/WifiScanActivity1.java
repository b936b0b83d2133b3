/*
 * Keeps the parent's scan on resume but lists only networks starting with "sbc" in any case. On
 * selection it does not join any network: it starts SyncImagesIntentService, shows a toast and
 * opens GalleryActivity. Because scanWifi and connectToSelectedWifi override the parent's methods,
 * the call from WifiScanActivity.onResume reaches the version here.
 */
package com.lantadex.activities;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.lantadex.R;
import com.lantadex.app.App;
import com.lantadex.app.AppComponent;
import com.lantadex.services.SyncImagesIntentService;
import com.lantadex.views.BaseView;
import com.lantadex.views.WifiScanView;

import java.util.ArrayList;

@Deprecated
public class WifiScanActivity1 extends WifiScanActivity {
    private ArrayList<String> listSSIDs;

    private static final String TAG = "WifiScanActivity";
    private WifiManager wifiManager;

    @Override
    protected void onResume() {
        super.onResume();
        // WifiScanActivity.onResume scans (through this class's scanWifi).
    }

    @Override
    public BaseView getView() {
        return new WifiScanView(this);
    }

    @Override
    public void inject(AppComponent appComponent) {
    }

    public void scanWifi() {
        // Stores the manager in this class's own field, which getCurrentSSID here reads, so that
        // method works only after a scan has run.
        wifiManager = (WifiManager) App.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifiManager.startScan();
        ArrayList<ScanResult> results = (ArrayList) wifiManager.getScanResults();
        int size = results.size();
        try {
            int j = size - 1;
            listSSIDs = new ArrayList<>();
            while (j >= 0) {
                // Only the "sbc" prefix counts here, matched on the lower-cased name, and results
                // are collected last to first as in the parent.
                if (results.get(j).SSID.toLowerCase().startsWith("sbc")) {
                    listSSIDs.add(results.get(j).SSID);
                }
                j--;
            }
        } finally {
            ((WifiScanView) view).populateList(listSSIDs);
        }
    }
    public void connectToSelectedWifi(String ssid) {
        // The sync service starts without checking is_pop_enabled, and no Wi-Fi connection is
        // made; the selected name appears only in the toast.
        startService(new Intent(this, SyncImagesIntentService.class));

        showToast(getString(R.string.text_connected_to) + " " + ssid);

        Intent intent = new Intent(this, GalleryActivity.class);
        startActivity(intent);
        finish();
    }

    private String getCurrentSSID() {
        String ssid = null;
        if(hasInternet()) {
            final WifiInfo connectionInfo = wifiManager.getConnectionInfo();
            // An empty SSID is treated like no connection and yields null, as does having no
            // internet.
            if (connectionInfo != null && !TextUtils.isEmpty(connectionInfo.getSSID())) {
                ssid = connectionInfo.getSSID();
            }
        }
        return ssid;
    }
}
