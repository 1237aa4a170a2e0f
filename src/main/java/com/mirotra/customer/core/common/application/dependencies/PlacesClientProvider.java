/*
 * Supplies the GeoUtils held by an AppModule as a javax.inject Provider; get() and the static
 * create and providePlacesClient helpers all delegate to AppModule.provideGeoUtils.
 */
package com.mirotra.customer.core.common.application.dependencies;

import geo.GeoUtils;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class PlacesClientProvider implements Provider<GeoUtils> {
  private final AppModule component;

  public PlacesClientProvider(AppModule component) {
    this.component = component;
  }

  public static PlacesClientProvider create(AppModule module) {
    return new PlacesClientProvider(module);
  }

  /**
   * Queries the module on every call without caching; a null GeoUtils throws a
   * NullPointerException with this message.
   */
  public static GeoUtils providePlacesClient(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideGeoUtils(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public GeoUtils get() {
    return providePlacesClient(component);
  }
}
