/*
 * Holds one store's menu as Gson-mapped categories, with a caller-supplied timestamp and an
 * optional menu date, and is identified by the store id. findProductById searches the categories
 * in order, and matchesMenuDate tells whether this menu belongs to a requested date.
 */
package com.mirotra.customer.core.store.entity;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.common.models.Identifiable;
import com.mirotra.customer.core.store.network.dtos.MenuCategory;
import com.mirotra.customer.core.store.network.dtos.MenuItem3;

import java.util.Date;
import java.util.List;

public class StoreMenu implements Identifiable {
    @SerializedName("storeId")
    public String storeId;

    @SerializedName("menuCategoryDtoList")
    public List<MenuCategory> menuCategories;

    @SerializedName("timestamp")
    public Long timestamp;

    @SerializedName("menuDate")
    public Date menuDate;

    @Override
    @NonNull
    public String getId() {
        return storeId;
    }

    /**
     * Leaves menuDate null, which matchesMenuDate pairs only with a null requested date.
     */
    public StoreMenu(String storeId, List<MenuCategory> menuCategories, Long timestamp) {
        this.storeId = storeId;
        this.menuCategories = menuCategories;
        this.timestamp = timestamp;
    }

    public StoreMenu(String storeId, List<MenuCategory> menuCategories, Long timestamp, Date menuDate) {
        this.storeId = storeId;
        this.menuCategories = menuCategories;
        this.timestamp = timestamp;
        this.menuDate = menuDate;
    }

    /**
     * Returns null for a null or empty id and for a missing or empty category list; otherwise the
     * first category whose findItemById returns an item supplies the result.
     */
    public MenuItem3 findProductById(String productId) {
        if (TextUtils.isEmpty(productId)) {
            return null;
        }

        if (menuCategories == null || menuCategories.isEmpty()) {
            return null;
        }

        for (MenuCategory mc : menuCategories) {
            MenuItem3 targetItem = mc.findItemById(productId);
            if (targetItem != null) {
                return targetItem;
            }
        }
        return null;
    }

    /**
     * True when both dates are null or when Date.equals holds; that compares milliseconds, so two
     * times on the same day do not match.
     */
    public boolean matchesMenuDate(Date date) {
        return (menuDate != null && menuDate.equals(date)) || (menuDate == null && date == null);
    }
}
