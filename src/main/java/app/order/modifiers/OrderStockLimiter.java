/*
 * Trims an order in place against per-store stop-list limits from MenuModel, and moves whatever it
 * takes out into the order's unavailable items. For each id counted across the order lines, it
 * first caps or drops whole lines of that menu item. It then scans every line's related and common
 * modifiers against that menu item's limits, lowering the shared running count as it drops each
 * modifier. Lines that lost a modifier are collected by order item id and removed whole only after
 * the main loop, so the index-based modifier scans never see the list shrink beneath them.
 */
package app.order.modifiers;

import app.cart.MenuModel;

import com.mirotra.customer.core.order.network.dtos.ModifierRef;
import com.mirotra.customer.core.order.network.dtos.OrderDto;
import com.mirotra.customer.core.order.network.dtos.OrderItemDto;
import com.mirotra.customer.core.order.network.dtos.OrderMenuItem;
import com.mirotra.customer.core.order.network.dtos.OrderModifierDto;
import com.mirotra.customer.core.store.network.dtos.MenuItem3;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class OrderStockLimiter {

    // Removes or trims items and modifiers that exceed the store's stop-list limits,
    // recording what was taken out in the order's removed items
    public static OrderDto applyStockLimits(OrderDto order) {
        // Running count per id. It starts from countByMenuItemId and is lowered as lines or
        // modifiers are dropped, so later checks in the same pass see what is left. It stays empty
        // when orderItems is null, which skips the whole loop.
        Map<String, Integer> countByModifiersMenu = new HashMap<>();
        // Order item ids of lines that lost at least one modifier, kept free of duplicates by
        // contains checks and read only after the main loop.
        List<String> editModModifierMap = new ArrayList<String>();
        // Created here so every later add to the unavailable list has a list to go into.
        if (order.unavailableOrderItems == null) {
            order.unavailableOrderItems = new ArrayList<OrderMenuItem>();
        }
        if (order.orderItems != null) {
            countByModifiersMenu = order.countByMenuItemId(order.orderItems);
        }

        // Keys are used as menu item ids here, but the modifier scans below look up the same map
        // by modifier id.
        for (String menuItemOrderId : countByModifiersMenu.keySet()) {

            // Null when the store menu has no such item; every branch below then does nothing for
            // this key.
            MenuItem3 orderModifierMenuItem = MenuModel.getInstance().getMenuItem(
                    order.store.id, menuItemOrderId);

            // Snapshot taken before this key is trimmed; later puts for this key do not change it.
            int quantityOfOrderedItem =
                    (countByModifiersMenu.containsKey(menuItemOrderId))
                            ? countByModifiersMenu.get(menuItemOrderId)
                            : 0;

            // Acts only when the ordered total is strictly above the limit, so a total equal to
            // the limit is left as it is.
            if (orderModifierMenuItem != null && orderModifierMenuItem.hasStopList()) {
                if (quantityOfOrderedItem > orderModifierMenuItem.getStopListQuantity()) {

                    // One line carrying this menu item; the branches below compare its quantity
                    // with the total to tell whether the whole total sits in this line.
                    OrderItemDto currentItem = order.findItemByMenuItemId(menuItemOrderId);

                    if (currentItem != null && order.orderItems != null) {

                        // Limit zero: each line of the item is removed and recorded with its full
                        // quantity, until remove returns false.
                        if (orderModifierMenuItem.getStopListQuantity() == 0) {
                            while (order.orderItems.remove(currentItem)) {
                                if (currentItem != null) {
                                    countByModifiersMenu.put(menuItemOrderId,
                                            quantityOfOrderedItem - currentItem.quantity);
                                    order.unavailableOrderItems.add(
                                            new OrderMenuItem(currentItem.name, currentItem.quantity,
                                                    currentItem.image));
                                }
                                currentItem = order.findItemByMenuItemId(menuItemOrderId);
                            }
                        } else if (orderModifierMenuItem.getStopListQuantity() > 0
                                && Objects.equals(
                                countByModifiersMenu.get(menuItemOrderId), currentItem.quantity)) {
                            // Positive limit with the whole total in this one line: the line is
                            // capped. For example, 5 ordered with a limit of 3 records 2 as
                            // unavailable and leaves the line at 3.
                            countByModifiersMenu.put(menuItemOrderId,
                                    orderModifierMenuItem.getStopListQuantity());
                            // Built before the quantity change, so the record holds the amount
                            // taken out, not the reduced quantity.
                            order.unavailableOrderItems.add(
                                    new OrderMenuItem(currentItem.name,
                                            currentItem.quantity - orderModifierMenuItem.getStopListQuantity(),
                                            currentItem.image)
                            );
                            order.findItemByMenuItemId(currentItem.menuItemId).quantity
                                    = orderModifierMenuItem.getStopListQuantity();
                        } else if (quantityOfOrderedItem > currentItem.quantity
                                && order.orderItems.remove(currentItem)) {
                            // The total is spread over several lines, and only this one line is
                            // dropped for this key. For example, with lines of 3 and 2 and a limit
                            // of 4, if the 3-unit line is the one found, it is removed and 2
                            // remain.
                            countByModifiersMenu.put(menuItemOrderId,
                                    quantityOfOrderedItem - currentItem.quantity);
                            order.unavailableOrderItems.add(
                                    new OrderMenuItem(currentItem.name, currentItem.quantity,
                                            currentItem.image));
                        }
                    }
                }
            }

            // Assumes order.orderItems is not null here; only the stop-list branch above checks for
            // null.
            if (orderModifierMenuItem != null && orderModifierMenuItem.relatedModifiers != null) {
                // Scans every order line, not only lines of this menu item, against this item's
                // related-modifier limits.
                for (int j = 0; j < order.orderItems.size(); j++) {
                    if (order.orderItems.get(j) != null && order.orderItems.get(j).relatedModifiers != null) {
                        // Modifiers that pass the check; this list replaces the line's
                        // relatedModifiers once the scan is done.
                        List<OrderModifierDto> opRelModifierItemResult
                                = new ArrayList<>();

                        List<ModifierRef> limitedModifierList
                                = new ArrayList<>();
                        for (OrderModifierDto opRelModifierItem : order.orderItems.get(j).relatedModifiers) {
                            int curRelQuantity;
                            // A missing entry counts as 0, which exceeds a limit only if that
                            // limit is negative.
                            curRelQuantity =
                                    (countByModifiersMenu.containsKey(
                                            opRelModifierItem.modifierId))
                                            ? countByModifiersMenu.get(opRelModifierItem.modifierId)
                                            : 0;
                            // Drops the modifier when this menu item lists it as a related
                            // modifier with a stop list and the running count is above that limit.
                            // The record keeps the relatedModifierId, not the order's modifierId.
                            if (orderModifierMenuItem.findRelatedModifier(
                                    opRelModifierItem.modifierId) != null
                                    && orderModifierMenuItem.findRelatedModifier(
                                    opRelModifierItem.modifierId).hasStopList()
                                    && curRelQuantity > orderModifierMenuItem.findRelatedModifier(
                                    opRelModifierItem.modifierId).getStopListQuantity()) {
                                limitedModifierList.add(new ModifierRef(
                                        orderModifierMenuItem.findRelatedModifier(
                                                opRelModifierItem.modifierId).relatedModifierId));
                                // Lowering the count by this modifier's quantity lets a later line
                                // with the same modifier pass once the excess is gone.
                                countByModifiersMenu.put(opRelModifierItem.modifierId,
                                        curRelQuantity - opRelModifierItem.quantity);
                                // Marks the whole line for removal after the main loop.
                                if (!editModModifierMap.contains(order.orderItems.get(j).orderItemId)) {
                                    editModModifierMap.add(order.orderItems.get(j).orderItemId);
                                }
                            } else {
                                opRelModifierItemResult.add(opRelModifierItem);
                            }
                        }

                        // One unavailable entry per affected line, named after the menu item whose
                        // limits were applied rather than after the line itself.
                        if (limitedModifierList.size() > 0) {
                            order.unavailableOrderItems.add(
                                    new OrderMenuItem(orderModifierMenuItem.name,
                                            orderModifierMenuItem.quantity, orderModifierMenuItem.image,
                                            limitedModifierList));
                        }
                        // The list is replaced even when nothing was dropped.
                        order.orderItems.get(j).relatedModifiers = opRelModifierItemResult;
                    }
                }
            }

            // Same pass for common modifiers, run only when the menu item has modifier groups, and
            // checked through findModifier.
            if (orderModifierMenuItem != null && orderModifierMenuItem.modifierGroups != null) {
                for (int j = 0; j < order.orderItems.size(); j++) {
                    if (order.orderItems.get(j) != null && order.orderItems.get(j).commonModifiers != null) {
                        List<OrderModifierDto> opModifierItemResult
                                = new ArrayList<>();
                        List<ModifierRef> limitedModifierList
                                = new ArrayList<>();
                        for (OrderModifierDto opModifierItem : order.orderItems.get(j).commonModifiers) {
                            int curQuantity;
                            curQuantity =
                                    (countByModifiersMenu.containsKey(
                                            opModifierItem.modifierId))
                                            ? countByModifiersMenu.get(opModifierItem.modifierId)
                                            : 0;
                            if (orderModifierMenuItem.findModifier(
                                    opModifierItem.modifierId) != null
                                    && orderModifierMenuItem.findModifier(
                                    opModifierItem.modifierId).hasStopList()
                                    && curQuantity > orderModifierMenuItem.findModifier(
                                    opModifierItem.modifierId).getStopListQuantity()) {
                                // Records the id of the common modifier whose limit was checked
                                // with findModifier.
                                limitedModifierList.add(new ModifierRef(
                                        opModifierItem.modifierId));
                                countByModifiersMenu.put(opModifierItem.modifierId,
                                        curQuantity - opModifierItem.quantity);
                                if (!editModModifierMap.contains(order.orderItems.get(j).orderItemId)) {
                                    editModModifierMap.add(order.orderItems.get(j).orderItemId);
                                }
                            } else {
                                opModifierItemResult.add(opModifierItem);
                            }
                        }
                        order.orderItems.get(j).commonModifiers = opModifierItemResult;
                        if (limitedModifierList.size() > 0) {
                            order.unavailableOrderItems.add(
                                    new OrderMenuItem(orderModifierMenuItem.name,
                                            orderModifierMenuItem.quantity, orderModifierMenuItem.image,
                                            limitedModifierList));
                        }
                    }
                }
            }

        }

        // Each marked line is removed entirely, so its trimmed modifier lists do not stay in
        // orderItems.
        if (editModModifierMap.size() > 0) {
            for (String curModifierItem : editModModifierMap) {
                OrderItemDto currentItem
                        = order.findItemById(curModifierItem);
                order.orderItems.remove(currentItem);
            }
        }

        // The same instance that was passed in, now changed in place.
        return order;
    }
}
