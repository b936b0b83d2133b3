/*
 * Dagger members injector that sets the package-visible utils field of SyncImagesIntentService
 * from its Provider on each injectMembers call.
 */
package com.lantadex.services;

import com.lantadex.utils.Utils;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SyncImagesIntentService_MembersInjector implements MembersInjector<SyncImagesIntentService> {
  private final Provider<Utils> utilsProvider;

  public SyncImagesIntentService_MembersInjector(Provider<Utils> utilsProvider) {
    this.utilsProvider = utilsProvider;
  }

  public static MembersInjector<SyncImagesIntentService> create(Provider<Utils> utilsProvider) {
    return new SyncImagesIntentService_MembersInjector(utilsProvider);
  }

  @Override
  public void injectMembers(SyncImagesIntentService instance) {
    injectUtils(instance, utilsProvider.get());
  }

  /**
   * Writes the field directly, which needs utils to be non-private.
   */
  public static void injectUtils(SyncImagesIntentService instance, Utils utils) {
    instance.utils = utils;
  }
}
