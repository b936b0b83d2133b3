/*
 * Adapts UtilsModule to the Factory interface: get() calls the module each time, with no caching
 * of its own.
 */
package com.lantadex.app;

import com.lantadex.utils.Utils;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class UtilsModule_GetUtilsFactory implements Factory<Utils> {
  private final UtilsModule module;

  public UtilsModule_GetUtilsFactory(UtilsModule module) {
    this.module = module;
  }

  @Override
  public Utils get() {
    return getUtils(module);
  }

  public static UtilsModule_GetUtilsFactory create(UtilsModule module) {
    return new UtilsModule_GetUtilsFactory(module);
  }

  /**
   * A null from the module becomes a NullPointerException carrying this message.
   * DaggerAppComponent wraps the factory in DoubleCheck, so this runs once per component.
   */
  public static Utils getUtils(UtilsModule module) {
    return Preconditions.checkNotNull(
        module.getUtils(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
