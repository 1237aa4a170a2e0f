/*
 * Request-side form of a chosen gift item, built from a FreeOrderItem2 by copying its ids,
 * quantity and weight and keeping only the modifiers with a positive quantity.
 */
package com.mirotra.customer.core.order.network.dtos;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class FreeOrderItem {

    @SerializedName("orderItemId")
    String orderItemId;

    @SerializedName("freeMenuItemId")
    String freeMenuItemId;

    @SerializedName("quantity")
    Integer quantity;

    @SerializedName("weight")
    BigDecimal weight;

    @SerializedName("relatedModifiers")
    public List<OrderModifierDto> relatedModifiers;

    @SerializedName("commonModifiers")
    public List<OrderModifierDto> commonModifiers;

    /**
     * Both modifier lists are new ArrayLists, so null source lists become empty lists. The kept
     * modifier objects are shared with freeItem, not copied. Example: related modifiers with
     * quantities 2, 0 and 1 give a list holding the first and third.
     */
    public FreeOrderItem(FreeOrderItem2 freeItem) {
        orderItemId = freeItem.orderItemId;
        freeMenuItemId = freeItem.freeMenuItemId;
        quantity = freeItem.quantity;
        weight = freeItem.weight;
        relatedModifiers = new ArrayList<>();
        commonModifiers = new ArrayList<>();

        if (freeItem.relatedModifiers != null) {
            for (OrderModifierDto item : freeItem.relatedModifiers) {
                if (item.quantity > 0) {
                    relatedModifiers.add(item);
                }
            }
        }

        if (freeItem.commonModifiers != null) {
            for (OrderModifierDto item : freeItem.commonModifiers) {
                if (item.quantity > 0) {
                    commonModifiers.add(item);
                }
            }
        }
    }
}
