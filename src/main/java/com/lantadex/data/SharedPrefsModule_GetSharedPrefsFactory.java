/*
 * Dagger factory for the SharedPrefs binding. get() takes a Context from contextProvider and
 * passes it with the module to the static getSharedPrefs. That method throws a
 * NullPointerException with the given message if the module returns null. create() is how a
 * component obtains the factory.
 */
package com.lantadex.data;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SharedPrefsModule_GetSharedPrefsFactory implements Factory<SharedPrefs> {
  private final SharedPrefsModule module;

  private final Provider<Context> contextProvider;

  public SharedPrefsModule_GetSharedPrefsFactory(
      SharedPrefsModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPrefs get() {
    return getSharedPrefs(module, contextProvider.get());
  }

  public static SharedPrefsModule_GetSharedPrefsFactory create(
      SharedPrefsModule module, Provider<Context> contextProvider) {
    return new SharedPrefsModule_GetSharedPrefsFactory(module, contextProvider);
  }

  public static SharedPrefs getSharedPrefs(SharedPrefsModule instance, Context context) {
    return Preconditions.checkNotNull(
        instance.getSharedPrefs(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
