package com.mirotra.customer.core.order.presenters;

import com.mirotra.customer.core.order.model.OrderModel;

import gg.a_2;

/**
 * Injects the order model into OrderFlowPresenter, not OrderPresenter. The provider is read on
 * every injection, so each instance gets whatever the provider yields at that time.
 */
public final class OrderPresenterMembersInjector implements a_2 {
    private final ig.a_2 orderModelProvider;

    public OrderPresenterMembersInjector(ig.a_2 orderModelProvider2) {
        this.orderModelProvider = orderModelProvider2;
    }

    public static a_2 create(ig.a_2 orderModelProvider2) {
        return new OrderPresenterMembersInjector(orderModelProvider2);
    }

    public void injectMembers(OrderFlowPresenter instance) {
        injectOrder(instance, (OrderModel) this.orderModelProvider.get());
    }

    public static void injectOrder(OrderFlowPresenter instance, OrderModel order) {
        instance.orderRepository = order;
    }

    /**
     * Untyped entry point; the instance must be an OrderFlowPresenter or the cast throws.
     */
    public void c(Object instance) {
        injectMembers((OrderFlowPresenter) instance);
    }
}
