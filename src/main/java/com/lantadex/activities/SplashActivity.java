package com.lantadex.activities;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;

import com.lantadex.app.App;
import com.lantadex.app.AppComponent;
import com.lantadex.services.AssetsMigrationIntentService;
import com.lantadex.views.BaseView;
import com.lantadex.views.SplashView;

/**
 * Launcher. Records the screen size for the slide animations and copies the bundled camera
 * assets to storage while the user picks connect, gallery or camera.
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        App.getInstance().setDeviceDimension(size);
        startService(new Intent(this, AssetsMigrationIntentService.class));
    }

    @Override
    public void inject(AppComponent daggerActivityComponent) {
        daggerActivityComponent.inject(this);
    }

    @Override
    public BaseView getView() {
        return new SplashView(this);
    }

    /**
     * True when Wi-Fi is on and joined to some network.
     */
    public boolean checkWifiOnAndConnected() {
        if (wifiManager.isWifiEnabled()) {
            return wifiManager.getConnectionInfo().getNetworkId() != -1;
        }
        return false;
    }
}
