/*
 * Holds one line of an order as Gson maps it: identity, quantity, weight, prices and two modifier
 * lists, common and related. applySync merges a synced item with the same orderItemId into this
 * one. It copies quantity, note and prices, then rebuilds both modifier lists from the synced ids,
 * reusing the local modifier objects so their other fields survive. equals treats two items as the
 * same cart entry when menu item, weight and modifier sets match regardless of modifier order,
 * while equalsByFields compares most fields and keeps list order. findModifier and
 * getModifiersCount read across both lists.
 */
package com.mirotra.customer.core.order.network.dtos;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.common.models.Currency2;
import com.mirotra.customer.core.store.network.dtos.ImageDto;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

public class OrderItemDto {

    private static final String LOG_TAG = "OrderItem";

    @SerializedName("orderItemId")
    public String orderItemId = UUID.randomUUID().toString();

    @SerializedName("menuItemId")
    public String menuItemId;

    @SerializedName("name")
    public String name;

    @SerializedName("categoryName")
    public String categoryName;

    @SerializedName("description")
    public String description;

    @SerializedName("quantity")
    public Integer quantity;

    @SerializedName("weight")
    public BigDecimal weight;

    @SerializedName("note")
    public String note;

    @SerializedName("image")
    public ImageDto image;

    /**
     * Boxed so that a value absent from the JSON stays null; isModifiersAvailable reads null as
     * false.
     */
    @SerializedName("isModifiersAvailable")
    public Boolean modifiersAvailable;

    @SerializedName("totalPrice")
    public BigDecimal totalPrice;

    @SerializedName("price")
    public BigDecimal price;

    @SerializedName("basePrice")
    public BigDecimal basePrice;

    @SerializedName("localPrice")
    public BigDecimal localPrice;

    @SerializedName("localTotalPrice")
    public BigDecimal localTotalPrice;
    
    @SerializedName("currency")
    public Currency2 currency;

    @SerializedName("commonModifiers")
    public List<OrderModifierDto> commonModifiers;

    @SerializedName("relatedModifiers")
    public List<OrderModifierDto> relatedModifiers;

    /**
     * False for a free menu item, which the customer cannot take out of the order.
     */
    public boolean removable;

    /**
     * The menu category and the menu (the store's id) the cart found the item in.
     */
    public String categoryId;
    public String menuId;


    // a null list and an empty list count as the same modifiers
    private boolean sameModifiers(List<OrderModifierDto> mods1, List<OrderModifierDto> mods2) {
        if (mods1 == null && mods2 == null) {
            return true;
        }
        if (mods1 == null || mods2 == null) {
            // Reached when exactly one list is null, and the pair matches only if the other one is
            // empty: null and [] give true, null and [A] give false.
            return mods1 == null && mods2.size() == 0 || mods1 != null && mods1.size() == 0 && mods2 == null;
        }
        // if both are not null
        if (mods1.size() != mods2.size()) {
            // Different sizes cannot hold the same modifiers, so no sorting is needed.
            return false;
        } else {
            // Sorting copies by modifierId lets [A,B] and [B,A] compare equal without reordering
            // the item's own lists; list equals then checks each pair's id and quantity.
            List<OrderModifierDto> clone1 = new ArrayList<>(mods1);
            List<OrderModifierDto> clone2 = new ArrayList<>(mods2);
            Collections.sort(clone1);
            Collections.sort(clone2);
            return clone1.equals(clone2);
        }

    }

    /**
     * Gson uses this public no-arg constructor, so the orderItemId initializer runs before the
     * JSON fields are set.
     */
    public OrderItemDto() {
    }

    /**
     * Merges server state into this item. A null argument or one whose orderItemId differs is only
     * logged, so a mismatched sync never overwrites another item.
     */
    public void applySync(OrderItem syncOrderItemDto) {

        if (syncOrderItemDto == null) {
            Logger.warnWithTag(LOG_TAG, "syncOrderDto is null");
            return;
        }

        if (!Objects.equals(orderItemId, syncOrderItemDto.orderItemId)) {
            Logger.errorWithTag(LOG_TAG,
                    "trying to update orderItem with id " + orderItemId + " using syncOrderItemDto with id " + syncOrderItemDto.orderItemId);
            return;
        }

        // Note, quantity and the three prices are taken as sent, nulls included; name, image,
        // weight and the local prices are left as they were.
        note = syncOrderItemDto.note;
        quantity = syncOrderItemDto.quantity;
        basePrice = syncOrderItemDto.basePrice;
        price = syncOrderItemDto.price;
        totalPrice = syncOrderItemDto.totalPrice;

        // Indexes every current modifier from both lists by modifierId, so a synced modifier is
        // found whichever list holds it; when an id appears in both lists, the related entry, put
        // later, wins.
        Map<String, OrderModifierDto> localModifiers = new HashMap<>();
        OrderModifierDto modifierDto;
        if (commonModifiers != null) {
            for (OrderModifierDto dto : commonModifiers) {
                if (TextUtils.isEmpty(dto.modifierId)) {
                    Logger.warnWithTag(LOG_TAG, "local modifier without id");
                } else {
                    localModifiers.put(dto.modifierId, dto);
                }
            }
        }
        if (relatedModifiers != null) {
            for (OrderModifierDto dto : relatedModifiers) {
                if (TextUtils.isEmpty(dto.modifierId)) {
                    Logger.warnWithTag(LOG_TAG, "local modifier without id");
                } else {
                    localModifiers.put(dto.modifierId, dto);
                }
            }
        }

        // Rebuilt in the synced order. A synced id not held locally is logged and dropped, and
        // local modifiers absent from the sync disappear. Example: local [A×1, B×1] and synced
        // [B×3] give [B×3], where B is the same object with its quantity updated.
        if (syncOrderItemDto.commonModifiers != null && !syncOrderItemDto.commonModifiers.isEmpty()) {
            List<OrderModifierDto> list = new ArrayList<>();
            for (OrderModifier syncModifier : syncOrderItemDto.commonModifiers) {
                if (TextUtils.isEmpty(syncModifier.modifierId)) {
                    Logger.warnWithTag(LOG_TAG, "remote modifier without id");
                } else {
                    modifierDto = localModifiers.get(syncModifier.modifierId);
                    if (modifierDto == null) {
                        Logger.warnWithTag(LOG_TAG, "unexpected modifier in syncOrderDto");
                    } else {
                        modifierDto.quantity = syncModifier.quantity;
                        list.add(modifierDto);
                    }
                }
            }
            commonModifiers = list;
        } else {
            commonModifiers = null;
        }

        // Same rebuild for the related list, drawing on the same shared index.
        if (syncOrderItemDto.relatedModifiers != null && !syncOrderItemDto.relatedModifiers.isEmpty()) {
            List<OrderModifierDto> list = new ArrayList<>();
            for (OrderModifier syncModifier : syncOrderItemDto.relatedModifiers) {
                if (TextUtils.isEmpty(syncModifier.modifierId)) {
                    Logger.warnWithTag(LOG_TAG, "remote modifier without id");
                } else {
                    modifierDto = localModifiers.get(syncModifier.modifierId);
                    if (modifierDto == null) {
                        Logger.warnWithTag(LOG_TAG, "unexpected modifier in syncOrderDto");
                    } else {
                        modifierDto.quantity = syncModifier.quantity;
                        list.add(modifierDto);
                    }
                }
            }
            relatedModifiers = list;
        } else {
            relatedModifiers = null;
        }
    }

