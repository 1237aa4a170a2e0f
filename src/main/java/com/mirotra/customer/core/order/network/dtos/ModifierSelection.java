/*
 * Gson-mapped record of a chosen modifier: id, a quantity read from the JSON key "qty", a name and
 * a price. It has no logic.
 */
package com.mirotra.customer.core.order.network.dtos;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

public class ModifierSelection {
    @SerializedName("modifierId")
    public String modifierId;
    @SerializedName("qty")
    public Integer qty;
    @SerializedName("name")
    public String name;
    @SerializedName("price")
    public BigDecimal price;
}
