/*
 * Holds a personal promo's rules as read from JSON and tracks progress on its set items.
 * getFreeMenuItems and getSetItems merge the category and item lists. updateMissing walks the set
 * items to fill totalCount, totalRequired and missingItems, which isCompleted then reads. So
 * isCompleted depends on updateMissing having run, unless the common-quantity relevance is already
 * satisfied.
 */
package com.mirotra.customer.core.promo.network.dto;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.store.network.dtos.DateRangeFilter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import model.PromoItem;
import model.PromoRelevance;
import model.PromoStore;
import model.PromoTarget;
import award.AwardType;

public class PersonalPromo extends FilteredPromo {
    @SerializedName("timePeriods")
    public List<DateRangeFilter> timePeriods;

    @SerializedName("relevantFreeMenuCategories")
    public List<PromoItem> relevantFreeMenuCategories;
    @SerializedName("relevantFreeMenuItems")
    public List<PromoItem> relevantFreeMenuItems;

    @SerializedName("relevantStores")
    public List<PromoStore> relevantStores;

    @SerializedName("relevantMenuCategories")
    public List<PromoTarget> relevantMenuCategories;

    @SerializedName("relevantMenuItems")
    public List<PromoTarget> relevantMenuItems;

    @SerializedName("relevantExcludedMenuItems")
    public List<PromoTarget> relevantExcludedMenuItems;

    @SerializedName("relevantSetItemsWithCommonQuantity")
    public PromoRelevance relevantSetItemsWithCommonQuantity;

    @SerializedName("awardType")
    public AwardType awardType;

    @SerializedName("awardValue")
    public BigDecimal awardValue;

    @SerializedName("receiptTermTotalCost")
    public BigDecimal receiptTermTotalCost;

    // filled in by updateMissing()
    public Integer totalCount;
    public Integer totalRequired;
    public List<String> missingItems;


    public List<PromoItem> getFreeMenuItems() {
        List<PromoItem> items = new ArrayList<>();
        if (relevantFreeMenuCategories != null) items.addAll(relevantFreeMenuCategories);
        if (relevantFreeMenuItems != null) items.addAll(relevantFreeMenuItems);
        // Categories come before items, and an empty result is returned as null instead of an
        // empty list.
        return items.size() > 0 ? items : null;
    }

    @SerializedName("relevantSetCategories")
    public List<PromoItem> relevantSetCategories;

    @SerializedName("relevantSetItems")
    public List<PromoItem> relevantSetItems;

    public List<PromoItem> getSetItems() {
        List<PromoItem> items = new ArrayList<>();
        if (relevantSetCategories != null) items.addAll(relevantSetCategories);
        if (relevantSetItems != null) items.addAll(relevantSetItems);
        return items.size() > 0 ? items : null;
    }

    public boolean isCompleted() {
        // Returns false only when the totals are missing or short and the common-quantity
        // relevance is also absent or unsatisfied; either one alone completes the promo.
        if ((totalRequired == null) || (totalCount == null) || (totalCount < totalRequired)) {
            if ((relevantSetItemsWithCommonQuantity == null) || !relevantSetItemsWithCommonQuantity.isSatisfied()) {
                return false;
            }
        }
        return true;
    }

    public void updateMissing() {
        List<PromoItem> items = getSetItems();
        // With no set items, the totals and missingItems keep their earlier values, which are null
        // unless something set them.
        if ((items != null) && !items.isEmpty()) {
            List<String> list = new ArrayList<>();

            totalCount = 0;
            totalRequired = 0;

            for (PromoItem item : items) {
                // Items with an empty name or a null count are skipped and add nothing to either
                // total.
                if (!TextUtils.isEmpty(item.name) && (item.count != null)) {
                    // A missing quantity is written back to the item as 1.
                    if (item.quantity == null) item.quantity = 1;
                    totalRequired += item.quantity;

                    // Counts are capped at the quantity, so a surplus on one item cannot offset a
                    // shortfall on another in isCompleted.
                    totalCount += Math.min(item.count, item.quantity);

                    // Example: A (quantity 2, count 1) and B (no quantity, count 3) give
                    // totalRequired 3, totalCount 1 + 1 = 2, and missingItems ["A: 1"].
                    int missed = item.count > item.quantity ? 0 : (item.quantity - item.count);
                    if (missed > 0) {
                        // Locale.US keeps the number in ASCII digits whatever the device locale
                        // is.
                        list.add(String.format(Locale.US, "%s: %d", item.name, missed));
                    }
                }
            }

            // When nothing is short, missingItems becomes null, not an empty list.
            missingItems = list.isEmpty() ? null : list;
        }
    }

}
