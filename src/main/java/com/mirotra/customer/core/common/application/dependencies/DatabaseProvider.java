/*
 * Supplies the OrderApi held by an AppModule as a javax.inject Provider; get() and the static
 * create and provideDatabase helpers all delegate to AppModule.provideOrderApi.
 */
package com.mirotra.customer.core.common.application.dependencies;

import dagger.internal.Preconditions;
import javax.inject.Provider;
import order.api.OrderApi;

public final class DatabaseProvider implements Provider<OrderApi> {
  private final AppModule component;

  public DatabaseProvider(AppModule component) {
    this.component = component;
  }

  public static DatabaseProvider create(AppModule module) {
    return new DatabaseProvider(module);
  }

  /**
   * The module is asked on every call, with no caching here; a null OrderApi throws a
   * NullPointerException with the message shown.
   */
  public static OrderApi provideDatabase(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideOrderApi(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public OrderApi get() {
    return provideDatabase(component);
  }
}
