package com.mirotra.customer.core.browse.injection.components;

import com.mirotra.customer.core.browse.fragments.StoreListHolderFragmentMembersInjector;
import com.mirotra.customer.core.browse.injection.modules.StoreListModule;

import dagger.internal.Preconditions;

/**
 * Builds a StoreListComponent from a StoreListModule; each injection gets a new presenter from the
 * module.
 */
public final class StoreListComponentBuilder {

    private StoreListModule module;

    private StoreListComponentBuilder() {
    }

    public static StoreListComponentBuilder builder() {
        return new StoreListComponentBuilder();
    }

    public StoreListComponentBuilder module(StoreListModule module) {
        this.module = Preconditions.checkNotNull(module);
        return this;
    }

    public StoreListComponent build() {
        Preconditions.checkBuilderRequirement(module, StoreListModule.class);
        final StoreListModule storeListModule = module;
        return fragment -> StoreListHolderFragmentMembersInjector.injectPresenter(fragment, storeListModule.providePresenter());
    }
}
