/*
 * Gson-mapped name, quantity and price for one priced line, with the quantity read from the JSON
 * key qty.
 */
package com.mirotra.customer.core.order.network.dtos;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

public class OrderItemPriceDto {

    @SerializedName("name")
    public String name;

    @SerializedName("qty")
    public Integer qty;

    @SerializedName("price")
    public BigDecimal price;
}
