/*
 * Builds the rows of the promo filter list from an AbstractStoreFilter's current state and applies
 * a tapped row back to that filter. buildFilters emits, per section, a header row, an 'all' row
 * checked when the column has no condition, then option rows checked from the filter's matching
 * conditions. toggleFilter reads the tapped FilterItem's title, flags and values and adds,
 * replaces or removes conditions for that column, or flips the open-now flag for the opening-time
 * row. Both methods key rows by PromoSelector.selectorValue, so a row built by one is recognised
 * by the other only through that shared value.
 */
package app.promo;

import com.mirotra.customer.core.browse.adapters.FilterAdapter.FilterProvider;
import com.mirotra.customer.core.order.network.dtos.OrderDto.OrderType;
import com.mirotra.customer.core.store.entity.AbstractStoreFilter;
import com.mirotra.customer.core.store.network.dtos.DistanceSortOrder;
import com.mirotra.customer.core.store.network.dtos.FilterCondition;
import com.mirotra.customer.core.store.network.dtos.StoreFilter;
import com.yumasoft.ypos.tashkent.customer.R;

import award.AwardType;
import app.storelist.FilterItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PromoFilterFactory implements FilterProvider {
    /**
     * True when the filter has no condition on the column, or that condition's value is null; this
     * drives the checked state of the 'all' rows.
     */
    private Boolean isMissingValue(AbstractStoreFilter filter, String key) {
        StoreFilter condition = filter.findConditionByColumn(key);

        return condition == null || condition.value == null;
    }

    /**
     * Returns TRUE as soon as one non-null condition on the column matches the value; FALSE when
     * none match or the column has no conditions.
     */
    private Boolean hasMatch(AbstractStoreFilter filter, String key, String value) {
        List<StoreFilter> conditions = filter.getMatchingFilters(key);

        for (StoreFilter condition : conditions) {
            if (condition != null && condition.matches(value)) {
                return Boolean.TRUE;
            }
        }

        return Boolean.FALSE;
    }

    /**
     * Opening time is stored as the filter's open-now flag, not as a column condition.
     */
    private Boolean isOpenOnly(AbstractStoreFilter filter) {
        return filter.isOpenNow();
    }

    /**
     * True when the first sort order's column equals value ignoring case; FALSE when the filter
     * has no sort orders.
     */
    private Boolean matchesFirstType(AbstractStoreFilter filter, String value) {
        List<DistanceSortOrder> orders = filter.getOrders();

        if (!orders.isEmpty()) {
            return orders.get(0).column.equalsIgnoreCase(value);
        }

        return Boolean.FALSE;
    }

    @Override
    public List<FilterItem> buildFilters(AbstractStoreFilter filter) {
        List<FilterItem> filters = new ArrayList<>();

        // award type
        filters.add(new FilterItem(PromoSelector.AWARD_TYPE.nameRes));
        // The 'all' row carries a null value, which toggleFilter treats as clearing every
        // award-type condition.
        filters.add(new FilterItem(PromoSelector.AWARD_TYPE.selectorValue, null, isMissingValue(filter, PromoSelector.AWARD_TYPE.selectorValue), R.string.all_service_types));

        List<String> priceReductionValues = new ArrayList<>();
        priceReductionValues.add(AwardType.PRICE_REDUCTION.filterValue);
        priceReductionValues.add(AwardType.PERCENT_REDUCTION.filterValue);

        // Price and percent reduction share one row holding both values; its checked state is
        // computed from the price-reduction value alone.
        filters.add(FilterItem.rowItem(PromoSelector.AWARD_TYPE.selectorValue, priceReductionValues, hasMatch(filter, PromoSelector.AWARD_TYPE.selectorValue, AwardType.PRICE_REDUCTION.filterValue), AwardType.PRICE_REDUCTION.nameRes));
        filters.add(new FilterItem(PromoSelector.AWARD_TYPE.selectorValue, AwardType.POINTS.filterValue, hasMatch(filter, PromoSelector.AWARD_TYPE.selectorValue, AwardType.POINTS.filterValue), AwardType.POINTS.nameRes));

        List<String> freeItemValues = new ArrayList<>();
        freeItemValues.add(AwardType.FREE_ITEMS.filterValue);
        freeItemValues.add(AwardType.FREE_ITEMS_TO_CHOOSE.filterValue);

        // Both free-item award types share one row, checked from the FREE_ITEMS value alone.
        filters.add(FilterItem.rowItem(PromoSelector.AWARD_TYPE.selectorValue, freeItemValues, hasMatch(filter, PromoSelector.AWARD_TYPE.selectorValue, AwardType.FREE_ITEMS.filterValue), AwardType.FREE_ITEMS.nameRes));

        // opening time
        filters.add(new FilterItem(PromoSelector.OPENING_TIME.nameRes));
        // Checked from the open-now flag; toggleFilter recognises this row by its title and
        // handles it before any condition logic.
        filters.add(new FilterItem(PromoSelector.OPENING_TIME.selectorValue, null, isOpenOnly(filter), true, R.string.show_only_open));

        // service types
        filters.add(new FilterItem(PromoSelector.SERVICE_TYPES.nameRes));
        filters.add(new FilterItem(PromoSelector.SERVICE_TYPES.selectorValue, null, isMissingValue(filter, PromoSelector.SERVICE_TYPES.selectorValue), R.string.all_service_types));
        filters.add(new FilterItem(PromoSelector.SERVICE_TYPES.selectorValue, OrderType.TAKE_OUT.filterValue, hasMatch(filter, PromoSelector.SERVICE_TYPES.selectorValue, OrderType.TAKE_OUT.filterValue), OrderType.TAKE_OUT.nameRes));
        filters.add(new FilterItem(PromoSelector.SERVICE_TYPES.selectorValue, OrderType.DELIVERY.filterValue, hasMatch(filter, PromoSelector.SERVICE_TYPES.selectorValue, OrderType.DELIVERY.filterValue), OrderType.DELIVERY.nameRes));
        filters.add(new FilterItem(PromoSelector.SERVICE_TYPES.selectorValue, OrderType.DINE_IN.filterValue, hasMatch(filter, PromoSelector.SERVICE_TYPES.selectorValue, OrderType.DINE_IN.filterValue), OrderType.DINE_IN.nameRes));

        return filters;
    }

    @Override
    public boolean toggleFilter(AbstractStoreFilter storeFilter, FilterItem item) {
        // The opening-time row never becomes a condition: it sets open-now to the opposite of
        // item.enabled and returns false.
        if (item.title.equals(PromoSelector.OPENING_TIME.selectorValue)) {
            storeFilter.setOpenNow(!item.enabled);

            return false;
        }

        // Items that are not visible change nothing and fall through to return true.
        if (item.visible) {
            if (item.expanded) {
                // Row items become one EQUALS condition per value, joined by OR except the last,
                // which gets AND; values [PRICE_REDUCTION, PERCENT_REDUCTION] give PRICE_REDUCTION
                // with OR, then PERCENT_REDUCTION with AND.
                StoreFilter.Conjunction conjunction = StoreFilter.Conjunction.OR;
                Iterator<String> iter = item.values.iterator();
                List<FilterCondition> conditions = new ArrayList<>();

                // iterate through values and create filter conditions
                while (iter.hasNext()) {
                    String value = iter.next();

                    // Checked before building the condition, so a single-value row yields just one
                    // AND condition.
                    if (!iter.hasNext()) {
                        conjunction = StoreFilter.Conjunction.AND;
                    }

                    conditions.add(new FilterCondition(value, item.title, StoreFilter.FilterOperator.EQUALS, conjunction, item.hint));
                }

                storeFilter.replaceConditions(item.title, conditions);
            } else if (item.subtitle == null) { // 'all' item: remove every condition of this selector
                storeFilter.removeConditionsFor(item.title);
            } else {
                // A checked option adds its EQUALS condition when not enabled, or, when enabled,
                // removes every condition on the column rather than only this value; both paths
                // return false.
                if (item.checked) {
                    if (!item.enabled) {
                        storeFilter.addCondition(new FilterCondition(item.subtitle, item.title, StoreFilter.FilterOperator.EQUALS, StoreFilter.Conjunction.AND, item.hint));
                    } else {
                        storeFilter.removeConditionsFor(item.title);
                    }

                    return false;
                } else {
                    // An unchecked option adds an AND EQUALS condition for its value, and the
                    // method then returns true.
                    storeFilter.addCondition(new FilterCondition(item.subtitle, item.title, StoreFilter.FilterOperator.EQUALS, StoreFilter.Conjunction.AND, item.hint));
                }
            }
        }

        // Reached for invisible items, row items, 'all' items and unchecked options.
        return true;
    }
}
