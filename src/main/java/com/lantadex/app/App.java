/*
 * Holds process-wide state for the app. onCreate stores the instance, builds the Dagger component
 * with a ContextModule, reads the RTL flag and fills the font cache. Static getInstance and the
 * toast helpers rely on onCreate having run, because mInstance is null until then. Camera
 * sessions, firmware version and serial number are static fields. Screen size, flags, the download
 * thread, sync and print status and the downloaded image paths are instance fields that other code
 * reads and writes through plain accessors.
 */
package com.lantadex.app;

import android.app.Application;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.widget.Toast;

import androidx.multidex.MultiDex;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.icatch.wificam.customer.ICatchWificamSession;
import com.lantadex.R;
import com.lantadex.components.FontManager;

import java.util.ArrayList;
import java.util.List;


public class App extends Application {
    private static App mInstance;

    private AppComponent component;

    /**
     * Both start empty. resetDeviceFirmWareVersion sets the firmware version to null, so a reader
     * after a reset gets null, not an empty string.
     */
    private static String deviceFirmwareVersion = "";
    private static String deviceSerialNumber = "";


    /**
     * These are two separate session slots, each with its own static getter and setter, so setting
     * one leaves the other unchanged.
     */
    private static ICatchWificamSession _ichSession = null;
    private static ICatchWificamSession _mCamSession = null;

    /**
     * Fallback size, kept for each axis until setDeviceDimension supplies a positive value for it.
     */
    private int _deviceWidth = 1080;    // device default
    private int _deviceHeight = 1080;   // device default
    private boolean is_rtl_layout;
    private boolean listenNetworkChange = true;
    private boolean firmwareDownloaded;
    private boolean updateFirmwarePopupShow;
    private boolean _isImageOnDemandThreadStarted;
    private Thread _imageDownloadThread;
    private AppAssetSyncStatus appAssetSyncStatus = AppAssetSyncStatus.NONE;
    private AppPrintingStatus appPrintingStatus = AppPrintingStatus.NONE;
    private boolean _imageDownloadServiceStarted;
    private List<String> lastDownloadFromPopImagesPath;


