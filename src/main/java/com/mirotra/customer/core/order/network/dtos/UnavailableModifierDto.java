/*
 * Error extras that identify a modifier by orderItemId and originalModifierId, with a decimal
 * availableValue sent alongside them.
 */
package com.mirotra.customer.core.order.network.dtos;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.common.network.errors.ErrorExtras;

import java.math.BigDecimal;

public class UnavailableModifierDto extends ErrorExtras {

    @SerializedName("orderItemId")
    public String orderItemId;

    @SerializedName("originalModifierId")
    public String originalModifierId;

    @SerializedName("availableValue")
    public BigDecimal availableValue;
}
