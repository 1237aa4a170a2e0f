/*
 * Models a free item granted by a promotion on an order, serialized with Gson under the shown
 * keys. The two factory methods copy a menu or cart item into a new entry with a random
 * orderItemId and flatten its modifiers into OrderModifierDto lists. findSameItem and
 * matchesFreeItem look up entries by promoId plus freeMenuItemId, while countFreeItems sums
 * quantities per promotion. Equality and hashing use only orderItemId, so two entries for the same
 * promoted item stay distinct unless they share an id.
 */
package com.mirotra.customer.core.order.network.dtos;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.common.models.Identifiable;
import com.mirotra.customer.core.common.network.MeasureUnit;
import com.mirotra.customer.core.store.network.dtos.MenuItem2;
import com.mirotra.customer.core.store.network.dtos.MenuModifier;
import com.mirotra.customer.core.store.network.dtos.ModifierGroup;
import com.mirotra.customer.core.store.network.dtos.RelatedModifier;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;


public class FreeOrderItem2 implements Identifiable {
    @SerializedName("orderItemId")
    public String orderItemId;

    @SerializedName("promoId")
    public String promoId;

    @SerializedName("freeMenuItemId")
    public String freeMenuItemId;

    @SerializedName("name")
    public String name;

    @SerializedName("quantity")
    public Integer quantity;

    @SerializedName("unitsOfMeasure")
    MeasureUnit unitsOfMeasure;

    /**
     * Neither factory sets this field, so it stays null unless deserialization or other code fills
     * it.
     */
    @SerializedName("weight")
    public BigDecimal weight;

    @SerializedName("relatedModifiers")
    public List<OrderModifierDto> relatedModifiers;

    @SerializedName("commonModifiers")
    public List<OrderModifierDto> commonModifiers;


    /**
     * Returns the first entry whose promoId and freeMenuItemId match orderItem, ignoring
     * orderItemId, quantity and modifiers. It returns null when either argument is null or nothing
     * matches, and elements of freeItems must not be null.
     */
    public static FreeOrderItem2 findSameItem(List<FreeOrderItem2> freeItems, FreeOrderItem2 orderItem) {
        if (freeItems == null || orderItem == null) {
            return null;
        }

        for (FreeOrderItem2 freeItem : freeItems) {
            if (freeItem.matchesFreeItem(orderItem)) {
                return freeItem;
            }
        }

        return null;
    }

    public static FreeOrderItem2 fromStoreItem(String promoId, MenuItem2 menuItem2) {
        // Returns null when there is no promotion id or the item has zero quantity. Each call
        // draws a fresh UUID, so converting the same menu item twice gives two entries that are
        // not equal.
        if (TextUtils.isEmpty(promoId) || menuItem2 == null || menuItem2.quantity == 0) {
            return null;
        }

        FreeOrderItem2 freeOrderItem2 = new FreeOrderItem2();
        freeOrderItem2.orderItemId = UUID.randomUUID().toString();
        freeOrderItem2.freeMenuItemId = menuItem2.menuItemId;
        freeOrderItem2.quantity = menuItem2.quantity;
        freeOrderItem2.name = menuItem2.name;
        freeOrderItem2.unitsOfMeasure = menuItem2.uom;
        freeOrderItem2.promoId = promoId;
        freeOrderItem2.relatedModifiers = new ArrayList<>();

        freeOrderItem2.commonModifiers = new ArrayList<>();
        // Each child of each group becomes one entry, flattened in iteration order, so groups
        // [a,b] and [c] give three entries. An absent or empty group list leaves commonModifiers
        // null rather than empty, and related modifiers below follow the same rule.
        if (menuItem2.modifierGroups != null && !menuItem2.modifierGroups.isEmpty()) {
            for (ModifierGroup modifierGroup : menuItem2.modifierGroups) {
                for (MenuModifier menuModifier : modifierGroup.children) {
                    freeOrderItem2.commonModifiers.add(new OrderModifierDto(menuModifier.modifierId, menuModifier.quantity));
                }
            }
        } else {
            freeOrderItem2.commonModifiers = null;
        }

        if (menuItem2.relatedModifiers != null && !menuItem2.relatedModifiers.isEmpty()) {
            for (RelatedModifier relatedModifier : menuItem2.relatedModifiers) {
                freeOrderItem2.relatedModifiers.add(new OrderModifierDto(relatedModifier.relatedModifierId, relatedModifier.quantity));
            }
        } else {
            freeOrderItem2.relatedModifiers = null;
        }

        return freeOrderItem2;
    }

