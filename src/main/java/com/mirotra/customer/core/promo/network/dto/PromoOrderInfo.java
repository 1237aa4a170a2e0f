/*
 * An order's tenant and store names, logo id and currency code, plus the promo codes attached to
 * that order, each read from the JSON key of the same name.
 */
package com.mirotra.customer.core.promo.network.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PromoOrderInfo{
    @SerializedName("orderId")
    public String orderId;

    @SerializedName("tenantName")
    public String tenantName;

    @SerializedName("storeName")
    public String storeName;

    @SerializedName("currency")
    public Integer currency;

    @SerializedName("tenantLogoId")
    public String tenantLogoId;

    @SerializedName("promoCodes")
    public List<PromoCode> promoCodes;
}
