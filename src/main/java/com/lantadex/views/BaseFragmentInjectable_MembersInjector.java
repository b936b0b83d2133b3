/*
 * Fills the utils, prefs and wifiManager fields of a BaseFragmentInjectable. injectMembers takes
 * one value from each of three Dagger providers and hands it to a static setter, and the static
 * setters also let a caller set a single field directly.
 */
package com.lantadex.views;

import android.net.wifi.WifiManager;

import com.lantadex.data.SharedPrefs;
import com.lantadex.utils.Utils;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseFragmentInjectable_MembersInjector implements MembersInjector<BaseFragmentInjectable> {
  private final Provider<Utils> utilsProvider;

  private final Provider<SharedPrefs> prefsProvider;

  private final Provider<WifiManager> wifiManagerProvider;

  public BaseFragmentInjectable_MembersInjector(Provider<Utils> utilsProvider,
      Provider<SharedPrefs> prefsProvider, Provider<WifiManager> wifiManagerProvider) {
    this.utilsProvider = utilsProvider;
    this.prefsProvider = prefsProvider;
    this.wifiManagerProvider = wifiManagerProvider;
  }

  public static MembersInjector<BaseFragmentInjectable> create(Provider<Utils> utilsProvider,
      Provider<SharedPrefs> prefsProvider, Provider<WifiManager> wifiManagerProvider) {
    return new BaseFragmentInjectable_MembersInjector(utilsProvider, prefsProvider, wifiManagerProvider);
  }

  @Override
  public void injectMembers(BaseFragmentInjectable instance) {
    // Each call asks every provider again, in this order, so the fields get whatever each provider
    // returns at that moment.
    injectUtils(instance, utilsProvider.get());
    injectPrefs(instance, prefsProvider.get());
    injectWifiManager(instance, wifiManagerProvider.get());
  }

  /**
   * This is a plain assignment with no null check, so a null argument leaves the field null.
   */
  public static void injectUtils(BaseFragmentInjectable instance, Utils utils) {
    instance.utils = utils;
  }

  public static void injectPrefs(BaseFragmentInjectable instance, SharedPrefs prefs) {
    instance.prefs = prefs;
  }

  public static void injectWifiManager(BaseFragmentInjectable instance, WifiManager wifiManager) {
    instance.wifiManager = wifiManager;
  }
}
