/*
 * Gson-mapped modifier group: a list of modifier choices with minimum, maximum and free counts,
 * and a running selected quantity that canAddMore checks against the maximum.
 */
package com.mirotra.customer.core.store.network.dtos;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

public class ModifierGroup {
    @SerializedName("modifierGroupId")
    public String modifierGroupId;

    @SerializedName("selected")
    public boolean selected;

    @SerializedName("name")
    public String name;

    @SerializedName("image")
    public ImageDto image;

    @SerializedName("displayOrder")
    public Integer displayOrder;

    @SerializedName("children")
    public List<MenuModifier> children;

    @SerializedName("groupMaxQuantity")
    public Integer groupMaxQuantity;

    @SerializedName("groupMinQuantity")
    public Integer groupMinQuantity;

    @SerializedName("groupFreeQuantity")
    public Integer groupFreeQuantity;

    @SerializedName("quantity")
    public int quantity = 0;

    //region ______ constructors

    public ModifierGroup(String modifierGroupId, String name, Integer displayOrder, String imageId,
                         List<MenuModifier> modifiers, Integer groupMaxQuantity, Integer groupMinQuantity,
                         Integer groupFreeQuantity) {
        this.image = new ImageDto(imageId);
        this.modifierGroupId = modifierGroupId;
        this.name = name;
        this.displayOrder = displayOrder;
        this.children = modifiers;
        this.groupMaxQuantity = groupMaxQuantity;
        this.groupMinQuantity = groupMinQuantity;
        this.groupFreeQuantity = groupFreeQuantity;
    }

    //endregion

    //region ______ methods

    public MenuModifier findChildById(String modifierId) {
        // Scans only direct children; a null or empty id, no children, or no match gives null.
        if (TextUtils.isEmpty(modifierId)) {
            return null;
        } else {
            if (children != null && !children.isEmpty()) {
                for (MenuModifier mi : children) {
                    if (Objects.equals(modifierId, mi.modifierId)) {
                        return mi;
                    }
                }
            }
        }
        return null;
    }

    public boolean hasNoMinimum() {
        // A null or non-positive minimum means no selection is required from this group.
        return groupMinQuantity == null || groupMinQuantity <= 0;
    }

    public Integer getGroupMaxQuantity() {
        return groupMaxQuantity;
    }

    public Integer getGroupMinQuantity() {
        // A null minimum is reported as 0, while getGroupMaxQuantity passes null through.
        return groupMinQuantity == null ? 0 : groupMinQuantity;
    }

    public boolean canAddMore() {
        // A null or 0 maximum means no limit; otherwise, e.g. maximum 3 allows adding at quantity
        // 2 but not at 3.
        return groupMaxQuantity == null ||
                groupMaxQuantity == 0 ||
                quantity < groupMaxQuantity;
    }

    /**
     * Copies references, so the children list and image are shared with the source, and modifier
     * quantities changed through one show in the other. selected and quantity are not copied and
     * start at false and 0.
     */
    public ModifierGroup(ModifierGroup modifierGroup) {
        this.image = modifierGroup.image;
        this.modifierGroupId = modifierGroup.modifierGroupId;
        this.name = modifierGroup.name;
        this.displayOrder = modifierGroup.displayOrder;
        this.children = modifierGroup.children;
        this.groupMaxQuantity = modifierGroup.groupMaxQuantity;
        this.groupMinQuantity = modifierGroup.groupMinQuantity;
        this.groupFreeQuantity = modifierGroup.groupFreeQuantity;
    }

    //endregion
}