    /**
     * Same conversion as fromStoreItem, applied to modifier.MenuItem2 with the same null, empty
     * and zero-quantity handling; a change to one copy has to be repeated in the other.
     */
    public static FreeOrderItem2 fromCartItem(String promoId, modifier.MenuItem2 cartItem) {
        if (TextUtils.isEmpty(promoId) || cartItem == null || cartItem.quantity == 0) {
            return null;
        }

        FreeOrderItem2 freeOrderItem2 = new FreeOrderItem2();
        freeOrderItem2.orderItemId = UUID.randomUUID().toString();
        freeOrderItem2.freeMenuItemId = cartItem.menuItemId;
        freeOrderItem2.quantity = cartItem.quantity;
        freeOrderItem2.name = cartItem.name;
        freeOrderItem2.unitsOfMeasure = cartItem.uom;
        freeOrderItem2.promoId = promoId;
        freeOrderItem2.relatedModifiers = new ArrayList<>();

        freeOrderItem2.commonModifiers = new ArrayList<>();
        if (cartItem.modifierGroups != null && !cartItem.modifierGroups.isEmpty()) {
            for (ModifierGroup modifierGroup : cartItem.modifierGroups) {
                for (MenuModifier menuModifier : modifierGroup.children) {
                    freeOrderItem2.commonModifiers.add(new OrderModifierDto(menuModifier.modifierId, menuModifier.quantity));
                }
            }
        } else {
            freeOrderItem2.commonModifiers = null;
        }

        if (cartItem.relatedModifiers != null && !cartItem.relatedModifiers.isEmpty()) {
            for (RelatedModifier relatedModifier : cartItem.relatedModifiers) {
                freeOrderItem2.relatedModifiers.add(new OrderModifierDto(relatedModifier.relatedModifierId, relatedModifier.quantity));
            }
        } else {
            freeOrderItem2.relatedModifiers = null;
        }

        return freeOrderItem2;
    }

    /**
     * Sums the quantity of entries with this promoId; a non-null freeMenuItemId narrows the sum to
     * that item, and null counts every item of the promotion. For example, entries (A,X,2),
     * (A,Y,1) and (B,X,3) give 3 for (A,null) and 2 for (A,X).
     */
    public static int countFreeItems(List<FreeOrderItem2> freeItems, String promoId, String freeMenuItemId) {
        int count = 0;

        if (freeItems == null || freeItems.size() == 0 || TextUtils.isEmpty(promoId)) {
            return count;
        }


        for (FreeOrderItem2 freeItem : freeItems) {
            if (Objects.equals(promoId, freeItem.promoId) && freeItem.quantity > 0) {
                if (freeMenuItemId != null && !freeMenuItemId.equals(freeItem.freeMenuItemId)) {
                    continue;
                }

                count += freeItem.quantity;
            }
        }

        return count;
    }

    /**
     * Compares only promoId and freeMenuItemId, with null equal to null through Objects.equals.
     */
    public boolean matchesFreeItem(FreeOrderItem2 otherFreeItem) {
        if (otherFreeItem == null) {
            return false;
        }

        return Objects.equals(otherFreeItem.promoId, this.promoId)
                && Objects.equals(otherFreeItem.freeMenuItemId, this.freeMenuItemId);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // Any Identifiable with the same id counts as equal, not only another FreeOrderItem2, and
        // two items whose ids are both null are equal too.
        if (!(obj instanceof Identifiable)) return false;

        Identifiable other = (Identifiable) obj;
        return Objects.equals(getId(), other.getId());
    }

    @Override
    public int hashCode() {
        // Hashes the value getId returns, which keeps it consistent with equals; a null id hashes
        // to 0.
        return this.orderItemId != null ? this.orderItemId.hashCode() : 0;
    }

    @Override
    public String getId() {
        return orderItemId;
    }
}
