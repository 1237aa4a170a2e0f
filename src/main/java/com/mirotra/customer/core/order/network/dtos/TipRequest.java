/*
 * Request body holding one percentage tip value set by the constructor; a null value is kept.
 */
package com.mirotra.customer.core.order.network.dtos;

import com.google.gson.annotations.SerializedName;

public class TipRequest {

    @SerializedName("percentTipValue")
    public Integer percentTipValue;

    public TipRequest(Integer percentTipValue) {
        this.percentTipValue = percentTipValue;
    }
}