    @Override
    public void onCreate() {
        super.onCreate();

        FacebookSdk.setAutoInitEnabled(true);
        AppEventsLogger.activateApp(this);


        // This runs before the component is built and the font cache is filled, so those later
        // steps, and anything they call, can already use getInstance.
        this.setInstance(this);

        this.component = DaggerAppComponent
                .builder()
                .contextModule(new ContextModule(this))
                .build();

        // Set if layout is RTL or LTR
        if (getResources().getInteger(R.integer.is_rtl) == 1) {
            // Only a resource value of exactly 1 turns this on; any other value leaves it at its
            // default of false.
            is_rtl_layout = true;
        }

        FontManager.fillCache(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // enable multidex if below Android 21
        if (Build.VERSION_CODES.LOLLIPOP > Build.VERSION.SDK_INT) {
            // This runs only when the SDK level is below 21 (LOLLIPOP); newer runtimes load
            // multiple dex files on their own.
            MultiDex.install(base);
        }
    }

    public static App getInstance() {
        return mInstance;
    }

    /**
     * Private and called only from onCreate, so mInstance is set once per process.
     */
    private void setInstance(App application) {
        App.mInstance = application;
    }

    public AppComponent getComponent() {
        return component;
    }

    public static ICatchWificamSession get_ichSession() {
        return _ichSession;
    }

    public static void set_ichSession(ICatchWificamSession _ichSession) {
        App._ichSession = _ichSession;
    }

    public static ICatchWificamSession getCamSession() {
        return _mCamSession;
    }

    public static void setCamSession(ICatchWificamSession camSession) {
        App._mCamSession = camSession;
    }

    public static String getDeviceFirmWareVersion() {
        return deviceFirmwareVersion;
    }

    public static void resetDeviceFirmWareVersion() {
        deviceFirmwareVersion = null;
    }

    public static void setDeviceFirmWareVersion(String deviceFirmwareVersion) {
        App.deviceFirmwareVersion = deviceFirmwareVersion;
    }

    public static String getDeviceSerialNumber() {
        return deviceSerialNumber;
    }

    public static void setDeviceSerialNumber(String deviceSerialNumber) {
        App.deviceSerialNumber = deviceSerialNumber;
    }

    public int getDeviceWidth() {
        return _deviceWidth;
    }

    public int getDeviceHeight() {
        return _deviceHeight;
    }

    /**
     * Each axis is updated on its own and only when positive. For example, a point of (0, 1920)
     * keeps the width at 1080 and sets the height to 1920.
     */
    public void setDeviceDimension(Point point) {
        if(point.x > 0) {
            this._deviceWidth = point.x;
        }
        if(point.y > 0){
            this._deviceHeight = point.y;
        }
    }

    public boolean isLayoutRTL() {
        return is_rtl_layout;
    }

    public boolean isListenNetworkChange() {
        return listenNetworkChange;
    }

    public void setListenNetworkChange(boolean listenNetworkChange) {
        this.listenNetworkChange = listenNetworkChange;
    }

    public boolean isFirmwareDownloaded() {
        return firmwareDownloaded;
    }

    public void setFirmwareDownloaded(boolean firmwareDownloaded) {
        this.firmwareDownloaded = firmwareDownloaded;
    }

    public boolean isUpdateFirmwarePopupShow() {
        return updateFirmwarePopupShow;
    }

    public void setUpdateFirmwarePopupShow(boolean updateFirmwarePopupShow) {
        this.updateFirmwarePopupShow = updateFirmwarePopupShow;
    }

    public boolean isImageOnDemandThreadStarted() {
        return _isImageOnDemandThreadStarted;
    }

    public void setImageOnDemandThreadStarted(boolean started) {
        this._isImageOnDemandThreadStarted = started;
    }

    public Thread getImageDownloadThread() {
        return _imageDownloadThread;
    }

    public void setImageDownloadThread(Thread thread) {
        this._imageDownloadThread = thread;
    }

    /**
     * Uses the Application context, so no activity is needed, but onCreate must have run, because
     * getInstance returns null before that.
     */
    public static void showToastShort(String message) {
        Toast.makeText(getInstance(), message, Toast.LENGTH_SHORT).show();
    }

    public static void showToastShort(int resId) {
        Toast.makeText(getInstance(), resId, Toast.LENGTH_SHORT).show();
    }

    public static void showToastLong(String message) {
        Toast.makeText(getInstance(), message, Toast.LENGTH_LONG).show();
    }

    public static void showToastLong(int resId) {
        Toast.makeText(getInstance(), resId, Toast.LENGTH_LONG).show();
    }

    public AppAssetSyncStatus getAppAssetSyncStatus() {
        return appAssetSyncStatus;
    }

    public void setAppAssetSyncStatus(AppAssetSyncStatus appAssetSyncStatus) {
        this.appAssetSyncStatus = appAssetSyncStatus;
    }

    public AppPrintingStatus getAppPrintingStatus() {
        return appPrintingStatus;
    }

    public void setAppPrintingStatus(AppPrintingStatus appPrintingStatus) {
        this.appPrintingStatus = appPrintingStatus;
    }

    public boolean imageDownloadServiceStarted(){
        return this._imageDownloadServiceStarted;
    }

    public void setImageDownloadServiceStarted(boolean started){
        this._imageDownloadServiceStarted = started;
    }

    /**
     * Empties the list but keeps the same instance; before the first add there is no list, and
     * nothing happens.
     */
    public void clearLastDownloadFromPopImagesPath() {
        if(this.lastDownloadFromPopImagesPath != null) {
            this.lastDownloadFromPopImagesPath.clear();
        }
    }

    /**
     * Returns null until the first add, and after that returns the live list, so changes a caller
     * makes affect the stored paths.
     */
    public List<String> getLastDownloadFromPopImagesPath() {
        return this.lastDownloadFromPopImagesPath;
    }

    /**
     * Creates the list lazily on first use; duplicate and null paths are added as given.
     */
    public void addToLastDownloadFromPopImagesPath(String path) {
        if(this.lastDownloadFromPopImagesPath == null) {
            lastDownloadFromPopImagesPath = new ArrayList<>();
        }
        this.lastDownloadFromPopImagesPath.add(path);
    }
}
