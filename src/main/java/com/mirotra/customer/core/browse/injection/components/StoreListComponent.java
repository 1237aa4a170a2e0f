package com.mirotra.customer.core.browse.injection.components;

import com.mirotra.customer.core.browse.fragments.StoreListHolderFragment;

/**
 * Entry point for field injection of the store list screen.
 */
public interface StoreListComponent {

    void inject(StoreListHolderFragment fragment);
}
