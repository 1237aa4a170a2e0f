/*
 * Filter stored under the fixed STORE_FILTER_KEY id, with a condition count adjusted for display.
 */
package com.mirotra.customer.core.store.entity;

public class StoreFilter extends AbstractStoreFilter {

    public static final String STORE_FILTER_KEY = "store_filter";

    public StoreFilter() {
        super(STORE_FILTER_KEY);
    }

    /**
     * Subtracts one each for NAME, POLYLINE and FAVORITE when present and adds one for a
     * non-default radius: Name and City conditions with a changed radius give 2 - 1 + 1 = 2.
     */
    @Override
    public int getConditionCount() {
        int count = conditions.size();
        if (findConditionBySelector(StoreColumn.NAME) != null) {
            count--;
        }
        if (findConditionBySelector(StoreColumn.POLYLINE) != null) {
            count--;
        }
        if (findConditionBySelector(StoreColumn.FAVORITE) != null) {
            count--;
        }

        if (!isDefaultDistance()) {
            count++;
        }
        return count;
    }
}
