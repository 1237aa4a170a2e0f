/*
 * One status entry for an order: the order and payment status enums from OrderDto, a reason string
 * and the time it was created.
 */
package com.mirotra.customer.core.order.network.dtos;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class OrderStatusInfoDto {

    @SerializedName("orderStatus")
    public OrderDto.OrderStatus orderStatus;

    @SerializedName("payStatus")
    public OrderDto.PaymentStatus payStatus;

    @SerializedName("reason")
    public String reason;

    @SerializedName("created")
    public Date created;
}
