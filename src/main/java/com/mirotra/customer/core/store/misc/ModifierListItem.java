/*
 * One row of the modifier list shown by ModifierListAdapter, built from a related modifier, a menu
 * modifier (optionally inside a group), a section label, an order-item selection, or a start/end
 * marker. Its type field is set by the constructor and is never changed later. Selection and
 * quantity are not held by the row itself when a backing modifier exists: isSelected, setSelected
 * and setViewNumber read and write the backing object's selected and quantity fields, so every row
 * wrapping the same object sees the same change. Listeners attached through setListener and
 * setQuantityChangedListener receive the current value on attachment and again on each change.
 */
package com.mirotra.customer.core.store.misc;

import com.mirotra.customer.core.store.adapters.ModifierListAdapter;
import com.mirotra.customer.core.store.network.dtos.MenuModifier;
import com.mirotra.customer.core.store.network.dtos.ModifierGroup;
import com.mirotra.customer.core.store.network.dtos.RelatedModifier;

import rx.functions.Action1;
import modifier.ModifierSelection;

public class ModifierListItem {
    /**
     * Fixed by the constructor that built the row.
     */
    public ModifierListAdapter.ItemType type;
    public RelatedModifier relatedModifier;
    public MenuModifier commonModifier;
    public ModifierSelection orderItemModifier;
    public String sectionLabel;
    /**
     * Selection flag used only when the row has no related modifier, menu modifier or group.
     */
    boolean selected;
    /**
     * Receives a Boolean selection value from setListener and from setSelected.
     */
    Action1 listener;
    /**
     * Receives the new quantity from setQuantityChangedListener and from setViewNumber.
     */
    Action1 quantityChangedListener;

    /**
     * Identity key of the row, copied from the backing modifier's id, or the HISTORY_ITEM group
     * key; null for markers and sections.
     */
    public final String modifiersId;

    public Integer viewNumber;
    public ModifierGroup modifierGroup;

    /**
     * isPlural true gives ITEM_LIST_START and false gives ITEM_LIST_END; no id or view number is
     * set.
     */
    public ModifierListItem(boolean isPlural) {
        this.type = (isPlural
                ? ModifierListAdapter.ItemType.ITEM_LIST_START
                : ModifierListAdapter.ItemType.ITEM_LIST_END);
        this.modifiersId = null;
    }

    /**
     * Compares the item content, ignoring the selection state and the listeners.
     */
    public boolean isSameContent(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        ModifierListItem that = (ModifierListItem) obj;
        if (type != that.type) return false;
        if (sectionLabel != null ? !sectionLabel.equals(that.sectionLabel) : that.sectionLabel != null)
            return false;
        if (relatedModifier != null ? !relatedModifier.equals(that.relatedModifier) : that.relatedModifier != null)
            return false;
        if (commonModifier != null ? !commonModifier.equals(that.commonModifier) : that.commonModifier != null)
            return false;
        if (orderItemModifier != null ? !orderItemModifier.equals(that.orderItemModifier) : that.orderItemModifier != null)
            return false;
        if (modifiersId != null ? !modifiersId.equals(that.modifiersId) : that.modifiersId != null)
            return false;
        return viewNumber != null ? viewNumber.equals(that.viewNumber) : that.viewNumber == null;
    }

    /**
     * The sources are checked in a fixed order: related modifier flag, then menu modifier quantity
     * above zero, then group flag, then the local field. A row with a menu modifier of quantity 2
     * reports selected even if its group's flag is false.
     */
    public boolean isSelected() {
        if (relatedModifier != null) {
            return relatedModifier.selected;
        }
        if (commonModifier != null) {
            return commonModifier.quantity > 0;
        }
        if (modifierGroup != null) {
            return modifierGroup.selected;
        }
        return this.selected;
    }

    public void clearQuantityChangedListener() {
        this.quantityChangedListener = null;
    }

    public void clearListener() {
        this.listener = null;
    }

    /**
     * Selecting keeps any existing quantity and raises zero to one; for example 3 stays 3 and 0
     * becomes 1. Deselecting sets the quantity to 0.
     */
    public void setSelected(boolean selected) {
        if (relatedModifier != null) {
            // The listener fires before the flag and quantity change, so a callback that reads the
            // row still sees the old state.
            if ((listener != null)) {
                listener.call(selected);
            }
            relatedModifier.selected = selected;
            if (selected) {
                relatedModifier.quantity = relatedModifier.quantity == 0 ? 1 : relatedModifier.quantity;
            } else {
                relatedModifier.quantity = 0;
            }
        } else if (commonModifier != null) {
                if (selected) {
                    commonModifier.quantity = commonModifier.quantity == 0 ? 1 : commonModifier.quantity;
                } else {
                    commonModifier.quantity = 0;
                }
        } else {
            if ((listener != null)) {
                listener.call(selected);
            }
            this.selected = selected;
        }
    }

