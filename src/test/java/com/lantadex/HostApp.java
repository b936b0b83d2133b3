package com.lantadex;

import com.facebook.FacebookSdk;
import com.lantadex.app.App;

/**
 * The host's part of the start: Android creates the Facebook SDK's init provider before
 * Application.onCreate, Robolectric does not, so this does what that provider does first. The
 * phone starts offline (Host.internet), so the SDK's requests fail here and never leave.
 */
public class HostApp extends App {
    @Override
    public void onCreate() {
        Host.internet();
        FacebookSdk.sdkInitialize(this);
        super.onCreate();
    }
}
