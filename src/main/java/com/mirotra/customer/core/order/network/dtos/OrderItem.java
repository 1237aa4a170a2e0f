/*
 * Gson-mapped order line from the server, with quantity, prices, note and modifier lists. Equality
 * and hashing depend only on orderItemId.
 */
package com.mirotra.customer.core.order.network.dtos;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.common.models.Identifiable;

import java.math.BigDecimal;
import java.util.List;
import java.util.Objects;

public class OrderItem implements Identifiable {

    @SerializedName("orderItemId")
    public String orderItemId;

    @SerializedName("menuItemId")
    public String menuItemId;

    @SerializedName("quantity")
    public Integer quantity;

    @SerializedName("basePrice")
    public BigDecimal basePrice;

    @SerializedName("price")
    public BigDecimal price;

    @SerializedName("totalPrice")
    public BigDecimal totalPrice;

    @SerializedName("note")
    public String note;

    @SerializedName("commonModifiers")
    public List<OrderModifier> commonModifiers;

    @SerializedName("relatedModifiers")
    public List<OrderModifier> relatedModifiers;


    /**
     * Counts any Identifiable with the same id as equal, including objects of other classes. Two
     * items with null ids are also equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Identifiable)) return false;
        Identifiable that = (Identifiable) o;
        return Objects.equals(getId(), that.getId());
    }

    /**
     * Agrees with equals: equal ids give equal hashes, and a null id hashes to 0.
     */
    @Override
    public int hashCode() {
        return orderItemId != null ? orderItemId.hashCode() : 0;
    }

    @Override
    public String getId() {
        return orderItemId;
    }
}
