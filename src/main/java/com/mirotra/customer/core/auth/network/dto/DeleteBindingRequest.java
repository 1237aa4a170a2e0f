/*
 * Request body for deleting a payment binding in a store, with an optional additionalInfo text.
 */
package com.mirotra.customer.core.auth.network.dto;

import com.google.gson.annotations.SerializedName;

public class DeleteBindingRequest{
    @SerializedName("bindingId")
    String bindingId;
    @SerializedName("storeId")
    String storeId;
    @SerializedName("additionalInfo")
    String additionalInfo;

    public DeleteBindingRequest(String bindingId, String storeId) {
        this.bindingId = bindingId;
        this.storeId = storeId;
    }

    /**
     * Fills additionalInfo from the card argument; the two-argument constructor leaves it null.
     */
    public DeleteBindingRequest(String bindingId, String storeId, String card) {
        this.bindingId = bindingId;
        this.additionalInfo = card;
        this.storeId = storeId;
    }
}
