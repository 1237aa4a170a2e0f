/*
 * Turns the current store filter into FilterItem rows and turns taps on those rows back into
 * filter changes. buildFilters sets each row's enabled flag from the filter's conditions, open-now
 * flag and orders, so enabled means the option is active. toggleFilter dispatches on the tapped
 * item's title, visible, subtitle and checked to set open-now, add or remove an EQUALS condition,
 * or set the sort order. The promo condition found on the first build is kept and reused by later
 * builds.
 */
package app.storelist;

import android.text.TextUtils;

import com.mirotra.customer.core.auth.AuthHelper;
import com.mirotra.customer.core.browse.adapters.FilterAdapter;
import com.mirotra.customer.core.order.network.dtos.OrderDto;
import com.mirotra.customer.core.store.entity.AbstractStoreFilter;
import com.mirotra.customer.core.store.entity.StoreColumn;
import com.mirotra.customer.core.store.network.dtos.DistanceSortOrder;
import com.mirotra.customer.core.store.network.dtos.FilterCondition;
import com.mirotra.customer.core.store.network.dtos.StoreFilter;
import com.yumasoft.ypos.tashkent.customer.R;

import java.util.ArrayList;
import java.util.List;

public class FilterOptionsProvider implements FilterAdapter.FilterProvider {

    /**
     * Set once from the STORE_ID condition and never cleared, so the promo section keeps showing
     * after that condition leaves the filter.
     */
    private FilterCondition storeFilter;

    @Override
    public List<FilterItem> buildFilters(AbstractStoreFilter filter) {
        List<FilterItem> list = new ArrayList<>();

        // The int-only constructor makes a HEADER whose position holds the string resource id.
        list.add(new FilterItem(R.string.filter_show_label));

        // checked true selects the SWITCH kind; enabled mirrors the filter's open-now flag.
        list.add(new FilterItem(
                StoreColumn.OPENING_TIME.selectorValue, null,
                isOpenNow(filter), true,
                R.string.show_only_open));

        // The favorite switch is added only while a user is logged in.
        if (AuthHelper.isLoggedIn()) {
            list.add(new FilterItem(
                    StoreColumn.FAVORITE.selectorValue, "1",
                    isFavorite(filter), true,
                    R.string.show_only_favorite));
        }

        if (storeFilter == null) {
            storeFilter = filter.getConditionValue(StoreColumn.STORE_ID.selectorValue);
        }

        // Needs both a promo condition and a non-empty label; the label becomes hint, so this
        // switch keeps position 0.
        if (storeFilter != null && !TextUtils.isEmpty(storeFilter.label)) {
            list.add(new FilterItem(R.string.promo_filter_title));
            list.add(new FilterItem(
                    storeFilter.column, (String) storeFilter.value,
                    hasMatch(filter, storeFilter.column, (String) storeFilter.value), true,
                    storeFilter.label));
        }

        list.add(new FilterItem(StoreColumn.SERVICE_TYPES.nameRes));
        // A null subtitle marks the "all" row: it is active when there is no service-type
        // condition or its value is null, and tapping it removes every service-type condition.
        list.add(new FilterItem(
                StoreColumn.SERVICE_TYPES.selectorValue, null,
                isUnset(filter, StoreColumn.SERVICE_TYPES.selectorValue),
                R.string.all_service_types));
        // Each service type is a ROW that is active when any matching filter matches its value.
        list.add(new FilterItem(
                StoreColumn.SERVICE_TYPES.selectorValue, OrderDto.OrderType.TAKE_OUT.filterValue,
                hasMatch(filter, StoreColumn.SERVICE_TYPES.selectorValue, OrderDto.OrderType.TAKE_OUT.filterValue),
                OrderDto.OrderType.TAKE_OUT.nameRes));
        list.add(new FilterItem(
                StoreColumn.SERVICE_TYPES.selectorValue, OrderDto.OrderType.DELIVERY.filterValue,
                hasMatch(filter, StoreColumn.SERVICE_TYPES.selectorValue, OrderDto.OrderType.DELIVERY.filterValue),
                OrderDto.OrderType.DELIVERY.nameRes));
        list.add(new FilterItem(
                StoreColumn.SERVICE_TYPES.selectorValue, OrderDto.OrderType.DINE_IN.filterValue,
                hasMatch(filter, StoreColumn.SERVICE_TYPES.selectorValue, OrderDto.OrderType.DINE_IN.filterValue),
                OrderDto.OrderType.DINE_IN.nameRes));

        // The distance slider and the distance sort row both appear only when the filter has
        // settings.
        if (filter.getSettings() != null) {
            list.add(FilterItem.sliderItem(StoreColumn.DISTANCE.selectorValue, R.string.store_filter_selector_distance));
        }

        list.add(new FilterItem(R.string.browseFilterSortByLabel));
        // Sort rows are hidden ROWs: rating sorts descending, distance ascending, and each is
        // active when its column is first in the orders.
        list.add(new FilterItem(
                StoreColumn.RATING.selectorValue, true,
                isFirstEquals(filter, StoreColumn.RATING.selectorValue),
                StoreColumn.RATING.nameRes));

        if (filter.getSettings() != null) {
            list.add(new FilterItem(
                    StoreColumn.DISTANCE.selectorValue, false,
                    isFirstEquals(filter, StoreColumn.DISTANCE.selectorValue),
                    StoreColumn.DISTANCE.nameRes));
        }

        return list;
    }

