/*
 * Gson body with four public fields, each sent under the key named in its SerializedName; the
 * constructor fills all of them.
 */
package com.mirotra.customer.core.order.network.dtos;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

/**
 * Body of Orders/UpdatePaymentProperties: the payment type, amount and tip chosen for an order.
 */
public class PaymentPropertiesRequest {

    @SerializedName("orderId")
    public String orderId;

    @SerializedName("paymentType")
    public OrderDto.PaymentType paymentType;

    /**
     * BigDecimal keeps the sum exact instead of rounding it through a double.
     */
    @SerializedName("amount")
    public BigDecimal amount;

    /**
     * The tip is sent as its own field, apart from amount.
     */
    @SerializedName("tip")
    public BigDecimal tip;

    public PaymentPropertiesRequest(String orderId, OrderDto.PaymentType paymentType, BigDecimal amount, BigDecimal tip) {
        this.orderId = orderId;
        this.paymentType = paymentType;
        this.amount = amount;
        this.tip = tip;
    }
}
