/*
 * Promo group whose menu items share a cap on their total quantity. forEachItem visits every item
 * together with its promo. updateItemQuantity sets one item's quantity, clamps it so the group
 * total stays within maxItemsQuantity, and recomputes selectedItemsQty.
 */
package com.mirotra.customer.core.order.network.dtos;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.store.network.dtos.MenuItem2;

import rx.functions.Action2;

import java.util.List;

public class PromoSelection {
    @SerializedName("promoId")
    public String promoId;
    @SerializedName("maxItemsQuantity")
    public int maxItemsQuantity;
    @SerializedName("selectedItemsQty")
    public int selectedItemsQty;
    @SerializedName("promoName")
    public String promoName;
    @SerializedName("menuItems")
    public List<MenuItem2> menuItems;

    /**
     * Calls action with (item, promo) for each item. A null or empty list, or a promo whose
     * menuItems is null, is skipped. The raw Action2 means the arguments are untyped.
     */
    public static void forEachItem(List<PromoSelection> promos, Action2 action) {
        if (promos != null && promos.size() != 0) {
            for (PromoSelection promo : promos) {
                if (promo.menuItems != null) {
                    for (MenuItem2 item : promo.menuItems) {
                        action.call(item, promo);
                    }
                }
            }

        }
    }

    /**
     * A negative request becomes 0. Trace: with max 5, other items summing to 3 and a request of
     * 4, 3 + 4 exceeds 5, so qty is 2 and selectedItemsQty is 5. If the others already total 6,
     * qty is 0 and the total stays 6. An unknown id changes nothing. If several items share the
     * id, only the last is updated and none of them count in the total.
     */
    public void updateItemQuantity(String menuItemId, int newQuantity) {
        if (menuItemId != null && menuItems != null && menuItems.size() != 0) {
            if (newQuantity < 0) {
                newQuantity = 0;
            }

            MenuItem2 selectedMenuItem = null;
            int accumulatedQty = 0;

            for (MenuItem2 item : menuItems) {
                if (menuItemId.equals(item.menuItemId)) {
                    selectedMenuItem = item;
                } else {
                    accumulatedQty += item.quantity;
                }
            }

            if (selectedMenuItem == null) {
                return;
            }

            int qty;
            if (accumulatedQty + newQuantity > maxItemsQuantity) {
                qty = maxItemsQuantity - accumulatedQty;
                if (qty < 0) {
                    qty = 0;
                }
            } else {
                qty = newQuantity;
            }

            this.selectedItemsQty = accumulatedQty + qty;
            selectedMenuItem.quantity = qty;
        }
    }

}
