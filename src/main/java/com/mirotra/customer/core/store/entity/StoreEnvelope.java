package com.mirotra.customer.core.store.entity;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.store.network.dtos.StoreDetails;

/**
 * A container for Store object, tied to timestamp too
 */
@SuppressWarnings("WeakerAccess")
public class StoreEnvelope {
    /**
     * Set to the time of creation in milliseconds since the epoch, so the age of the cached store
     * can be checked.
     */
    @SerializedName("timestamp")
    public Long timestamp;

    @SerializedName("storeDto")
    public StoreDetails store;

    /**
     * Creates a new Store Envelope that is recognized
     * as now, freshest possible
     * @param store Store to be hosted inside envelope
     */
    public StoreEnvelope(StoreDetails store) {
        this.store = store;
        this.timestamp = System.currentTimeMillis();
    }
}
