/*
 * Pairs a payment type with a boxed enabled flag, which stays null when the response omits it.
 */
package com.mirotra.customer.core.store.network.dtos;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.order.network.dtos.OrderDto;

public class PaymentTypeSetting {
    @SerializedName("paymentType")
    public OrderDto.PaymentType paymentType;

    @SerializedName("isEnabled")
    public Boolean isEnabled;
}
