/*
 * Supplies the StoreFilters held by an AppModule as a javax.inject Provider; get() and the static
 * create and provideSession helpers all delegate to AppModule.provideStoreFilters.
 */
package com.mirotra.customer.core.common.application.dependencies;

import app.cart.StoreFilters;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SessionProvider implements Provider<StoreFilters> {
  private final AppModule component;

  public SessionProvider(AppModule component) {
    this.component = component;
  }

  public static SessionProvider create(AppModule module) {
    return new SessionProvider(module);
  }

  /**
   * Queries the module on every call without caching; a null StoreFilters throws a
   * NullPointerException with this message.
   */
  public static StoreFilters provideSession(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideStoreFilters(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public StoreFilters get() {
    return provideSession(component);
  }
}
