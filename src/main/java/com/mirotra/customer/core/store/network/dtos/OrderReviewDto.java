/*
 * Gson maps the two JSON fields by name; either one is null when the payload omits it.
 */
package com.mirotra.customer.core.store.network.dtos;

import com.google.gson.annotations.SerializedName;

/**
 * Payload of the push asking the customer to review an order: the order's id and the name shown
 * for it.
 */
public class OrderReviewDto {

    @SerializedName("orderId")
    public String orderId;

    @SerializedName("orderName")
    public String orderName;
}
