/*
 * Injects SharedPrefs into a NetworkChangedReceiver. It stores a Provider and writes the value it
 * yields straight into the receiver's package-visible field.
 */
package com.lantadex.receivers;

import com.lantadex.data.SharedPrefs;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NetworkChangedReceiver_MembersInjector implements MembersInjector<NetworkChangedReceiver> {
  private final Provider<SharedPrefs> prefsProvider;

  public NetworkChangedReceiver_MembersInjector(Provider<SharedPrefs> prefsProvider) {
    this.prefsProvider = prefsProvider;
  }

  public static MembersInjector<NetworkChangedReceiver> create(Provider<SharedPrefs> prefsProvider) {
    return new NetworkChangedReceiver_MembersInjector(prefsProvider);
  }

  @Override
  public void injectMembers(NetworkChangedReceiver instance) {
    // A value is fetched from the provider on every injection, so each receiver gets whatever the
    // provider returns at that moment.
    injectPrefs(instance, prefsProvider.get());
  }

  public static void injectPrefs(NetworkChangedReceiver instance, SharedPrefs prefs) {
    instance.prefs = prefs;
  }
}
