/*
 * Supplies the AnalyticsService held by an AppModule through the javax.inject Provider interface;
 * get(), the static create factory and provideAnalytics all end at
 * AppModule.provideAnalyticsService.
 */
package com.mirotra.customer.core.common.application.dependencies;

import analytics.AnalyticsService;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AnalyticsProvider implements Provider<AnalyticsService> {
  private final AppModule component;

  public AnalyticsProvider(AppModule component) {
    this.component = component;
  }

  public static AnalyticsProvider create(AppModule module) {
    return new AnalyticsProvider(module);
  }

  /**
   * Asks the module again on every call, with no caching here; a null result throws a
   * NullPointerException carrying the given message.
   */
  public static AnalyticsService provideAnalytics(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideAnalyticsService(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public AnalyticsService get() {
    return provideAnalytics(component);
  }
}
