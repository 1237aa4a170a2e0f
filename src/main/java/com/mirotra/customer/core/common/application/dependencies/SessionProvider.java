package com.mirotra.customer.core.common.application.dependencies;

import app.cart.StoreFilters;
import hg.b_2;
import ig.a_2;

/**
 * Supplies StoreFilters from AppModule.provideSession. Each get() calls the module again.
 */
public final class SessionProvider implements a_2<StoreFilters> {
  private final AppModule component;

  public SessionProvider(AppModule component) {
    this.component = component;
  }

  public static SessionProvider create(AppModule module) {
    return new SessionProvider(module);
  }

  public static StoreFilters provideSession(AppModule instance) {
    // The message states the rule: provideSession must not return null.
    return b_2.c(instance.provideSession(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public StoreFilters get() {
    return provideSession(component);
  }
}
