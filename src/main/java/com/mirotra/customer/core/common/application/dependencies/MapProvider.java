/*
 * Supplies the TenantConfig held by an AppModule as a javax.inject Provider; get() and the static
 * create and provideMap helpers all delegate to AppModule.provideTenantConfig.
 */
package com.mirotra.customer.core.common.application.dependencies;

import dagger.internal.Preconditions;
import javax.inject.Provider;
import com.mirotra.customer.core.common.services.TenantConfig;

public final class MapProvider implements Provider<TenantConfig> {
  private final AppModule component;

  public MapProvider(AppModule component) {
    this.component = component;
  }

  public static MapProvider create(AppModule module) {
    return new MapProvider(module);
  }

  /**
   * Queries the module on every call without caching; a null TenantConfig throws a
   * NullPointerException with the message shown.
   */
  public static TenantConfig provideMap(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideTenantConfig(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public TenantConfig get() {
    return provideMap(component);
  }
}
