/*
 * Describes one line of an order as exchanged with Gson, including prices, modifiers and measured
 * weight. It offers two equality tests. isSameItem compares only what identifies the line: id,
 * modifier info, unit and weight. equals and hashCode also compare price, total, quantity, note
 * and name, so a line whose quantity or price changed is still the same item but is no longer
 * equal.
 */
package com.mirotra.customer.core.order.network.dtos;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.common.network.MeasureUnit;

import java.math.BigDecimal;
import java.util.List;
import java.util.Objects;

public class OrderItem2 {
    @SerializedName("orderItemId")
    public String orderItemId;

    /**
     * Serialized under the key qty, whereas FreeOrderItem2 uses quantity.
     */
    @SerializedName("qty")
    public Integer quantity;

    @SerializedName("totalPrice")
    public BigDecimal totalPrice;

    @SerializedName("price")
    public BigDecimal price;

    @SerializedName("basePrice")
    public BigDecimal basePrice;

    @SerializedName("commonModifiers")
    public List<OrderModifierDto> commonModifiers;

    @SerializedName("relatedModifiers")
    public List<OrderModifierDto> relatedModifiers;

    @SerializedName("note")
    public String note;

    @SerializedName("weight")
    public BigDecimal weight;

    @SerializedName("uom")
    public MeasureUnit uom;

    @SerializedName("name")
    public String name;

    @SerializedName("commonModifiersInfo")
    public List<ModifierSelection> commonModifiersInfo;

    @SerializedName("relatedModifiersInfo")
    public List<OrderItemPriceDto> relatedModifiersInfo;

    /**
     * Ignores quantity, prices, note and name, so a line whose quantity went from 1 to 3 still
     * reports true. The getClass check means an instance of a subclass never matches a plain
     * OrderItem2.
     */
    public boolean isSameItem(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        OrderItem2 cartItem = (OrderItem2) o;
        if (orderItemId != null ? !orderItemId.equals(cartItem.orderItemId) : cartItem.orderItemId != null)
            return false;
        // List equality compares elements pairwise in order, so the same modifiers listed in
        // another order do not match.
        if (commonModifiersInfo != null ? !commonModifiersInfo.equals(cartItem.commonModifiersInfo) : cartItem.commonModifiersInfo != null)
            return false;
        if (relatedModifiersInfo != null ? !relatedModifiersInfo.equals(cartItem.relatedModifiersInfo) : cartItem.relatedModifiersInfo != null)
            return false;
        // uom is compared by reference with != rather than through equals.
        if (uom != cartItem.uom) return false;
        // BigDecimal equality also compares scale, so weights 0.5 and 0.50 count as different.
        return weight != null ? weight.equals(cartItem.weight) : cartItem.weight == null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        OrderItem2 orderItem = (OrderItem2) o;

        if (orderItemId != null ? !orderItemId.equals(orderItem.orderItemId) : orderItem.orderItemId != null)
            return false;
        if (commonModifiersInfo != null ? !commonModifiersInfo.equals(orderItem.commonModifiersInfo) : orderItem.commonModifiersInfo != null)
            return false;
        if (relatedModifiersInfo != null ? !relatedModifiersInfo.equals(orderItem.relatedModifiersInfo) : orderItem.relatedModifiersInfo != null)
            return false;
        if (uom != orderItem.uom) return false;
        if (weight != null ? !weight.equals(orderItem.weight) : orderItem.weight != null)
            return false;
        if (price != null ? !price.equals(orderItem.price) : orderItem.price != null)
            return false;
        if (totalPrice != null ? !totalPrice.equals(orderItem.totalPrice) : orderItem.totalPrice != null)
            return false;
        if (quantity != null ? !quantity.equals(orderItem.quantity) : orderItem.quantity != null)
            return false;
        if (!Objects.equals(note, orderItem.note)) return false;
        return name != null ? name.equals(orderItem.name) : orderItem.name == null;
    }

    /**
     * Combines the same ten fields that equals compares, with each null contributing 0, folded
     * with the multiplier 31, so equal objects hash alike.
     */
    @Override
    public int hashCode() {
        int result = orderItemId != null ? orderItemId.hashCode() : 0;
        result = 31 * result + (commonModifiersInfo != null ? commonModifiersInfo.hashCode() : 0);
        result = 31 * result + (relatedModifiersInfo != null ? relatedModifiersInfo.hashCode() : 0);
        result = 31 * result + (uom != null ? uom.hashCode() : 0);
        result = 31 * result + (weight != null ? weight.hashCode() : 0);
        result = 31 * result + (price != null ? price.hashCode() : 0);
        result = 31 * result + (totalPrice != null ? totalPrice.hashCode() : 0);
        result = 31 * result + (quantity != null ? quantity.hashCode() : 0);
        result = 31 * result + (note != null ? note.hashCode() : 0);
        result = 31 * result + (name != null ? name.hashCode() : 0);
        return result;
    }

}
