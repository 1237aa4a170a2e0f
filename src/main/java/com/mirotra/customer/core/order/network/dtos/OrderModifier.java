/*
 * Gson-mapped modifier on an order line, holding an id, quantity and price. Equality and hashing
 * depend only on modifierId.
 */
package com.mirotra.customer.core.order.network.dtos;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.common.models.Identifiable;

import java.math.BigDecimal;
import java.util.Objects;

public class OrderModifier implements Identifiable {

    @SerializedName("modifierId")
    public String modifierId;

    @SerializedName("quantity")
    public Integer quantity;

    @SerializedName("price")
    public BigDecimal price;

    /**
     * Any Identifiable with the same id, whatever its class, is equal; null ids match each other.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Identifiable)) return false;
        Identifiable that = (Identifiable) o;
        return Objects.equals(getId(), that.getId());
    }

    @Override
    public int hashCode() {
        // Consistent with equals; a null id hashes to 0.
        return modifierId != null ? modifierId.hashCode() : 0;
    }

    @Override
    public String getId() {
        return modifierId;
    }
}
