/*
 * Pairs an existing order id with a new random UUID string created at construction, for Gson to
 * serialize as orderId and newOrderId.
 */
package com.mirotra.customer.core.order.network.dtos;

import com.google.gson.annotations.SerializedName;

import java.util.UUID;

public class OrderIdChangeDto {

    @SerializedName("orderId")
    public String orderId;

    @SerializedName("newOrderId")
    public String newOrderId;

    public OrderIdChangeDto(String orderId) {
        this.orderId = orderId;
        newOrderId = UUID.randomUUID().toString();
    }

}
