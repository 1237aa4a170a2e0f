/*
 * Dagger members injector for OrderAdapter: injectMembers takes an OrderModel from the provider
 * and writes it into the adapter's orderStore field.
 */
package com.mirotra.customer.core.store.adapters;

import com.mirotra.customer.core.order.model.OrderModel;

public final class OrderAdapterMembersInjector implements dagger.MembersInjector {

    private final javax.inject.Provider orderProvider;

    public OrderAdapterMembersInjector(javax.inject.Provider orderProvider) {
        this.orderProvider = orderProvider;
    }

    public static dagger.MembersInjector create(javax.inject.Provider orderProvider) {
        return new OrderAdapterMembersInjector(orderProvider);
    }

    public void injectMembers(OrderAdapter instance) {
        injectOrder(instance, (OrderModel) orderProvider.get());
    }

    /**
     * This untyped overload casts its argument, so anything other than an OrderAdapter throws
     * ClassCastException.
     */
    public void injectMembers(Object instance) {
        injectMembers((OrderAdapter) instance);
    }

    public static void injectOrder(OrderAdapter instance, OrderModel orderProvider) {
        instance.orderStore = orderProvider;
    }
}
