/*
 * A Dagger factory that produces a WifiManager by delegating to WifiModule. It turns a null result
 * from the module into an immediate exception instead of handing null to whatever is being
 * injected.
 */
package com.lantadex.network;

import android.net.wifi.WifiManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class WifiModule_GetWifiManagerFactory implements Factory<WifiManager> {
  private final WifiModule module;

  public WifiModule_GetWifiManagerFactory(WifiModule module) {
    this.module = module;
  }

  @Override
  public WifiManager get() {
    return getWifiManager(module);
  }

  public static WifiModule_GetWifiManagerFactory create(WifiModule module) {
    return new WifiModule_GetWifiManagerFactory(module);
  }

  public static WifiManager getWifiManager(WifiModule instance) {
    // Preconditions.checkNotNull throws with this message when the module returns null, because
    // the provider method is not marked @Nullable.
    return Preconditions.checkNotNull(instance.getWifiManager(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
