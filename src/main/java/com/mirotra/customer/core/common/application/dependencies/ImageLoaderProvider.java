/*
 * Supplies the AddressService held by an AppModule as a javax.inject Provider; get() and the
 * static create and provideImageLoader helpers all delegate to AppModule.provideAddressService.
 */
package com.mirotra.customer.core.common.application.dependencies;

import address.AddressService;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ImageLoaderProvider implements Provider<AddressService> {
  private final AppModule component;

  public ImageLoaderProvider(AppModule component) {
    this.component = component;
  }

  public static ImageLoaderProvider create(AppModule module) {
    return new ImageLoaderProvider(module);
  }

  /**
   * The module is queried on each call, with no caching here; a null AddressService throws a
   * NullPointerException carrying this message.
   */
  public static AddressService provideImageLoader(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideAddressService(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public AddressService get() {
    return provideImageLoader(component);
  }
}
