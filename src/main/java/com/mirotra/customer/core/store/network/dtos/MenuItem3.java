/*
 * Gson-mapped menu item with prices, nutrition data, modifier groups and a tree of related
 * modifiers, plus lookups over them. findModifier searches the groups' direct children and
 * findRelatedModifier searches the related tree depth-first; getModifierName tries the first, then
 * the second. The low bits of menuBitSettings mark new and popular items. Equality rests only on
 * menuItemId, so separate copies of one item count as the same.
 */
package com.mirotra.customer.core.store.network.dtos;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.common.models.Currency2;
import com.mirotra.customer.core.common.network.Allergen;
import com.mirotra.customer.core.common.network.MeasureUnit;
import modifier.MenuItem2;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Menu item
 */
public class MenuItem3 {
    @SerializedName("menuItemId")
    public String menuItemId;

    @SerializedName("categoryId")
    public String categoryId;

    @SerializedName("price")
    public BigDecimal price;

    @SerializedName("priceWithPromo")
    public BigDecimal priceWithPromo;

    @SerializedName("image")
    public ImageDto image;

    @SerializedName("name")
    public String name;

    @SerializedName("weightable")
    public Boolean weightable;

    @SerializedName("pointsQuota")
    public BigDecimal pointsQuota;

    @SerializedName("uom")
    public MeasureUnit uom;

    @SerializedName("description")
    public String description;

    @SerializedName("images")
    public List<ImageDto> images;

    /**
     * Defaults to 1; because the class has a no-argument constructor, Gson runs this initializer
     * and keeps 1 when the JSON has no quantity key.
     */
    @SerializedName("quantity")
    public int quantity = 1;

    @SerializedName("relatedModifiers")
    public List<RelatedModifier> relatedModifiers;

    @SerializedName("modifierGroups")
    public List<ModifierGroup> modifierGroups;

    @SerializedName("allergens")
    public List<Allergen> allergens;

    @SerializedName("awardsInfo")
    public List<AwardInfo> awardsInfo;

    @SerializedName("netWeight")
    public BigDecimal netWeight;

    @SerializedName("grossWeight")
    public BigDecimal grossWeight;

    @SerializedName("multipliedKiloCalories")
    public BigDecimal multipliedKiloCalories;

    @SerializedName("multipliedProtein")
    public BigDecimal multipliedProtein;

    @SerializedName("multipliedCarbohydrate")
    public BigDecimal multipliedCarbohydrate;

    @SerializedName("multipliedFat")
    public BigDecimal multipliedFat;

    @SerializedName("categoryName")
    public String categoryName;

    @SerializedName("currency")
    public Currency2 currency;

    @SerializedName("menuBitSettings")
    public int menuBitSettings;

    @SerializedName("sku")
    public String sku;

    @SerializedName("upcCodes")
    public List<String> upcCodes;

    @SerializedName("sodium")
    public BigDecimal sodium;

    @SerializedName("fiber")
    public BigDecimal fiber;

    @SerializedName("sugar")
    public BigDecimal sugar;

    @SerializedName("saturatedFat")
    public BigDecimal saturatedFat;

    @SerializedName("tags")
    public List<StoreTag> tags;

    @SerializedName("stopListInfo")
    public StopListInfoDto stopListInfo;

    //region ______ constructors

    public MenuItem3() {
    }

    /**
     * Field-by-field copy that assigns references, so lists, images and other objects are shared
     * with the source item, not duplicated.
     */
    public MenuItem3(MenuItem2 item) {
        this.menuItemId = item.menuItemId;
        this.categoryId = item.categoryId;
        this.price = item.price;
        this.priceWithPromo = item.priceWithPromo;
        this.image = item.image;
        this.name = item.name;
        this.weightable = item.weightable;
        this.pointsQuota = item.pointsQuota;
        this.uom = item.uom;
        this.description = item.description;
        this.images = item.images;
        this.quantity = item.quantity;
        this.relatedModifiers = item.relatedModifiers;
        this.modifierGroups = item.modifierGroups;
        this.allergens = item.allergens;
        this.awardsInfo = item.awardsInfo;
        this.netWeight = item.netWeight;
        this.grossWeight = item.grossWeight;
        this.multipliedKiloCalories = item.multipliedKiloCalories;
        this.multipliedProtein = item.multipliedProtein;
        this.multipliedCarbohydrate = item.multipliedCarbohydrate;
        this.multipliedFat = item.multipliedFat;
        this.categoryName = item.categoryName;
        this.currency = item.currency;
        this.menuBitSettings = item.menuBitSettings;
        this.sku = item.sku;
        this.upcCodes = item.upcCodes;
        this.sodium = item.sodium;
        this.fiber = item.fiber;
        this.sugar = item.sugar;
        this.saturatedFat = item.saturatedFat;
        this.tags = item.tags;
        this.stopListInfo = item.stopListInfo;
    }

