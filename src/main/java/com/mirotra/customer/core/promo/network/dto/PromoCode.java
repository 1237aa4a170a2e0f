/*
 * A promo code and the number of days it stays valid, read from the JSON keys promoCode and
 * daysOfValidity.
 */
package com.mirotra.customer.core.promo.network.dto;

import com.google.gson.annotations.SerializedName;

public class PromoCode {
    @SerializedName("promoCode")
    public String promoCode;

    @SerializedName("daysOfValidity")
    public Integer daysOfValidity;
}
