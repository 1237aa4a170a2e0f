package com.mirotra.customer.core.common.application.dependencies;

import dagger.internal.Preconditions;
import javax.inject.Provider;
import maps.MapService;

/**
 * Supplies MapService from AppModule.provideMap. Nothing is cached, so each get() calls the
 * module.
 */
public final class MapProvider implements Provider<MapService> {
  private final AppModule component;

  public MapProvider(AppModule component) {
    this.component = component;
  }

  public static MapProvider create(AppModule module) {
    return new MapProvider(module);
  }

  public static MapService provideMap(AppModule instance) {
    // The message states the rule: provideMap must not return null.
    return Preconditions.checkNotNull(instance.provideMap(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public MapService get() {
    return provideMap(component);
  }
}
