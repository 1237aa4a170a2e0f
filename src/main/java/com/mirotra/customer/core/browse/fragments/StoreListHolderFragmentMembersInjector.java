/*
 * Assigns the fragment's presenter field: a provider is stored at construction, and injectMembers
 * takes a presenter from it and writes it through injectPresenter, which works because the field
 * is package-private.
 */
package com.mirotra.customer.core.browse.fragments;

import com.mirotra.customer.core.browse.injection.presenters.StoreListPresenter;

import dagger.MembersInjector;

public final class StoreListHolderFragmentMembersInjector implements MembersInjector {
    private final javax.inject.Provider presenterProvider;

    public StoreListHolderFragmentMembersInjector(javax.inject.Provider presenterProvider) {
        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector create(javax.inject.Provider presenterProvider) {
        return new StoreListHolderFragmentMembersInjector(presenterProvider);
    }

    public static void injectPresenter(StoreListHolderFragment storeListHolderFragment, StoreListPresenter presenter) {
        storeListHolderFragment.presenter = presenter;
    }

    public void injectMembers(StoreListHolderFragment instance) {
        // Calls get() on the provider for every injection; whether that yields a new presenter
        // depends on the provider.
        injectPresenter(instance, (StoreListPresenter) this.presenterProvider.get());
    }

    // untyped entry point of the injector interface
    public void injectMembers(Object instance) {
        injectMembers((StoreListHolderFragment) instance);
    }
}
