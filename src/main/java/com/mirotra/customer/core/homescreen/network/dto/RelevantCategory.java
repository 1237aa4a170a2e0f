/*
 * Gson-mapped promotion category with an id, a name, a description and the bought and total
 * quantities that CouponPromo reads from the first category in its list.
 */
package com.mirotra.customer.core.homescreen.network.dto;

import com.google.gson.annotations.SerializedName;

public class RelevantCategory {
    @SerializedName("id")
    public String id;
    @SerializedName("name")
    public String name;
    @SerializedName("description")
    public String description;
    @SerializedName("boughtQty")
    public double boughtQty;

    @SerializedName("qty")
    public double qty;

    /**
     * The arguments go qty first, then boughtQty. Objects built this way leave id, name and
     * description null.
     */
    public RelevantCategory(double qty, double boughtQty) {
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
