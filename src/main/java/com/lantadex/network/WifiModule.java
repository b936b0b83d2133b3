/*
 * A Dagger module that supplies a WifiManager, looked up from the application context each time
 * Dagger asks for one.
 */
package com.lantadex.network;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.lantadex.app.App;

import dagger.Module;
import dagger.Provides;

@Module
public class WifiModule {

    @Provides
    public WifiManager getWifiManager() {

        return (WifiManager) App.getInstance().getApplicationContext().
                        getSystemService(Context.WIFI_SERVICE);
    }
}
