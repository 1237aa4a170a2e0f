/*
 * Request body for one order item, taking from an OrderItemDto only what a request sends: ids,
 * quantity, note, weight and both modifier lists.
 */
package com.mirotra.customer.core.order.network.dtos;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.util.List;

public class OrderItemRequest {

    @SerializedName("orderItemId")
    String orderItemId;

    @SerializedName("menuItemId")
    String menuItemId;

    @SerializedName("quantity")
    Integer quantity;

    @SerializedName("note")
    String note;

    @SerializedName("commonModifiers")
    public List<OrderModifierDto> commonModifiers;

    @SerializedName("relatedModifiers")
    public List<OrderModifierDto> relatedModifiers;

    @SerializedName("weight")
    BigDecimal weight;

    /**
     * The modifier lists are assigned by reference, not copied, so changes made to the source
     * item's lists before serialization also appear in this request.
     */
    public OrderItemRequest(OrderItemDto orderItemDto) {
        orderItemId = orderItemDto.orderItemId;
        menuItemId = orderItemDto.menuItemId;
        note = orderItemDto.note;
        quantity = orderItemDto.quantity;
        weight = orderItemDto.weight;
        commonModifiers = orderItemDto.commonModifiers;
        relatedModifiers = orderItemDto.relatedModifiers;
    }
}
