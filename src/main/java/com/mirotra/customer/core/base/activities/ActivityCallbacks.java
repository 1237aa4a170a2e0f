package com.mirotra.customer.core.base.activities;

import com.mirotra.customer.core.store.network.dtos.StoreDetails;

import ei.i_2;

/**
 * Callbacks a hosted screen uses to reach its activity.
 */
public interface ActivityCallbacks {
    void onCartItemSelected(StoreDetails storeDetails);
    String getScreenTitle();
    i_2 getStoreObservable();
}