    /**
     * Divides localTotalPrice by 100 to two decimals, rounding exact halves down: 1234 gives
     * 12.34, 1234.5 gives 12.34 since 12.345 rounds down, and 1234.6 gives 12.35. localTotalPrice
     * must be non-null here.
     */
    public double getLocalTotalPriceValue() {
        return localTotalPrice.divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_DOWN).doubleValue();
    }

    /**
     * Searches the related list before the common one and returns the first modifier with that id,
     * or null; a null or empty id returns null at once.
     */
    public OrderModifierDto findModifier(String modifierItemId) {

        if (TextUtils.isEmpty(modifierItemId)) {
            return null;
        }

        if (!(relatedModifiers == null || relatedModifiers.isEmpty())) {
            for (OrderModifierDto modifier : relatedModifiers) {
                if (Objects.equals(modifierItemId, modifier.modifierId)) {
                    return modifier;
                }
            }
        }

        if (!(commonModifiers == null || commonModifiers.isEmpty())) {
            for (OrderModifierDto modifier : commonModifiers) {
                if (Objects.equals(modifierItemId, modifier.modifierId)) {
                    return modifier;
                }
            }
        }

        return null;
    }

    /**
     * Compares most fields one by one, so two items equal under equals can still differ here by
     * id, quantity, note, prices or modifier order. categoryName, basePrice, currency,
     * modifiersAvailable and the fields without a SerializedName are not compared.
     */
    public boolean equalsByFields(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        OrderItemDto that = (OrderItemDto) o;
        if (!Objects.equals(orderItemId, that.orderItemId)) return false;
        if (!Objects.equals(menuItemId, that.menuItemId)) return false;
        if (!Objects.equals(quantity, that.quantity)) return false;
        if (!Objects.equals(weight, that.weight)) return false;
        if (!Objects.equals(name, that.name)) return false;
        if (!Objects.equals(description, that.description)) return false;
        if (!Objects.equals(note, that.note)) return false;
        if (!Objects.equals(image, that.image)) return false;
        if (!Objects.equals(totalPrice, that.totalPrice)) return false;
        if (!Objects.equals(price, that.price)) return false;
        if (!Objects.equals(localPrice, that.localPrice)) return false;
        if (!Objects.equals(localTotalPrice, that.localTotalPrice)) return false;
        if (!Objects.equals(commonModifiers, that.commonModifiers)) return false;
        return Objects.equals(relatedModifiers, that.relatedModifiers);
    }

    /**
     * Identifies the same kind of cart entry: equal menu item, weight and modifier sets, ignoring
     * orderItemId, quantity, note and prices. menuItemId must be non-null on this item.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        OrderItemDto that = (OrderItemDto) o;

        if (!menuItemId.equals(that.menuItemId)) return false;
        if (!sameModifiers(relatedModifiers, that.relatedModifiers)) return false;
        if (!sameModifiers(commonModifiers, that.commonModifiers)) return false;
        if (!Objects.equals(weight, that.weight)) return false;

        return true;
    }

    /**
     * Hashes only menuItemId and weight, a subset of what equals compares, so equal items always
     * share a hash and items that differ only in modifiers collide.
     */
    @Override
    public int hashCode() {
        int result = menuItemId.hashCode();
        result = 31 * result + (weight != null ? weight.hashCode() : 0);
        return result;
    }

    public boolean isModifiersAvailable() {
        return modifiersAvailable != null ? modifiersAvailable : false;
    }

    /**
     * Counts list entries, not their quantities, with a null list counting as zero: related [A×3]
     * and common [B×1] give 2.
     */
    public int getModifiersCount() {
        int count = 0;

        if (relatedModifiers != null) {
            count += relatedModifiers.size();
        }

        if (commonModifiers != null) {
            count += commonModifiers.size();
        }

        return count;
    }
}