    //endregion

    //region ______ methods

    public MenuModifier findModifier(String modifierId) {
        // Groups are searched in list order and the first child with a matching id wins; a null or
        // empty group list or id gives null.
        if (modifierGroups != null && !modifierGroups.isEmpty() && !TextUtils.isEmpty(modifierId)) {
            for (ModifierGroup g : modifierGroups) {
                MenuModifier child = g.findChildById(modifierId);
                if (child != null) {
                    return child;
                }
            }
        }
        return null;
    }

    /**
     * (!)Recursive search
     */
    public RelatedModifier findRelatedModifier(String modifierId) {
        // Each top-level related modifier checks itself and then its descendants before the next
        // one is tried, so the first depth-first match is returned.
        if (relatedModifiers != null && !relatedModifiers.isEmpty() && !TextUtils.isEmpty(modifierId)) {
            for (RelatedModifier relatedModifier : relatedModifiers) {
                RelatedModifier child = relatedModifier.findById(modifierId);
                if (child != null) {
                    return child;
                }
            }
        }
        return null;
    }

    /**
     * Pre-order flattening: each top-level modifier is followed by all its descendants.
     * relatedModifiers and every children list reached must be non-null.
     */
    public List<RelatedModifier> getAllRelatedModifiers() {
        List<RelatedModifier> result = new ArrayList<>();
        for (RelatedModifier relatedModifier : relatedModifiers) {
            //Important - use only relatedModifier, NOT new RelatedModifier() !!!
            result.add(relatedModifier);
            if (!relatedModifier.children.isEmpty()) {
                result.addAll(flattenRelated(relatedModifier));
            }
        }
        return result;
    }

    /**
     * Returns the descendants of modifier in pre-order, without modifier itself; e.g. A with
     * children B (which has child C) and D yields [B, C, D].
     */
    public List<RelatedModifier> flattenRelated(RelatedModifier modifier) {
        List<RelatedModifier> list = new ArrayList<>();
        for (RelatedModifier m : modifier.children) {
            //Important - use only "m", NOT new RelatedModifier() !!!
            list.add(m);
            if (!m.children.isEmpty()) {
                list.addAll(flattenRelated(m));
            }
        }
        return list;
    }

    public double getPromoPriceValue() {
        // priceWithPromo must be non-null; it is divided by 100 and kept to two decimals, with
        // halves rounded down. E.g. 12345 gives 123.45, and 1234.5 gives 12.34.
        return this.priceWithPromo.divide(new BigDecimal(100), 2,
                BigDecimal.ROUND_HALF_DOWN).doubleValue();
    }

    public String getModifierName(String modifierId) {
        // Group modifiers are checked first, so an id present both in a group and in the related
        // tree gives the group modifier's name.
        MenuModifier modifier = findModifier(modifierId);
        if (modifier != null) {
            return modifier.name;
        } else {
            RelatedModifier relatedModifier = findRelatedModifier(modifierId);
            if (relatedModifier != null) {
                return relatedModifier.name;
            }
        }
        return null;
    }

    public int getStopListQuantity() {
        // Zero when no stop-list info is attached.
        return stopListInfo == null ? 0 : stopListInfo.quantity;
    }

    /**
     * An item priced at zero is given away with the order.
     */
    public boolean isFree() {
        // A null price is not free; signum treats a zero of any scale, such as 0.00, as zero.
        return price != null && price.signum() == 0;
    }

    public boolean hasNoModifiers() {
        // relatedModifiers and modifierGroups must both be non-null here; groups whose children
        // lists are empty do not count as modifiers.
        if (!relatedModifiers.isEmpty()) {
            return false;
        }
        for (ModifierGroup modifierGroup : modifierGroups) {
            if (!modifierGroup.children.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    public boolean isNew() {
        // Bit 0 marks new and bit 1 popular; e.g. menuBitSettings 3 makes an item both, and 2
        // makes it only popular.
        return (menuBitSettings & 1) == 1;
    }

    public boolean isPopular() {
        return (menuBitSettings & 2) != 0;
    }

    public boolean hasStopList() {
        return stopListInfo != null;
    }

    /**
     * One menu item whichever category lists it (its own, "New", "Popular"), as the menu search
     * expects: the cached menu holds each listing as a separate copy.
     */
    @Override
    public boolean equals(Object o) {
        // TextUtils.equals also treats two null ids as equal.
        return o instanceof MenuItem3 && TextUtils.equals(menuItemId, ((MenuItem3) o).menuItemId);
    }

    @Override
    public int hashCode() {
        // Hashes the same id that equals compares, so equal items share a hash.
        return menuItemId != null ? menuItemId.hashCode() : 0;
    }

    //endregion
}
