/*
 * Gson-mapped related modifier that can nest child modifiers to any depth, carrying price and
 * promo price, group rules, nutrition values and a selected quantity. findById walks the tree
 * depth-first. The copy constructor rebuilds the whole subtree with quantities reset, so a
 * selection can be edited apart from the menu data. Unlike MenuModifier, equality and hash rest on
 * relatedModifierId alone, so a copy equals its source whatever its quantity.
 */
package com.mirotra.customer.core.store.network.dtos;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.common.network.MeasureUnit;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class RelatedModifier {
    @SerializedName("relatedModifierId")
    public String relatedModifierId;

    @SerializedName("name")
    public String name;

    @SerializedName("price")
    public BigDecimal price;

    @SerializedName("priceWithPromo")
    public BigDecimal priceWithPromo;

    @SerializedName("selected")
    public boolean selected;

    @SerializedName("isRequired")
    public Boolean isRequired;

    @SerializedName("displayOrder")
    public Integer displayOrder;

    @SerializedName("viewNumber")
    public Integer viewNumber;

    @SerializedName("image")
    public ImageDto image;

    @SerializedName("description")
    public String description;

    @SerializedName("groupId")
    public String groupId;

    /**
     * Per-modifier cap that canAddMore checks, separate from the group limits below.
     */
    @SerializedName("maxQuantity")
    public Integer maxQuantity;

    @SerializedName("groupIsOptional")
    public Boolean groupIsOptional;

    @SerializedName("groupMaxQuantity")
    public Integer groupMaxQuantity;

    @SerializedName("groupMinQuantity")
    public Integer groupMinQuantity;

    @SerializedName("groupFreeQuantity")
    public Integer groupFreeQuantity;

    @SerializedName("firstFreeQuantity")
    public Integer firstFreeQuantity;

    @SerializedName("groupHideModifiersPrice")
    public Boolean groupHideModifiersPrice;

    @SerializedName("netWeight")
    public BigDecimal netWeight;

    @SerializedName("grossWeight")
    public BigDecimal grossWeight;

    @SerializedName("kiloCalories")
    public BigDecimal kiloCalories;

    @SerializedName("protein")
    public BigDecimal protein;

    @SerializedName("carbohydrate")
    public BigDecimal carbohydrate;

    @SerializedName("fat")
    public BigDecimal fat;

    @SerializedName("multipliedKiloCalories")
    public BigDecimal multipliedKiloCalories;

    @SerializedName("multipliedProtein")
    public BigDecimal multipliedProtein;

    @SerializedName("multipliedCarbohydrate")
    public BigDecimal multipliedCarbohydrate;

    @SerializedName("multipliedFat")
    public BigDecimal multipliedFat;

    @SerializedName("stopListInfo")
    public StopListInfoDto stopListInfo;

    @SerializedName("sodium")
    public BigDecimal sodium;

    @SerializedName("fiber")
    public BigDecimal fiber;

    @SerializedName("sugar")
    public BigDecimal sugar;

    @SerializedName("saturatedFat")
    public BigDecimal saturatedFat;

    @SerializedName("uom")
    public MeasureUnit uom;

    /**
     * Child modifiers; on objects read by Gson this can be null, which findById checks for.
     */
    @SerializedName("children")
    public List<RelatedModifier> children;

    @SerializedName("quantity")
    public int quantity = 0;

    //region ______ constructors

    public RelatedModifier(String relatedModifierId, String name, BigDecimal price, boolean isRequired,
                           Integer displayOrder, Integer viewNumber, List<RelatedModifier> children) {
        this.relatedModifierId = relatedModifierId;
        this.name = name;
        this.price = price;
        this.isRequired = isRequired;
        this.displayOrder = displayOrder;
        this.viewNumber = viewNumber;
        // A null children argument becomes an empty list, and the group fields get fixed defaults:
        // optional, at most one pick, nothing free. Gson builds objects of this class without
        // running this constructor, so these defaults do not apply to them.
        this.children = children != null ? children : new ArrayList<RelatedModifier>();
        this.image = null;
        this.groupId = null;
        this.groupMaxQuantity = 1;
        this.groupMinQuantity = 0;
        this.groupFreeQuantity = 0;
        this.firstFreeQuantity = 0;
        this.groupHideModifiersPrice = false;
        this.maxQuantity = 1;
        this.groupIsOptional = true;
    }

    //endregion

    //region ______ methods

    /**
     * (!)Recursive search
     */
    public RelatedModifier findById(String modifierId) {
        // Pre-order search: this node is checked before its children, and children are tried in
        // list order with the first match returned. E.g. in A[B[C], D], searching for D visits A,
        // B, C, then D.
        if (TextUtils.isEmpty(modifierId)) {
            return null;
        } else {
            if (Objects.equals(modifierId, relatedModifierId)) {
                return this;
            } else {
                if (children != null && !children.isEmpty()) {
                    for (RelatedModifier child : children) {
                        RelatedModifier result = child.findById(modifierId);
                        if (result != null) {
                            return result;
                        }
                    }
                }
            }
        }
        return null;
    }

    public boolean isGroupOptional() {
        // Null counts as not optional.
        return groupIsOptional != null ? groupIsOptional : false;
    }

    public Integer getGroupMaxQuantity() {
        return groupMaxQuantity;
    }

    public Integer getMinSelections() {
        // A set minimum wins; when it is null or 0, a group marked explicitly non-optional still
        // needs 1, and otherwise 0. E.g. min 2 gives 2; min 0 with groupIsOptional false gives 1,
        // and with true or null gives 0.
        return groupMinQuantity == null || groupMinQuantity == 0 ?
                groupIsOptional != null && !groupIsOptional ? 1 : 0 :
                groupMinQuantity;
    }

    public BigDecimal getEffectivePrice() {
        // Promo price only when it is strictly below price; e.g. price 300 with promo 250 gives
        // 250.
        return hasPromoPrice() ? priceWithPromo : price;
    }

    public int getStopListQuantity() {
        // Zero when no stop-list info is attached.
        return hasStopList() ? stopListInfo.quantity : 0;
    }

    public boolean hasPromoPrice() {
        // price must be non-null whenever priceWithPromo is set.
        return priceWithPromo != null && price.compareTo(priceWithPromo) > 0;
    }

    public boolean canAddMore() {
        // The limit is this modifier's own maxQuantity, not the group's; null or 0 means no limit,
        // e.g. maxQuantity 1 stops adding once quantity is 1.
        return maxQuantity == null ||
                maxQuantity == 0 ||
                quantity < maxQuantity;
    }

    public boolean hasStopList() {
        return stopListInfo != null;
    }

    //endregion

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        RelatedModifier that = (RelatedModifier) obj;

        // Only the id is compared, so quantity, selection and children play no part; two modifiers
        // with null ids are equal.
        return relatedModifierId != null ? relatedModifierId.equals(that.relatedModifierId) : that.relatedModifierId == null;
    }

    @Override
    public int hashCode() {
        // Hashes the same id that equals compares.
        return relatedModifierId != null ? relatedModifierId.hashCode() : 0;
    }

    public RelatedModifier(RelatedModifier relatedModifier) {
        // The copy starts with quantity 0 whatever the source holds; selected is not copied, so it
        // keeps its default of false.
        this.quantity = 0;
        this.relatedModifierId = relatedModifier.relatedModifierId;
        this.name = relatedModifier.name;
        this.price = relatedModifier.price;
        this.priceWithPromo = relatedModifier.priceWithPromo;
        this.isRequired = relatedModifier.isRequired;
        this.displayOrder = relatedModifier.displayOrder;
        this.viewNumber = relatedModifier.viewNumber;
        this.image = relatedModifier.image;
        this.groupId = relatedModifier.groupId;
        this.maxQuantity = relatedModifier.maxQuantity;
        this.groupIsOptional = relatedModifier.groupIsOptional;
        this.groupMaxQuantity = relatedModifier.groupMaxQuantity;
        this.groupMinQuantity = relatedModifier.groupMinQuantity;
        this.groupFreeQuantity = relatedModifier.groupFreeQuantity;
        this.firstFreeQuantity =relatedModifier.firstFreeQuantity;
        this.groupHideModifiersPrice = relatedModifier.groupHideModifiersPrice;
        this.description = relatedModifier.description;
        this.netWeight = relatedModifier.netWeight;
        this.grossWeight = relatedModifier.grossWeight;
        this.kiloCalories = relatedModifier.kiloCalories;
        this.protein = relatedModifier.protein;
        this.carbohydrate = relatedModifier.carbohydrate;
        this.fat = relatedModifier.fat;
        this.multipliedKiloCalories = relatedModifier.multipliedKiloCalories;
        this.multipliedProtein = relatedModifier.multipliedProtein;
        this.multipliedCarbohydrate = relatedModifier.multipliedCarbohydrate;
        this.multipliedFat = relatedModifier.multipliedFat;
        this.stopListInfo = relatedModifier.stopListInfo;
        // Deep copies the children so quantities on the copy never touch the source; a null
        // source children list gives an empty list. Extra nutrition fields and uom are not
        // copied.
        this.children = new ArrayList<>();
        if (relatedModifier.children != null) {
            for (RelatedModifier modifier : relatedModifier.children) {
                this.children.add(new RelatedModifier(modifier));
            }
        }
    }
}
