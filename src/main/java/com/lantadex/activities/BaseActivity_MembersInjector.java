/*
 * Fills the three @Inject fields of BaseActivity from Dagger providers. injectMembers pulls one
 * value from each provider, in the order utils, Wi-Fi manager, prefs, and passes each to its
 * static setter. The static setters can also be called one at a time. BaseActivity reads these
 * fields only after its inject call in onCreate, so injection has to finish before then.
 */
package com.lantadex.activities;

import android.net.wifi.WifiManager;

import com.lantadex.data.SharedPrefs;
import com.lantadex.utils.Utils;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseActivity_MembersInjector implements MembersInjector<BaseActivity> {
  private final Provider<Utils> utilsProvider;

  private final Provider<WifiManager> wifiManagerProvider;

  private final Provider<SharedPrefs> prefsProvider;

  public BaseActivity_MembersInjector(
      Provider<Utils> utilsProvider,
      Provider<WifiManager> wifiManagerProvider,
      Provider<SharedPrefs> prefsProvider) {
    this.utilsProvider = utilsProvider;
    this.wifiManagerProvider = wifiManagerProvider;
    this.prefsProvider = prefsProvider;
  }

  public static MembersInjector<BaseActivity> create(
      Provider<Utils> utilsProvider,
      Provider<WifiManager> wifiManagerProvider,
      Provider<SharedPrefs> prefsProvider) {
    return new BaseActivity_MembersInjector(utilsProvider, wifiManagerProvider, prefsProvider);
  }

  @Override
  public void injectMembers(BaseActivity instance) {
    // Each get runs at the moment of injection, so whether an instance is new or shared is decided
    // by the provider's scope.
    injectUtils(instance, utilsProvider.get());
    injectWifiManager(instance, wifiManagerProvider.get());
    injectPrefs(instance, prefsProvider.get());
  }

  public static void injectUtils(BaseActivity instance, Utils utils) {
    instance.utils = utils;
  }

  public static void injectWifiManager(BaseActivity instance, WifiManager wifiManager) {
    // wifiManager and prefs are protected, and can be assigned here because this class is in
    // BaseActivity's package.
    instance.wifiManager = wifiManager;
  }

  public static void injectPrefs(BaseActivity instance, SharedPrefs prefs) {
    instance.prefs = prefs;
  }
}
