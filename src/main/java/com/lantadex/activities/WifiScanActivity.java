/*
 * Lists nearby Wi-Fi networks whose names start with "sbc" or "MY_POP_" in any case, joins the one
 * the user picks, and opens PopConnectedStatusActivity once connected. onResume calls scanWifi,
 * which fills the WifiScanView, and connectToSelectedWifi takes the chosen name. If the phone is
 * already on that network, the hand-off runs at once. Otherwise a NetworkActionChangedReceiver is
 * registered and runs the hand-off on the CONNECTED broadcast. The activity and that receiver
 * share networkSSID, wifiReceiver and isConnectedEventReceived, and onStop unregisters the
 * receiver.
 */
package com.lantadex.activities;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.lantadex.app.App;
import com.lantadex.app.AppComponent;
import com.lantadex.services.DownloadImageOnDemandRunnable;
import com.lantadex.services.SyncImagesIntentService;
import com.lantadex.views.BaseView;
import com.lantadex.views.WifiScanView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@Deprecated
public class WifiScanActivity extends BaseActivity {
    private ArrayList<String> listSSIDs;

    private static final String TAG = "WifiScanActivity";
    private NetworkActionChangedReceiver wifiReceiver;
    private String networkSSID;
    boolean isConnectedEventReceived = false;

    @Override
    protected void onResume() {
        super.onResume();
        // Scanning on every resume refreshes the list each time the screen comes back to the
        // foreground.
        scanWifi();
    }

    @Override
    public BaseView getView() {
        return new WifiScanView(this);
    }

    @Override
    public void inject(AppComponent appComponent) {
        appComponent.inject(this);
    }

    public void scanWifi() {
        WifiManager wifiManager = (WifiManager) App.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // startScan only requests a scan, while getScanResults returns the results the system
        // holds now, which may come from an earlier scan.
        wifiManager.startScan();
        List<ScanResult> results = wifiManager.getScanResults();
        int size = results.size();
        // The finally block hands listSSIDs to the view even if the loop throws, so the view shows
        // whatever was collected up to that point.
        try {
            Log.i(TAG, "size: " + size);
            // Walks the results from last to first, so the list shows them in the reverse of the
            // order returned.
            int j = size - 1;
            listSSIDs = new ArrayList<>();
            while (j >= 0) {
                String result = results.get(j).SSID;
                Log.i(TAG, "ssid: " + result);
                // Both prefixes are matched regardless of case: "SBC_12" and "my_pop_a" are kept,
                // while "Home" is dropped.
                if (result.toLowerCase().startsWith("sbc") || result.toUpperCase().startsWith("MY_POP_")) {
                    listSSIDs.add(results.get(j).SSID);
                }
                j--;
            }
        } finally {
            ((WifiScanView) view).populateList(listSSIDs);
        }
    }

    public void connectToSelectedWifi(String ssid) {
        // Wraps the name in quotes, the form WifiConfiguration.SSID and WifiInfo.getSSID use for
        // named networks, so the comparisons below can match; for example, MyNet becomes "MyNet".
        networkSSID = "\"" + ssid + "\"";
        String currentSSID = getCurrentSSID();
        // A null current SSID, which getCurrentSSID returns when there is no internet, counts as
        // not connected, so the join path runs.
        if (currentSSID == null || !currentSSID.equalsIgnoreCase(networkSSID)) {
            WifiConfiguration wifiConfig = new WifiConfiguration();
            wifiConfig.SSID = networkSSID;
            String networkPass = "YOUR_WIFI_PASSWORD";
            // Quoting the pre-shared key marks it as a passphrase rather than a hex key.
            wifiConfig.preSharedKey = "\"" + networkPass + "\"";
            wifiManager.addNetwork(wifiConfig);
            // Without fine location permission the network has been added but nothing else
            // happens: there is no connect, no receiver and no hand-off.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            List<WifiConfiguration> list = wifiManager.getConfiguredNetworks();
            Iterator it = list.iterator();
            while (it.hasNext()) {
                WifiConfiguration i = (WifiConfiguration) it.next();
                // Takes the first configured entry whose quoted SSID matches, ignoring case, and
                // the break stops the search there.
                if (i.SSID != null && i.SSID.equalsIgnoreCase(networkSSID)) {
                    wifiManager.disconnect();
                    // Passing true to enableNetwork also disables the other configured networks,
                    // so the device moves to this one; disconnect and reconnect force the switch.
                    wifiManager.enableNetwork(i.networkId, true);
                    wifiManager.reconnect();

                    // The receiver finishes the hand-off once the new network reports CONNECTED.
                    // It is unregistered in onStop, or here when another network is chosen.
                    if (wifiReceiver != null) unregisterReceiver(wifiReceiver);
                    wifiReceiver = new NetworkActionChangedReceiver();
                    IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
                    registerReceiver(wifiReceiver, intentFilter);

                    break;
                }
            }
        } else {
            // The phone is already on the chosen network, so the hand-off runs immediately and no
            // receiver is needed.
            connectToPolaroid();
        }
    }