    /**
     * Unlike isSameContent, this also compares the local selected flag and both listeners by their
     * own equals, so two rows with the same content but different listeners are not equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ModifierListItem that = (ModifierListItem) o;
        if (selected != that.selected) return false;
        if (type != that.type) return false;
        if (sectionLabel != null ? !sectionLabel.equals(that.sectionLabel) : that.sectionLabel != null)
            return false;
        if (relatedModifier != null ? !relatedModifier.equals(that.relatedModifier) : that.relatedModifier != null)
            return false;
        if (commonModifier != null ? !commonModifier.equals(that.commonModifier) : that.commonModifier != null)
            return false;
        if (orderItemModifier != null ? !orderItemModifier.equals(that.orderItemModifier) : that.orderItemModifier != null)
            return false;
        if (modifiersId != null ? !modifiersId.equals(that.modifiersId) : that.modifiersId != null)
            return false;
        if (viewNumber != null ? !viewNumber.equals(that.viewNumber) : that.viewNumber != null)
            return false;
        if (listener != null ? !listener.equals(that.listener) : that.listener != null)
            return false;
        return quantityChangedListener != null ? quantityChangedListener.equals(that.quantityChangedListener) : that.quantityChangedListener == null;
    }

    /**
     * Fires at once with the related modifier's current quantity, so the row must have been built
     * from a RelatedModifier.
     */
    public void setQuantityChangedListener(Action1 quantityChangedListener) {
        this.quantityChangedListener = quantityChangedListener;
        quantityChangedListener.call(relatedModifier.quantity);
    }

    /**
     * Fires at once with isSelected(), so a newly bound view starts in the correct state.
     */
    public void setListener(Action1 listener) {
        this.listener = listener;
        listener.call(isSelected());
    }

    /**
     * Updates the quantity of the related modifier, if there is one.
     */
    public void setViewNumber(Integer number) {
        // The viewNumber field itself is left unchanged; only the related modifier's quantity is
        // written, after the listener has been told.
        if (this.relatedModifier != null) {
            if (this.quantityChangedListener != null) {
                this.quantityChangedListener.call(number);
            }
            this.relatedModifier.quantity = number;
        }
    }

    /**
     * Covers the same fields as equals, so objects equal under equals still hash
     * alike.
     */
    @Override
    public int hashCode() {
        int result = type != null ? type.hashCode() : 0;
        result = 31 * result + (relatedModifier != null ? relatedModifier.hashCode() : 0);
        result = 31 * result + (commonModifier != null ? commonModifier.hashCode() : 0);
        result = 31 * result + (orderItemModifier != null ? orderItemModifier.hashCode() : 0);
        result = 31 * result + (sectionLabel != null ? sectionLabel.hashCode() : 0);
        result = 31 * result + (modifiersId != null ? modifiersId.hashCode() : 0);
        result = 31 * result + (viewNumber != null ? viewNumber.hashCode() : 0);
        result = 31 * result + (selected ? 1 : 0);
        result = 31 * result + (listener != null ? listener.hashCode() : 0);
        result = 31 * result + (quantityChangedListener != null ? quantityChangedListener.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "ModifierListItem{" +
                "type=" + type +
                ", relatedModifier=" + relatedModifier +
                ", commonModifier=" + commonModifier +
                ", orderItemModifier=" + orderItemModifier +
                ", sectionLabel='" + sectionLabel + '\'' +
                ", modifiersId='" + modifiersId + '\'' +
                ", viewNumber=" + viewNumber +
                ", isSelected=" + selected +
                ", listener=" + listener +
                ", quantityChangedListener=" + quantityChangedListener +
                '}';
    }

    /**
     * Takes the id and view number from the modifier, so mod must be non-null.
     */
    public ModifierListItem(RelatedModifier mod, boolean isPlural) {
        this.type = (isPlural
                ? ModifierListAdapter.ItemType.ITEM_RELATED_MODIFIER_PLURAL
                : ModifierListAdapter.ItemType.ITEM_RELATED_MODIFIER);
        this.relatedModifier = mod;
        this.modifiersId = mod.relatedModifierId;
        this.viewNumber = mod.viewNumber;
    }

    /**
     * Always produces a plural common-modifier row with view number 0 and no group.
     */
    public ModifierListItem(MenuModifier modifier) {
        this.type = ModifierListAdapter.ItemType.ITEM_COMMON_MODIFIER_PLURAL;
        this.commonModifier = modifier;
        this.modifiersId = modifier.modifierId;
        this.viewNumber = 0;
    }

    public ModifierListItem(MenuModifier modifier, ModifierGroup group, boolean isPlural) {
        this.type = (isPlural
                ? ModifierListAdapter.ItemType.ITEM_COMMON_MODIFIER_PLURAL
                : ModifierListAdapter.ItemType.ITEM_COMMON_MODIFIER);
        this.commonModifier = modifier;
        this.modifierGroup = group;
        this.modifiersId = modifier.modifierId;
        this.viewNumber = 0;
    }

    /**
     * The section row has only a label; selection for it falls back to the local flag.
     */
    public ModifierListItem(String section) {
        this.type = ModifierListAdapter.ItemType.ITEM_SECTION;
        this.sectionLabel = section;
        this.modifiersId = null;
    }

    /**
     * All rows built this way share HISTORY_ITEM's group key and view number, so they differ only
     * in their ModifierSelection.
     */
    public ModifierListItem(ModifierSelection orderItemModifier) {
        this.modifiersId = ModifierListAdapter.HISTORY_ITEM.groupKey;
        this.viewNumber = ModifierListAdapter.HISTORY_ITEM.viewNumber;
        this.type = ModifierListAdapter.ItemType.ITEM_MODIFIER_GROUP;
        this.orderItemModifier = orderItemModifier;
    }
}
