/*
 * A Gson-mapped pair of a service type and its switch; a missing enabled field reads as false, the
 * primitive default.
 */
package com.mirotra.customer.core.store.network.dtos;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.order.network.dtos.OrderDto.OrderType;

/**
 * One service type a store offers and whether it is switched on.
 */
public class OrderTypeChoice {

    @SerializedName("orderType")
    public OrderType orderType;

    @SerializedName("enabled")
    public boolean enabled;
}
