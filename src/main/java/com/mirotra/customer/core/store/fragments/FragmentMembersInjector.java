package com.mirotra.customer.core.store.fragments;

import com.mirotra.customer.core.order.model.OrderModel;
import com.mirotra.customer.core.store.injection.presenter.StoreMenuPresenter;

import gg.a_2;

/**
 * Injects an OrderModel and a StoreMenuPresenter into a MenuHolderFragment. Each provider is
 * queried every time injectMembers is called.
 */
public final class FragmentMembersInjector implements a_2 {

    private final ig.a_2 orderModelProvider;

    private final ig.a_2 parentProvider;

    public FragmentMembersInjector(ig.a_2 orderModelProvider, ig.a_2 parentProvider) {
        this.orderModelProvider = orderModelProvider;
        this.parentProvider = parentProvider;
    }

    public static a_2 create(ig.a_2 orderModelProvider, ig.a_2 parentProvider) {
        return new FragmentMembersInjector(orderModelProvider, parentProvider);
    }

    public static void injectOrder(MenuHolderFragment instance, OrderModel object) {
        instance.order = object;
    }

    public static void injectParent(MenuHolderFragment instance, StoreMenuPresenter object) {
        instance.menuPresenter = object;
    }

    public void injectMembers(MenuHolderFragment instance) {
        // The order model is set before the presenter. Each provider value is cast without a
        // check, so a provider of the wrong type fails with a ClassCastException here.
        injectOrder(instance, (OrderModel) this.orderModelProvider.get());
        injectParent(instance, (StoreMenuPresenter) this.parentProvider.get());
    }

    // Untyped entry point of the injector interface.
    @Override
    public void c(Object instance) {
        // Any other fragment type fails here with a ClassCastException.
        injectMembers((MenuHolderFragment) instance);
    }
}
