/*
 * Dagger component for the app, built in App.onCreate through the generated DaggerAppComponent
 * with a ContextModule, and reachable afterwards through App.getComponent. Each inject overload
 * fills the @Inject fields of one activity, receiver, service or drawer fragment with objects
 * provided by the four listed modules.
 */
package com.lantadex.app;

import com.lantadex.activities.CameraActivity;
import com.lantadex.activities.EditImageActivity;
import com.lantadex.activities.GalleryActivity;
import com.lantadex.activities.ImagePreviewActivity;
import com.lantadex.activities.NewCameraActivity;
import com.lantadex.activities.PopConnectedStatusActivity;
import com.lantadex.activities.PrintPreviewActivity;
import com.lantadex.activities.PrintingActivity;
import com.lantadex.activities.SendAssetsToCameraActivity;
import com.lantadex.activities.SplashActivity;
import com.lantadex.activities.SwapBoardersActivity;
import com.lantadex.activities.WifiScanActivity;
import com.lantadex.data.SharedPrefsModule;
import com.lantadex.network.WifiModule;
import com.lantadex.receivers.NetworkChangedReceiver;
import com.lantadex.services.SyncImagesIntentService;
import com.lantadex.views.drawer.FgDrawerShareSettings;
import com.lantadex.views.drawer.popconnect.FgDrawerConnected;
import com.lantadex.views.drawer.popconnect.FgDrawerWifiScan;

import dagger.Component;

@Component(
        modules = {
                ContextModule.class,
                UtilsModule.class,
                SharedPrefsModule.class,
                WifiModule.class
    }
)
public interface AppComponent {

    // Dagger chooses the overload by the declared parameter type, so a subclass passed in gets
    // only the fields of the named type and its supertypes, not its own.
    void inject(SplashActivity target);


    void inject(WifiScanActivity target);

    void inject(PopConnectedStatusActivity target);

    void inject(GalleryActivity target);

    void inject(CameraActivity target);

    void inject(NewCameraActivity target);

    void inject(PrintPreviewActivity target);

    void inject(EditImageActivity target);

    void inject(SwapBoardersActivity target);

    void inject(SendAssetsToCameraActivity target);

    void inject(ImagePreviewActivity target);

    void inject(NetworkChangedReceiver target);

    void inject(SyncImagesIntentService target);

    void inject(PrintingActivity target);

    void inject(FgDrawerShareSettings target);

    void inject(FgDrawerConnected target);

    void inject(FgDrawerWifiScan target);

}
