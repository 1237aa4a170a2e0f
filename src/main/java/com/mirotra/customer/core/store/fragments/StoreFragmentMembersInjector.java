/*
 * Dagger members injector that sets ShoppingCartFragment's orderCart from an OrderModel provider.
 * injectMembers asks the provider for a value on each call and passes it to injectOrderModel.
 */
package com.mirotra.customer.core.store.fragments;

import com.mirotra.customer.core.order.model.OrderModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class StoreFragmentMembersInjector implements MembersInjector<ShoppingCartFragment> {
  private final Provider<OrderModel> orderModelProvider;

  public StoreFragmentMembersInjector(Provider<OrderModel> orderModelProvider) {
    this.orderModelProvider = orderModelProvider;
  }

  public static MembersInjector<ShoppingCartFragment> create(
      Provider<OrderModel> orderModelProvider) {
    return new StoreFragmentMembersInjector(orderModelProvider);
  }

  /**
   * Writes the field directly, so orderCart must stay reachable from this package.
   */
  public static void injectOrderModel(ShoppingCartFragment instance, OrderModel orderModel) {
    instance.orderCart = orderModel;
  }

  @Override
  public void injectMembers(ShoppingCartFragment instance) {
    injectOrderModel(instance, orderModelProvider.get());
  }
}
