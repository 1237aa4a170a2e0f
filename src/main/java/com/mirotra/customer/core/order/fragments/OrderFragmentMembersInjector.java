/*
 * Dagger members injector for OrderHolderFragment: injectMembers takes one object from the
 * provider, casts it to OrderView and writes it into the fragment's presenter field through
 * injectPresenter.
 */
package com.mirotra.customer.core.order.fragments;

import com.mirotra.customer.core.order.presenters.OrderView;

import dagger.MembersInjector;

public final class OrderFragmentMembersInjector implements MembersInjector<OrderHolderFragment> {
    private final javax.inject.Provider provider;

    public OrderFragmentMembersInjector(javax.inject.Provider provider) {
        this.provider = provider;
    }

    public static MembersInjector<OrderHolderFragment> create(javax.inject.Provider provider) {
        return new OrderFragmentMembersInjector(provider);
    }

    /**
     * Static, so the presenter field can also be set directly without an injector instance.
     */
    public static void injectPresenter(OrderHolderFragment orderHolderFragment, OrderView orderPresenter) {
        orderHolderFragment.presenter = orderPresenter;
    }

    public void injectMembers(OrderHolderFragment orderHolderFragment) {
        injectPresenter(orderHolderFragment, (OrderView) this.provider.get());
    }
}
