/*
 * One purchase as read from JSON: the store, tenant and logo id where it was made, the order's id,
 * number and amount, the points earned and their type, and the currency and status as raw
 * integers. Every field is a boxed type, so a field missing from the JSON stays null.
 */
package com.mirotra.customer.core.promo.network.dto;

import com.google.gson.annotations.SerializedName;

public class PromoPurchase {
    @SerializedName("storeName")
    public String storeName;

    @SerializedName("tenantName")
    public String tenantName;

    @SerializedName("tenantLogoId")
    public String tenantLogoId;


    @SerializedName("orderId")
    public String orderId;

    @SerializedName("orderNumber")
    public Integer orderNumber;

    @SerializedName("amount")
    public Float amount;

    @SerializedName("pointsEarned")
    public Integer pointsEarned;

    @SerializedName("pointsType")
    public Integer pointsType;

    @SerializedName("currency")
    public Integer currency;

    @SerializedName("status")
    public Integer status;


}
