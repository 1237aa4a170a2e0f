package com.mirotra.customer.core.common.application.dependencies;

import dagger.internal.Preconditions;
import javax.inject.Provider;
import location.LocationService;

/**
 * Supplies LocationService from AppModule.provideLocation. Each get() calls the module again.
 */
public final class LocationProvider implements Provider<LocationService> {
  private final AppModule component;

  public LocationProvider(AppModule component) {
    this.component = component;
  }

  public static LocationProvider create(AppModule module) {
    return new LocationProvider(module);
  }

  public static LocationService provideLocation(AppModule instance) {
    // The message states the rule: provideLocation must not return null.
    return Preconditions.checkNotNull(instance.provideLocation(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public LocationService get() {
    return provideLocation(component);
  }
}
