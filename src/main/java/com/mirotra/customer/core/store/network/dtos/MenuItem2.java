/*
 * Gson shape of a menu item, including its images, related modifiers and modifier groups. quantity
 * is a primitive, so it reads as 0 when the JSON omits it, while the other numeric and Boolean
 * fields stay null. Nothing here chooses between image and images.
 */
package com.mirotra.customer.core.store.network.dtos;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.common.network.MeasureUnit;

import java.util.List;

public class MenuItem2 {

    @com.google.gson.annotations.SerializedName("menuItemId")
    public String menuItemId;

    @com.google.gson.annotations.SerializedName("quantity")
    public int quantity;

    @com.google.gson.annotations.SerializedName("weightable")
    public java.lang.Boolean weightable;

    @com.google.gson.annotations.SerializedName("uom")
    public MeasureUnit uom;

    @com.google.gson.annotations.SerializedName("name")
    public String name;

    @com.google.gson.annotations.SerializedName("description")
    public String description;

    @com.google.gson.annotations.SerializedName("maxItemsQuantity")
    public java.lang.Integer maxItemsQuantity;

    @com.google.gson.annotations.SerializedName("image")
    public ImageDto image;

    @com.google.gson.annotations.SerializedName("images")
    public List<ImageDto> images;

    @SerializedName("relatedModifiers")
    public List<RelatedModifier> relatedModifiers;

    @SerializedName("modifierGroups")
    public List<ModifierGroup> modifierGroups;
}
