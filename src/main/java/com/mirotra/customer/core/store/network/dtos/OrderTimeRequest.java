/*
 * Request body with a tenant, a requested order time and a region id. The fields are
 * package-private and are set only by the constructor.
 */
package com.mirotra.customer.core.store.network.dtos;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class OrderTimeRequest {

    @SerializedName("tenantId")
    String tenantId;

    @SerializedName("orderTime")
    Date orderTime;

    @SerializedName("regionId")
    String regionId;

    public OrderTimeRequest(String tenantId, Date orderTime, String regionId) {
        this.tenantId = tenantId;
        this.orderTime = orderTime;
        this.regionId = regionId;
    }
}
