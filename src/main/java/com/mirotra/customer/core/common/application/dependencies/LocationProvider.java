/*
 * Supplies the GeoUtils held by an AppModule as a javax.inject Provider; get() and the static
 * create and provideLocation helpers all delegate to AppModule.provideGeoUtils.
 */
package com.mirotra.customer.core.common.application.dependencies;

import dagger.internal.Preconditions;
import javax.inject.Provider;
import geo.GeoUtils;

public final class LocationProvider implements Provider<GeoUtils> {
  private final AppModule component;

  public LocationProvider(AppModule component) {
    this.component = component;
  }

  public static LocationProvider create(AppModule module) {
    return new LocationProvider(module);
  }

  /**
   * Asks the module on every call without caching; a null GeoUtils throws a NullPointerException
   * with the message shown.
   */
  public static GeoUtils provideLocation(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideGeoUtils(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public GeoUtils get() {
    return provideLocation(component);
  }
}
