/*
 * Gson-mapped pair of promotion quantities, boughtQty and qty, which CouponPromo reads through the
 * getters. Note that the constructor takes qty first and boughtQty second.
 */
package com.mirotra.customer.core.homescreen.network.dto;

import com.google.gson.annotations.SerializedName;

public class PromoQuantity {
    @SerializedName("boughtQty")
    public double boughtQty;

    @SerializedName("qty")
    public double qty;

    public PromoQuantity(double qty, double boughtQty) {
        this.qty = qty;
        this.boughtQty = boughtQty;
    }

    public double getBoughtQty() {
        return boughtQty;
    }

    public double getQty() {
        return qty;
    }


}
