package com.mirotra.customer.core.common.application.dependencies;

import addresses.AddressService;
import hg.b_2;
import ig.a_2;

/**
 * Supplies AddressService from AppModule.provideImageLoader. Each get() calls the module again.
 */
public final class ImageLoaderProvider implements a_2<AddressService> {
  private final AppModule component;

  public ImageLoaderProvider(AppModule component) {
    this.component = component;
  }

  public static ImageLoaderProvider create(AppModule module) {
    return new ImageLoaderProvider(module);
  }

  public static AddressService provideImageLoader(AppModule instance) {
    // The message states the rule: provideImageLoader must not return null.
    return b_2.c(instance.provideImageLoader(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public AddressService get() {
    return provideImageLoader(component);
  }
}
