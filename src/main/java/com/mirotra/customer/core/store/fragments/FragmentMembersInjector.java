/*
 * Fills a MenuHolderFragment's order and menuPresenter fields from two providers. create or the
 * constructor keeps the providers. Each injectMembers call takes one value from each provider and
 * assigns it through the static helpers, order first.
 */
package com.mirotra.customer.core.store.fragments;

import com.mirotra.customer.core.order.model.OrderModel;
import com.mirotra.customer.core.store.injection.presenter.StoreMenuPresenter;

import dagger.MembersInjector;

public final class FragmentMembersInjector implements MembersInjector {

    private final javax.inject.Provider orderModelProvider;

    private final javax.inject.Provider parentProvider;

    public FragmentMembersInjector(javax.inject.Provider orderModelProvider, javax.inject.Provider parentProvider) {
        this.orderModelProvider = orderModelProvider;
        this.parentProvider = parentProvider;
    }

    public static MembersInjector create(javax.inject.Provider orderModelProvider, javax.inject.Provider parentProvider) {
        return new FragmentMembersInjector(orderModelProvider, parentProvider);
    }

    public static void injectOrder(MenuHolderFragment instance, OrderModel object) {
        instance.order = object;
    }

    /**
     * Writes the menuPresenter field even though the method is named after parent; the value comes
     * from parentProvider.
     */
    public static void injectParent(MenuHolderFragment instance, StoreMenuPresenter object) {
        instance.menuPresenter = object;
    }

    public void injectMembers(MenuHolderFragment instance) {
        // get() is called on each provider for every injection, so whether fragments share one
        // OrderModel depends on what the provider returns.
        injectOrder(instance, (OrderModel) this.orderModelProvider.get());
        injectParent(instance, (StoreMenuPresenter) this.parentProvider.get());
    }

    // Untyped entry point of the injector interface.
    @Override
    public void injectMembers(Object instance) {
        injectMembers((MenuHolderFragment) instance);
    }
}
