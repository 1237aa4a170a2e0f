/*
 * An immutable value: the constructor stores the store details, the id and the name as given, and
 * the getters only read them back. Nothing is checked, so nulls pass through.
 */
package app.cart;

import com.mirotra.customer.core.store.network.dtos.StoreDetails;

/**
 * What the menu screen keeps across recreation: the store, its id and the id of the category
 * shown (null for the root of the menu).
 */
public class StoreMenuSnapshot {

    private final StoreDetails store;
    private final String storeId;
    private final String storeName;

    public StoreMenuSnapshot(StoreDetails store, String storeId, String storeName) {
        this.store = store;
        this.storeId = storeId;
        this.storeName = storeName;
    }

    public StoreDetails getStore() {
        return store;
    }

    public String getStoreId() {
        return storeId;
    }

    public String getStoreName() {
        return storeName;
    }
}
