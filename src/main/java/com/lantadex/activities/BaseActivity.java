package com.lantadex.activities;

import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lantadex.app.App;
import com.lantadex.app.AppComponent;
import com.lantadex.data.SharedPrefs;
import com.lantadex.network.ConnectionDetector;
import com.lantadex.utils.Utils;
import com.lantadex.views.BaseView;

import javax.inject.Inject;

/**
 * Screen whose UI is a BaseView. Fields are injected before the view is built, so subclasses can
 * read them right after super.onCreate.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Inject public Utils utils;
    @Inject protected WifiManager wifiManager;
    @Inject protected SharedPrefs prefs;

    protected BaseView view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inject(App.getInstance().getComponent());
        view = getView();
        // A screen that only hands over to another app (the camera) has no view of its own.
        if (view != null) {
            setContentView(view);
            view.onCreate();
        }
    }

    protected abstract void inject(AppComponent component);

    public abstract BaseView getView();

    public boolean hasInternet() {
        return ConnectionDetector.getInstance().isConnected();
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * True when the current Wi-Fi is a camera network: its name starts with "sbc" or "MY_POP_" in
     * any case, as in the Wi-Fi scan.
     */
    public boolean isAlreadyConnectedToPOP(WifiManager wifiManager) {
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo == null || wifiInfo.getSSID() == null) {
            return false;
        }
        String ssid = wifiInfo.getSSID().replaceAll("\"", "");
        return ssid.toLowerCase().startsWith("sbc") || ssid.toUpperCase().startsWith("MY_POP_");
    }
}
