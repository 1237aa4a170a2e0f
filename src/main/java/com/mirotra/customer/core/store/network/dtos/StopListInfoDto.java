/*
 * Both fields are primitive ints, so a missing value reads as 0, the same as none left or no tax.
 */
package com.mirotra.customer.core.store.network.dtos;

import com.google.gson.annotations.SerializedName;

/**
 * Stock of a menu item or modifier on the stop list (how many are left) and its tax rate.
 */
public class StopListInfoDto {

    @SerializedName("quantity")
    public int quantity;

    @SerializedName("taxPercent")
    public int taxPercent;
}
