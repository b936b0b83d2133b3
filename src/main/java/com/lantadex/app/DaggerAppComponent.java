/*
 * Wires four shared dependencies (Utils, WifiManager, Context and SharedPrefs) into activities,
 * drawer fragments, a service and a broadcast receiver. A caller obtains it through Builder, which
 * requires a ContextModule and creates default instances of the other three modules; the
 * constructor then runs initialize to create one caching provider per dependency. The public
 * inject overloads pass their targets to private helpers, which read those providers and store the
 * values into the target's fields through the matching MembersInjector. Because the providers
 * cache, every object injected by one component receives the same instance of each dependency it
 * takes.
 */
package com.lantadex.app;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.lantadex.activities.BaseActivity_MembersInjector;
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
import com.lantadex.data.SharedPrefs;
import com.lantadex.data.SharedPrefsModule;
import com.lantadex.data.SharedPrefsModule_GetSharedPrefsFactory;
import com.lantadex.network.WifiModule;
import com.lantadex.network.WifiModule_GetWifiManagerFactory;
import com.lantadex.receivers.NetworkChangedReceiver;
import com.lantadex.receivers.NetworkChangedReceiver_MembersInjector;
import com.lantadex.services.SyncImagesIntentService;
import com.lantadex.services.SyncImagesIntentService_MembersInjector;
import com.lantadex.utils.Utils;
import com.lantadex.views.BaseFragmentInjectable_MembersInjector;
import com.lantadex.views.drawer.FgDrawerShareSettings;
import com.lantadex.views.drawer.popconnect.FgDrawerConnected;
import com.lantadex.views.drawer.popconnect.FgDrawerWifiScan;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerAppComponent implements AppComponent {
  /**
   * Each provider is assigned once in initialize and caches its first result, so these four fields
   * stand for the component's single instances; the private inject helpers only read them.
   */
  private Provider<SharedPrefs> getSharedPrefsProvider;
  private Provider<Context> getContextProvider;
  private Provider<Utils> getUtilsProvider;
  private Provider<WifiManager> getWifiManagerProvider;

  /**
   * Private so that components come only from Builder.build, which has already rejected a missing
   * ContextModule and filled in defaults for any missing optional module.
   */
  private DaggerAppComponent(
      ContextModule contextModuleParam,
      UtilsModule utilsModuleParam,
      SharedPrefsModule sharedPrefsModuleParam,
      WifiModule wifiModuleParam) {
    initialize(contextModuleParam, utilsModuleParam, sharedPrefsModuleParam, wifiModuleParam);
  }

  /**
   * Each build() call on a builder yields a separate component with its own providers, so two
   * components never share cached instances even when they are given the same module objects.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * No dependency is created here: DoubleCheck defers the module call until the first get(), then
   * returns that same object on every later get() and guards the first creation against concurrent
   * callers.
   */
  @SuppressWarnings("unchecked")
  private void initialize(
      final ContextModule contextModuleParam,
      final UtilsModule utilsModuleParam,
      final SharedPrefsModule sharedPrefsModuleParam,
      final WifiModule wifiModuleParam) {

    this.getUtilsProvider =
        DoubleCheck.provider(UtilsModule_GetUtilsFactory.create(utilsModuleParam));

    this.getWifiManagerProvider =
        DoubleCheck.provider(WifiModule_GetWifiManagerFactory.create(wifiModuleParam));

    // Assigned before the SharedPrefs provider below because that factory captures this provider
    // reference when it is created; creating the SharedPrefs factory first would pass it a null
    // field.
    this.getContextProvider =
        DoubleCheck.provider(ContextModule_GetContextFactory.create(contextModuleParam));

    // The factory receives both the module and the Context provider, so SharedPrefs is built with
    // access to the component's cached Context, and only when it is first requested.
    this.getSharedPrefsProvider =
        DoubleCheck.provider(
            SharedPrefsModule_GetSharedPrefsFactory.create(
                sharedPrefsModuleParam, getContextProvider));
  }

  /**
   * The helper's return value is discarded because the helpers change the target in place; each
   * inject call is a thin forward to the helper for that exact type.
   */
  @Override
  public void inject(GalleryActivity activity) {
    injectGalleryActivity(activity);
  }

  @Override
  public void inject(NewCameraActivity activity) {}

  @Override
  public void inject(SendAssetsToCameraActivity activity) {
    injectSendAssetsToCameraActivity(activity);
  }

  @Override
  public void inject(SplashActivity activity) {
    injectSplashActivity(activity);
  }

  @Override
  public void inject(WifiScanActivity activity) {
    injectWifiScanActivity(activity);
  }

  /**
   * The service takes only Utils, through its own MembersInjector rather than the BaseActivity
   * one, so injecting it never triggers creation of WifiManager or SharedPrefs.
   */
  @Override
  public void inject(SyncImagesIntentService service) {
    injectSyncImagesIntentService(service);
  }

  @Override
  public void inject(ImagePreviewActivity activity) {
    injectImagePreviewActivity(activity);
  }

  @Override
  public void inject(EditImageActivity activity) {
    injectEditImageActivity(activity);
  }

  @Override
  public void inject(SwapBoardersActivity activity) {
    injectSwapBoardersActivity(activity);
  }

  @Override
  public void inject(CameraActivity activity) {
    injectCameraActivity(activity);
  }

  /**
   * Drawer fragments go through BaseFragmentInjectable_MembersInjector and receive the same three
   * dependencies as the activities.
   */
  @Override
  public void inject(FgDrawerShareSettings fgDrawerShareSettings) {
    injectFgDrawerShareSettings(fgDrawerShareSettings);
  }

  @Override
  public void inject(PopConnectedStatusActivity activity) {
    injectPopConnectedStatusActivity(activity);
  }

  @Override
  public void inject(PrintPreviewActivity activity) {
    injectPrintPreviewActivity(activity);
  }

  @Override
  public void inject(PrintingActivity activity) {
    injectPrintingActivity(activity);
  }

  @Override
  public void inject(FgDrawerWifiScan fgDrawerWifiScan) {
    injectFgDrawerWifiScan(fgDrawerWifiScan);
  }

  @Override
  public void inject(FgDrawerConnected fgDrawerConnected) {
    injectFgDrawerConnected(fgDrawerConnected);
  }

  /**
   * The receiver takes only SharedPrefs, so if it is injected first it causes SharedPrefs to be
   * created but leaves Utils and WifiManager unbuilt.
   */
  @Override
  public void inject(NetworkChangedReceiver receiver) {
    injectNetworkChangedReceiver(receiver);
  }

  /**
   * Each get() either builds the dependency, on its first use in this component, or returns the
   * cached one. Example: if SplashActivity is injected first, it creates Utils, WifiManager and
   * SharedPrefs, and a GalleryActivity injected later receives those same three objects. The
   * helpers for the other BaseActivity subclasses repeat these three steps in the same order.
   */
  private GalleryActivity injectGalleryActivity(GalleryActivity instance) {
    BaseActivity_MembersInjector.injectUtils(instance, getUtilsProvider.get());
    BaseActivity_MembersInjector.injectWifiManager(instance, getWifiManagerProvider.get());
    BaseActivity_MembersInjector.injectPrefs(instance, getSharedPrefsProvider.get());
    return instance;
  }

  private SendAssetsToCameraActivity injectSendAssetsToCameraActivity(
      SendAssetsToCameraActivity instance) {
    BaseActivity_MembersInjector.injectUtils(instance, getUtilsProvider.get());
    BaseActivity_MembersInjector.injectWifiManager(instance, getWifiManagerProvider.get());
    BaseActivity_MembersInjector.injectPrefs(instance, getSharedPrefsProvider.get());
    return instance;
  }

  private SplashActivity injectSplashActivity(SplashActivity instance) {
    BaseActivity_MembersInjector.injectUtils(instance, getUtilsProvider.get());
    BaseActivity_MembersInjector.injectWifiManager(instance, getWifiManagerProvider.get());
    BaseActivity_MembersInjector.injectPrefs(instance, getSharedPrefsProvider.get());
    return instance;
  }

  private WifiScanActivity injectWifiScanActivity(WifiScanActivity instance) {
    BaseActivity_MembersInjector.injectUtils(instance, getUtilsProvider.get());
    BaseActivity_MembersInjector.injectWifiManager(instance, getWifiManagerProvider.get());
    BaseActivity_MembersInjector.injectPrefs(instance, getSharedPrefsProvider.get());
    return instance;
  }

  private SyncImagesIntentService injectSyncImagesIntentService(SyncImagesIntentService instance) {
    SyncImagesIntentService_MembersInjector.injectUtils(instance, getUtilsProvider.get());
    return instance;
  }

  private ImagePreviewActivity injectImagePreviewActivity(ImagePreviewActivity instance) {
    BaseActivity_MembersInjector.injectUtils(instance, getUtilsProvider.get());
    BaseActivity_MembersInjector.injectWifiManager(instance, getWifiManagerProvider.get());
    BaseActivity_MembersInjector.injectPrefs(instance, getSharedPrefsProvider.get());
    return instance;
  }

  private EditImageActivity injectEditImageActivity(EditImageActivity instance) {
    BaseActivity_MembersInjector.injectUtils(instance, getUtilsProvider.get());
    BaseActivity_MembersInjector.injectWifiManager(instance, getWifiManagerProvider.get());
    BaseActivity_MembersInjector.injectPrefs(instance, getSharedPrefsProvider.get());
    return instance;
  }

  private SwapBoardersActivity injectSwapBoardersActivity(SwapBoardersActivity instance) {
    BaseActivity_MembersInjector.injectUtils(instance, getUtilsProvider.get());
    BaseActivity_MembersInjector.injectWifiManager(instance, getWifiManagerProvider.get());
    BaseActivity_MembersInjector.injectPrefs(instance, getSharedPrefsProvider.get());
    return instance;
  }

  private CameraActivity injectCameraActivity(CameraActivity instance) {
    BaseActivity_MembersInjector.injectUtils(instance, getUtilsProvider.get());
    BaseActivity_MembersInjector.injectWifiManager(instance, getWifiManagerProvider.get());
    BaseActivity_MembersInjector.injectPrefs(instance, getSharedPrefsProvider.get());
    return instance;
  }

  /**
   * Fragment helpers set prefs before the wifi manager, unlike the activity helpers; because each
   * value comes from an independent cached provider, the order only changes which object is
   * created first.
   */
  private FgDrawerShareSettings injectFgDrawerShareSettings(FgDrawerShareSettings instance) {
    BaseFragmentInjectable_MembersInjector.injectUtils(instance, getUtilsProvider.get());
    BaseFragmentInjectable_MembersInjector.injectPrefs(instance, getSharedPrefsProvider.get());
    BaseFragmentInjectable_MembersInjector.injectWifiManager(
        instance, getWifiManagerProvider.get());
    return instance;
  }

  private PopConnectedStatusActivity injectPopConnectedStatusActivity(
      PopConnectedStatusActivity instance) {
    BaseActivity_MembersInjector.injectUtils(instance, getUtilsProvider.get());
    BaseActivity_MembersInjector.injectWifiManager(instance, getWifiManagerProvider.get());
    BaseActivity_MembersInjector.injectPrefs(instance, getSharedPrefsProvider.get());
    return instance;
  }

  private PrintPreviewActivity injectPrintPreviewActivity(PrintPreviewActivity instance) {
    BaseActivity_MembersInjector.injectUtils(instance, getUtilsProvider.get());
    BaseActivity_MembersInjector.injectWifiManager(instance, getWifiManagerProvider.get());
    BaseActivity_MembersInjector.injectPrefs(instance, getSharedPrefsProvider.get());
    return instance;
  }

  private PrintingActivity injectPrintingActivity(PrintingActivity instance) {
    BaseActivity_MembersInjector.injectUtils(instance, getUtilsProvider.get());
    BaseActivity_MembersInjector.injectWifiManager(instance, getWifiManagerProvider.get());
    BaseActivity_MembersInjector.injectPrefs(instance, getSharedPrefsProvider.get());
    return instance;
  }

  private FgDrawerWifiScan injectFgDrawerWifiScan(FgDrawerWifiScan instance) {
    BaseFragmentInjectable_MembersInjector.injectUtils(instance, getUtilsProvider.get());
    BaseFragmentInjectable_MembersInjector.injectPrefs(instance, getSharedPrefsProvider.get());
    BaseFragmentInjectable_MembersInjector.injectWifiManager(
        instance, getWifiManagerProvider.get());
    return instance;
  }

  private FgDrawerConnected injectFgDrawerConnected(FgDrawerConnected instance) {
    BaseFragmentInjectable_MembersInjector.injectUtils(instance, getUtilsProvider.get());
    BaseFragmentInjectable_MembersInjector.injectPrefs(instance, getSharedPrefsProvider.get());
    BaseFragmentInjectable_MembersInjector.injectWifiManager(
        instance, getWifiManagerProvider.get());
    return instance;
  }

  private NetworkChangedReceiver injectNetworkChangedReceiver(NetworkChangedReceiver instance) {
    NetworkChangedReceiver_MembersInjector.injectPrefs(instance, getSharedPrefsProvider.get());
    return instance;
  }

  /**
   * Holds the four modules until build(); the setters may be called in any order and repeated, and
   * the last value passed wins.
   */
  public static final class Builder {
    private ContextModule contextModule;
    private UtilsModule utilsModule;
    private SharedPrefsModule sharedPrefsModule;
    private WifiModule wifiModule;

    private Builder() {}

    /**
     * Example: builder().contextModule(m).build() gets new UtilsModule, SharedPrefsModule and
     * WifiModule instances, while builder().build() throws IllegalStateException naming
     * ContextModule, because it is the only module here without a default.
     */
    public AppComponent build() {
      if (contextModule == null) {
        throw new IllegalStateException(ContextModule.class.getCanonicalName() + " must be set");
      }
      // A default is created only for a module left unset, so a module passed earlier, for example
      // through wifiModule(...), is kept.
      if (utilsModule == null) {
        this.utilsModule = new UtilsModule();
      }
      if (sharedPrefsModule == null) {
        this.sharedPrefsModule = new SharedPrefsModule();
      }
      if (wifiModule == null) {
        this.wifiModule = new WifiModule();
      }
      return new DaggerAppComponent(contextModule, utilsModule, sharedPrefsModule, wifiModule);
    }

    /**
     * Rejects null at once with the NullPointerException from checkNotNull, so an explicit null
     * never reaches build(); a field that was never set stays null and is handled there.
     */
    public Builder contextModule(ContextModule contextModule) {
      this.contextModule = Preconditions.checkNotNull(contextModule);
      return this;
    }

    public Builder utilsModule(UtilsModule utilsModule) {
      this.utilsModule = Preconditions.checkNotNull(utilsModule);
      return this;
    }

    public Builder sharedPrefsModule(SharedPrefsModule sharedPrefsModule) {
      this.sharedPrefsModule = Preconditions.checkNotNull(sharedPrefsModule);
      return this;
    }

    public Builder wifiModule(WifiModule wifiModule) {
      this.wifiModule = Preconditions.checkNotNull(wifiModule);
      return this;
    }
  }
}