    /**
     * The isConnectedEventReceived flag makes connectToPolaroid run at most once per activity
     * instance, even if CONNECTED is broadcast again.
     */
    class NetworkActionChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            Log.i(TAG, "connected to pop");
            // The hand-off runs only when the state is CONNECTED, getCurrentSSID equals the quoted
            // name, and the flag is still clear. getCurrentSSID returns null without internet, so
            // the check fails until internet is available. The log line above runs for every
            // broadcast received.
            if (networkInfo.getState() == NetworkInfo.State.CONNECTED && networkInfo.isConnected() && networkSSID.equalsIgnoreCase(getCurrentSSID()) && !isConnectedEventReceived) {
                isConnectedEventReceived = true;
                connectToPolaroid();
            }
        }
    }

    @Override
    protected void onStop() {
        try {
            // Setting the field to null stops connectToSelectedWifi from unregistering the same
            // receiver a second time. The catch swallows the exception unregisterReceiver throws
            // for a receiver that is not registered.
            if (wifiReceiver != null) unregisterReceiver(wifiReceiver);
            wifiReceiver = null;
        } catch (Exception e) {
            // Do nothing
        }
        super.onStop();
    }

    private void connectToPolaroid() {

        // When is_pop_enabled is set, only the sync service starts. When it is unset, the
        // on-demand download thread starts instead, unless App records one as already started.
        startSyncService();

        if (!App.getInstance().isImageOnDemandThreadStarted() && (!prefs.getBoolean("is_pop_enabled"))) {
            startImageDownloadRunnable();
        }
        Intent intent = new Intent(this, PopConnectedStatusActivity.class);
        startActivity(intent);
        // finish removes this screen, so Back from the status screen does not return to the scan
        // list.
        finish();
    }

    private void startSyncService() {
        Log.i(TAG, "Is enabled: "+ prefs.getBoolean("is_pop_enabled"));
        if(prefs.getBoolean("is_pop_enabled")) {
            Intent intent = new Intent(this, SyncImagesIntentService.class);
            startService(intent);
        }
    }

    private String getCurrentSSID() {
        String ssid = null;
        // Returns null unless hasInternet is true; otherwise it returns the quoted SSID from
        // WifiInfo, for example "SBC_12", so it compares directly with networkSSID.
        if (hasInternet()) {
            final WifiInfo connectionInfo = wifiManager.getConnectionInfo();
            if (connectionInfo != null) {
                ssid = connectionInfo.getSSID();
            }
        }
        return ssid;
    }

    private void startImageDownloadRunnable() {
        // The started flag is set before the thread starts, so a later hand-off sees it and does
        // not start a second thread. The application context keeps the runnable from holding this
        // activity, and App keeps the thread.
        App.getInstance().setImageOnDemandThreadStarted(true);
        DownloadImageOnDemandRunnable runnable = new DownloadImageOnDemandRunnable(this.getApplicationContext());
        Thread thread = new Thread(runnable);
        App.getInstance().setImageDownloadThread(thread);
        thread.start();
    }
}
