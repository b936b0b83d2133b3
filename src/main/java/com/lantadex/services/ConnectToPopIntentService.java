package com.lantadex.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.lantadex.app.App;

import java.util.List;

@Deprecated
public class ConnectToPopIntentService extends IntentService {

    private static final int POLLING_INTERVAL = 5000, INITIAL_DELAY = 15000;
    private WifiManager wifiManager;
    private boolean mStartImageAutoDownloadThread = false;

    public ConnectToPopIntentService() {
        super("ConnectToPopIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        try {
            // Whether the image download thread should be started once connected
            if (intent != null) {
                mStartImageAutoDownloadThread = intent.getBooleanExtra("startImageAutoDownloadThread", false);
            }

            Thread.sleep(INITIAL_DELAY);

        } catch (Exception e) {
        }

        scanWifi();
    }

    /**
     * Scans Wifi SSids to see if 'sbc' or 'MY_POP_' is present
     * - if found: connect to wifi and start image downloader thread
     * - else: sleep and run through this method again
     */
    public void scanWifi() {

        wifiManager = (WifiManager) App.getInstance().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);

        wifiManager.startScan();
        boolean found = false;
        List<ScanResult> wifiList = wifiManager.getScanResults();

        try {
            // try to connect to the POP
            for (int i = (wifiList.size() - 1); i >= 0; i--) {
                String SSID = wifiList
                        .get(i).SSID;

                if (SSID.toLowerCase().startsWith("sbc") || SSID.toUpperCase().startsWith("MY_POP_")) {
                    found = true;
                    connectToSelectedWifi(wifiList.get(i).SSID);
                    break;
                }
            }
        } finally {

            try {
                if (!found) {
                    Thread.sleep(POLLING_INTERVAL);
                    scanWifi();

                } else {
                    Thread.sleep(3000);
                    if (!App.getInstance().isImageOnDemandThreadStarted() && mStartImageAutoDownloadThread) {
                        startImageDownloadRunnable();
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Connects to the Wifi network passed in through params
     * @param selWiFiSID SSID of the network to connect to
     */
    public void connectToSelectedWifi(String selWiFiSID) {

        // wrap the SSID in quotes
        selWiFiSID = "\"" + selWiFiSID + "\"";

        WifiConfiguration wifiConfig = new WifiConfiguration();
        wifiConfig.SSID = selWiFiSID;
        wifiConfig.preSharedKey = "\"" + "YOUR_POP_WIFI_PASSWORD" + "\"";//create a wifi config

        wifiManager.addNetwork(wifiConfig);

        List<WifiConfiguration> configuredNetworksList = wifiManager.getConfiguredNetworks();

        for (WifiConfiguration wifiConfiguration : configuredNetworksList) {

            String ssid = wifiConfiguration.SSID;
            if (ssid != null && ssid.equalsIgnoreCase(selWiFiSID)) {
                wifiManager.disconnect();
                wifiManager.enableNetwork(wifiConfiguration.networkId, true);
                wifiManager.reconnect();
                break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Starts the DownloadImageOnDemandRunnable
     */
    private void startImageDownloadRunnable() {

        App.getInstance().setImageOnDemandThreadStarted(true);

        Runnable runNow = new DownloadImageOnDemandRunnable(getApplicationContext());
        Thread thread = new Thread(runNow);
        App.getInstance().setImageDownloadThread(thread);
        thread.start();
    }
}
