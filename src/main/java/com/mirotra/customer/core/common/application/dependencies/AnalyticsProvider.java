package com.mirotra.customer.core.common.application.dependencies;

import analytics.AnalyticsService;
import hg.b_2;
import ig.a_2;

/**
 * Supplies AnalyticsService from AppModule.provideAnalytics. Nothing is cached, so each get()
 * calls the module.
 */
public final class AnalyticsProvider implements a_2<AnalyticsService> {
  private final AppModule component;

  public AnalyticsProvider(AppModule component) {
    this.component = component;
  }

  public static AnalyticsProvider create(AppModule module) {
    return new AnalyticsProvider(module);
  }

  public static AnalyticsService provideAnalytics(AppModule instance) {
    // The message states the rule: provideAnalytics must not return null.
    return b_2.c(instance.provideAnalytics(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public AnalyticsService get() {
    return provideAnalytics(component);
  }
}
