/*
 * Gson-mapped wrapper for a single store id with a getter and setter; the private field is still
 * serialized under "storeId".
 */
package com.mirotra.customer.core.order.network.dtos;

import com.google.gson.annotations.SerializedName;

public final class StoreIdRequest {
    public static final int STABLE = 8;

    @SerializedName("storeId")
    private String storeId;

    public StoreIdRequest(String storeId) {
        this.storeId = storeId;
    }

    public final String getStoreId() {
        return this.storeId;
    }

    public final void setStoreId(String storeId) {
        this.storeId = storeId;
    }
}
