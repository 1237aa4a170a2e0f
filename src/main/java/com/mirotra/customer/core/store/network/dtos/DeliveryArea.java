/*
 * Gson-mapped delivery zone: a polygon's coordinate list and its id string.
 */
package com.mirotra.customer.core.store.network.dtos;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DeliveryArea {
    @SerializedName("coordinates")
    public List<Coordinates> coordinates;

    @SerializedName("polygonId")
    public String polygonId;
}
