package com.mirotra.customer.core.order.presenters;

import com.mirotra.customer.core.order.model.OrderModel;

import dagger.MembersInjector;

/**
 * Injects the order model into OrderActivityPresenter, not OrderPresenter. The provider is read on
 * every injection, so each instance gets whatever the provider yields at that time.
 */
public final class OrderPresenterMembersInjector implements MembersInjector {
    private final javax.inject.Provider orderModelProvider;

    public OrderPresenterMembersInjector(javax.inject.Provider orderModelProvider2) {
        this.orderModelProvider = orderModelProvider2;
    }

    public static MembersInjector create(javax.inject.Provider orderModelProvider2) {
        return new OrderPresenterMembersInjector(orderModelProvider2);
    }

    public void injectMembers(OrderActivityPresenter instance) {
        injectOrder(instance, (OrderModel) this.orderModelProvider.get());
    }

    public static void injectOrder(OrderActivityPresenter instance, OrderModel order) {
        instance.orderRepository = order;
    }

    /**
     * Untyped entry point; the instance must be an OrderActivityPresenter or the cast throws.
     */
    public void injectMembers(Object instance) {
        injectMembers((OrderActivityPresenter) instance);
    }
}
