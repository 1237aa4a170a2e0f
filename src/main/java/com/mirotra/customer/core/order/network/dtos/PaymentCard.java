/*
 * Gson-mapped card holding only the "pan" field.
 */
package com.mirotra.customer.core.order.network.dtos;

import com.google.gson.annotations.SerializedName;

public class PaymentCard {

    @SerializedName("pan")
    public String pan;
}
