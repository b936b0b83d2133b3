/*
 * Supplies ContextModule's Context to Dagger. Both get and the static getContext call the module's
 * provider method and turn a null result into a NullPointerException carrying the message below.
 */
package com.lantadex.app;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ContextModule_GetContextFactory implements Factory<Context> {
  private final ContextModule module;

  public ContextModule_GetContextFactory(ContextModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return getContext(module);
  }

  public static ContextModule_GetContextFactory create(ContextModule module) {
    return new ContextModule_GetContextFactory(module);
  }

  /**
   * Static, so code that holds the module can get the Context without creating a factory.
   */
  public static Context getContext(ContextModule module) {
    return Preconditions.checkNotNull(
        module.getContext(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
