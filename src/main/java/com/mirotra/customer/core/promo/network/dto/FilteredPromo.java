/*
 * A promo from the filtered list that adds a StoreBase read from the JSON key tenant.
 */
package com.mirotra.customer.core.promo.network.dto;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.store.network.dtos.StoreBase;

public class FilteredPromo extends PromoDto {
    @SerializedName("tenant")
    public StoreBase tenant;
}
