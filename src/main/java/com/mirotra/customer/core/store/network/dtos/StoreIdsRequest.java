/*
 * Gson body holding a list of store ids, built from a list or from one id.
 */
package com.mirotra.customer.core.store.network.dtos;

import java.util.ArrayList;
import java.util.List;

public class StoreIdsRequest {

    /**
     * The list passed in is stored as the field itself.
     */
    public StoreIdsRequest(List<String> storeIds) {
        this.storeIds = storeIds;
    }

    public StoreIdsRequest(String id) {
        this.storeIds = new ArrayList<>();
        // Wraps the single id in a new one-element list.
        storeIds.add(id);
    }

    @com.google.gson.annotations.SerializedName("storeIds")
    List<String> storeIds;
}
