/*
 * Error extras that identify an order item by orderItemId and originalMenuItemId, with a decimal
 * availableValue sent alongside them.
 */
package com.mirotra.customer.core.order.network.dtos;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.common.network.errors.ErrorExtras;

import java.math.BigDecimal;

public class UnavailableOrderItemDto extends ErrorExtras {

    @SerializedName("orderItemId")
    public String orderItemId;

    @SerializedName("originalMenuItemId")
    public String originalMenuItemId;

    @SerializedName("availableValue")
    public BigDecimal availableValue;


}
