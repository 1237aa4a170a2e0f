/*
 * Describes one modifier on an order item by id and quantity, with weight, qty and name also read
 * from the JSON. Equality and hash use id and quantity only, while ordering uses id alone, which
 * is the order OrderItemDto sorts by when it compares modifier sets.
 */
package com.mirotra.customer.core.order.network.dtos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.util.Objects;

public class OrderModifierDto implements Comparable<OrderModifierDto> {

    @SerializedName("modifierId")
    public String modifierId;

    @SerializedName("quantity")
    public Integer quantity;

    @SerializedName("weight")
    public BigDecimal weight;

    @SerializedName("qty")
    public Integer qty;

    @SerializedName("name")
    public String name;

    /**
     * serialize = false takes effect only when the Gson instance is built to honour Expose
     * annotations.
     */
    @Expose(serialize = false)
    public boolean localOnly;

    public OrderModifierDto(String menuItemId, Integer quantity) {
        this.modifierId = menuItemId;
        // A null quantity defaults to 1, so new OrderModifierDto(id, null) has quantity 1.
        this.quantity = quantity != null ? quantity : 1;
        weight = null;
    }


    /**
     * Copies only id and quantity; weight, qty, name and localOnly start at their defaults.
     */
    public OrderModifierDto copy() {
        return new OrderModifierDto(modifierId, quantity);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        OrderModifierDto that = (OrderModifierDto) o;
        if (!Objects.equals(modifierId, that.modifierId)) return false;
        return Objects.equals(quantity, that.quantity);
    }

    @Override
    public int hashCode() {
        int result = modifierId != null ? modifierId.hashCode() : 0;
        result = 31 * result + (quantity != null ? quantity.hashCode() : 0);
        return result;
    }

    @Override
    public int compareTo(OrderModifierDto o) {
        // Two entries with the same id and different quantities sort as ties. Both ids must be
        // non-null.
        return this.modifierId.compareTo(o.modifierId);
    }
}