    @Override public boolean toggleFilter(AbstractStoreFilter filter, FilterItem item) {
        // Matched by title first, so title must be non-null; enabled, visible and checked are
        // unboxed wherever they are reached.
        if (item.title.equals(StoreColumn.OPENING_TIME.selectorValue)) {
            filter.setOpenNow(!item.enabled);
            return false;
        }

        if (item.visible) {
            if (item.subtitle == null) {
                filter.removeConditionsFor(item.title);
            } else {
                // A switch flips: an inactive one adds an EQUALS/AND condition carrying hint, and
                // an active one removes every condition for its title column.
                if (item.checked) {
                    if (!item.enabled) {
                        filter.addCondition(new FilterCondition(item.subtitle, item.title, StoreFilter.FilterOperator.EQUALS, StoreFilter.Conjunction.AND, item.hint));
                    } else { filter.removeConditionsFor(item.title); }

                    return false;
                } else {
                    // An unchecked ROW adds its condition whatever its enabled state.
                    filter.addCondition(new FilterCondition(item.subtitle, item.title, StoreFilter.FilterOperator.EQUALS, StoreFilter.Conjunction.AND, item.hint));
                }
            }
        } else {
            // The sort row's title is the column and descending gives the direction.
            filter.setOrder(new DistanceSortOrder(item.title, item.descending));
        }

        // True for ROW selections and sort changes; the open-now and switch paths return false
        // earlier.
        return true;
    }

    private Boolean isFavorite(AbstractStoreFilter filter) {
        // Active when a FAVORITE condition exists with the EQUALS operator.
        StoreFilter f = filter.findConditionBySelector(StoreColumn.FAVORITE);
        return f != null && f.operator == StoreFilter.FilterOperator.EQUALS;
    }

    private Boolean isUnset(AbstractStoreFilter filter, String selector) {
        StoreFilter f = filter.findConditionByColumn(selector);
        return f == null || f.value == null;
    }

    private Boolean hasMatch(AbstractStoreFilter filter, String selector, String value) {
        // Null entries are skipped, and any single match is enough.
        for (StoreFilter f : filter.getMatchingFilters(selector)) { if (f != null && f.matches(value)) return true; }
        return false;
    }

    private Boolean isOpenNow(AbstractStoreFilter filter) {
        return filter.isOpenNow();
    }

    private Boolean isFirstEquals(AbstractStoreFilter filter, String selector) {
        List<DistanceSortOrder> orders = filter.getOrders();
        // Only the first order counts, compared case-insensitively; an empty list gives false.
        return !orders.isEmpty() && orders.get(0).column.equalsIgnoreCase(selector);
    }
}
