/*
 * Methods an activity implements to handle a chosen store, give its title and expose a store
 * Single.
 */
package com.mirotra.customer.core.base.activities;

import com.mirotra.customer.core.store.network.dtos.StoreDetails;

import rx.Single;

public interface ActivityCallbacks {
    void onCartItemSelected(StoreDetails storeDetails);
    String getScreenTitle();
    Single getStoreObservable();
}
