/*
 * Display form of an order line. It is either built by hand from a name, quantity and image, or
 * copied from an OrderItemDto, or read by Gson along with weight, modifier references and an error
 * code.
 */
package com.mirotra.customer.core.order.network.dtos;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.store.network.dtos.ImageDto;

import java.math.BigDecimal;
import java.util.List;

/**
 * Represents an actual item in an order
 */
public class OrderMenuItem {

    @SerializedName("menuItemId")
    public String menuItemId;

    @SerializedName("name")
    public String name;

    /**
     * Because the field is primitive, it is 0 when the JSON omits it.
     */
    @SerializedName("quantity")
    public int quantity;

    @SerializedName("image")
    public ImageDto image;

    @SerializedName("weight")
    public BigDecimal weight;

    @SerializedName("commonModifiers")
    public List<ModifierRef> commonModifiers;

    @SerializedName("relatedModifiers")
    public List<ModifierRef> relatedModifiers;

    @SerializedName("errorCode")
    public Integer errorCode;

    /**
     * menuItemId, weight, both modifier lists and errorCode stay null.
     */
    public OrderMenuItem(String name, int quantity, ImageDto image) {
        this.name = name;
        this.quantity = quantity;
        this.image = image;
    }

    /**
     * The modifiers go only into commonModifiers; relatedModifiers stays null. The imageUrl
     * parameter holds an ImageDto, not a URL string.
     */
    public OrderMenuItem(String name, int quantity, ImageDto imageUrl, List<ModifierRef> modifiers) {
        this.name = name;
        this.quantity = quantity;
        this.image = imageUrl;
        this.commonModifiers = modifiers;
    }

    /**
     * Copies only the id, name, quantity and image; weight, modifiers and errorCode stay null.
     */
    public OrderMenuItem(OrderItemDto itemDto) {
        this.menuItemId = itemDto.menuItemId;
        this.name = itemDto.name;
        this.quantity = itemDto.quantity;
        this.image = itemDto.image;
    }


}
