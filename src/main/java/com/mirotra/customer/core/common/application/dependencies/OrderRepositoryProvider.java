/*
 * Supplies the OrderModel held by an AppModule as a javax.inject Provider; get() and the static
 * create and provideOrderRepository helpers all delegate to AppModule.provideOrderModel.
 */
package com.mirotra.customer.core.common.application.dependencies;

import com.mirotra.customer.core.order.model.OrderModel;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class OrderRepositoryProvider implements Provider<OrderModel> {
  private final AppModule component;

  public OrderRepositoryProvider(AppModule component) {
    this.component = component;
  }

  public static OrderRepositoryProvider create(AppModule module) {
    return new OrderRepositoryProvider(module);
  }

  /**
   * The module is asked on each call, with no caching here; a null OrderModel throws a
   * NullPointerException carrying this message instead of being handed out.
   */
  public static OrderModel provideOrderRepository(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideOrderModel(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public OrderModel get() {
    return provideOrderRepository(component);
  }
}
