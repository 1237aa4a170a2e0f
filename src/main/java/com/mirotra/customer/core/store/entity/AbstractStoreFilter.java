/*
 * Holds one set of store search criteria: per-column filter conditions, distance sort orders, a
 * distance radius, an open-now flag, the user's location settings and a label. Conditions are
 * keyed by their column string, so addCondition, replaceConditions and setOpenNow first drop
 * matches for that column and then add. The radius is capped at MAX_LIMIT, and getDistanceRounded
 * turns it into meters, with the cap standing for an unbounded search. Equality and hashing
 * combine settings, distance, conditions and orders; the label and openNow fields themselves are
 * not compared.
 */
package com.mirotra.customer.core.store.entity;

import androidx.annotation.NonNull;

import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.DistanceFormatter;
import com.mirotra.customer.core.common.misc.UserLocation;
import com.mirotra.customer.core.common.models.Identifiable;
import com.mirotra.customer.core.store.network.dtos.StoreFilter;
import com.mirotra.customer.core.store.network.dtos.DistanceSortOrder;
import com.mirotra.customer.core.store.network.dtos.FilterCondition;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

@SuppressWarnings("WeakerAccess")
public abstract class AbstractStoreFilter implements Identifiable {

    /**
     * Returned by getDistanceRounded in place of a converted value once the radius is at or above
     * MAX_LIMIT.
     */
    private static final int DISTANCE_INFINITY = 100000000;
    /**
     * Upper bound for the radius: setDistance clamps anything larger to it, and isMaxDistance
     * treats reaching it as the unlimited case.
     */
    public static final int MAX_LIMIT = 250;

    /**
     * Read from the app config when the class is initialised, so the application component must be
     * available before any filter class is first loaded; it is both the starting radius and the
     * one reset restores.
     */
    private static final int DEFAULT_LIMIT = Application.getAppComponent().getAppConfig().getDefaultDistance();

    public final String filterId;

    public static final String DEFAULT_ID = "default";

    protected UserLocation settings;

    protected List<FilterCondition> conditions;
    protected List<DistanceSortOrder> orders;
    protected String label;
    protected boolean openNow;

    private int distance;

    /**
     * Both constructors start with the default radius and empty, mutable condition and order
     * lists; this one uses DEFAULT_ID as the identifier getId returns.
     */
    public AbstractStoreFilter() {
        this.filterId = DEFAULT_ID;
        setDistance(DEFAULT_LIMIT);

        conditions = new ArrayList<>();
        orders = new ArrayList<>();
    }

    public AbstractStoreFilter(@NonNull String id)
    {
        this.filterId = id;
        setDistance(DEFAULT_LIMIT);

        conditions = new ArrayList<>();
        orders = new ArrayList<>();
    }

    /**
     * Drops every condition whose column matches name ignoring case, then appends all the given
     * ones, so several conditions may share one column here, unlike with addCondition.
     */
    public void replaceConditions(String name, List<FilterCondition> conditions) {
        removeConditionsFor(name);
        this.conditions.addAll(conditions);
    }

    /**
     * Keeps at most one condition per column on this path: an earlier one for the same column, in
     * any letter case, is removed before the new one is appended at the end.
     */
    public void addCondition(FilterCondition filterCondition) {
        removeConditionsFor(filterCondition.column);
        conditions.add(filterCondition);
    }

    public void setOrder(DistanceSortOrder distanceSortOrder) {
        orders.clear();
        orders.add(distanceSortOrder);
    }

    /**
     * Keeps the caller's list itself, so later setOrder or clearOrders calls change that list, and
     * they fail if it cannot be modified.
     */
    public void setOrders(List<DistanceSortOrder> distanceSortOrders) {
        this.orders = distanceSortOrders;
    }

    public int getDistance() {
        return distance;
    }

    /**
     * Radius in meters for requests: at or above MAX_LIMIT it returns DISTANCE_INFINITY; otherwise
     * DistanceFormatter.isMetric picks the kilometre or mile helper, and its result is rounded to
     * the nearest whole number.
     */
    public long getDistanceRounded() {
        if (isMaxDistance()) {
            return DISTANCE_INFINITY;
        }

        if (DistanceFormatter.isMetric()) {
            return Math.round(DistanceFormatter.kmToMeters((float) distance));
        }

        return Math.round(DistanceFormatter.milesToMeters((float) distance));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so an instance never equals an instance of a
        // different subclass.
        if (o == null || getClass() != o.getClass()) return false;

        AbstractStoreFilter that = (AbstractStoreFilter) o;

        if (that.distance != distance) return false;
        if (settings != null ? !settings.equals(that.settings) : that.settings != null)
            return false;
        if (conditions != null ? !conditions.equals(that.conditions) : that.conditions != null)
            return false;
        return orders != null ? orders.equals(that.orders) : that.orders == null;
    }

    @Override
    public int hashCode() {
        int result = settings != null ? settings.hashCode() : 0;
        long distanceLong = distance;
        // Folds the widened distance into an int; for a non-negative radius the high half is zero,
        // so a distance of 5 contributes 5.
        result = 31 * result + (int)(distanceLong ^ (distanceLong >>> 32));
        result = 31 * result + (conditions != null ? conditions.hashCode() : 0);
        result = 31 * result + (orders != null ? orders.hashCode() : 0);
        return result;
    }

    public int getConditionCount() {
        return conditions.size();
    }

    /**
     * When openNow is set, this first replaces the opening-time condition with one stamped with
     * the current time, so each call returns a fresh Date. The result is a copy, whereas getOrders
     * returns the live list.
     */
    public List<FilterCondition> getConditions() {
        if (openNow) {
            addOpenTimeCondition();
        }
        return new ArrayList<>(conditions);
    }

    /**
     * Collects the toFilterCondition form of every condition whose column exactly equals name; an
     * empty list means none matched.
     */
    public List<StoreFilter> getMatchingFilters(String name) {
        List<StoreFilter> matchingFilters = new ArrayList<>();
        for (StoreFilter filterCondition : conditions) {
            if (filterCondition.column.equals(name)) {
                matchingFilters.add(filterCondition.toFilterCondition());
            }
        }
        return matchingFilters;
    }

    public UserLocation getSettings() {
        return settings;
    }

    public String getLabel() {
        return label;
    }

    public List<DistanceSortOrder> getOrders() {
        return orders;
    }

    /**
     * This lookup and the two below use case-sensitive equals and return the first match or null,
     * whereas removeConditionsFor matches ignoring case.
     */
    public StoreFilter findConditionByColumn(String column) {
        for (StoreFilter condition : conditions) {
            if (condition.column.equals(column)) {
                return condition;
            }
        }
        return null;
    }

    public FilterCondition getConditionValue(String column) {
        for (StoreFilter condition : conditions) {
            if (condition.column.equals(column)) {
                return condition.toFilterCondition();
            }
        }
        return null;
    }

    public StoreFilter findConditionBySelector(StoreColumn col) {
        for (StoreFilter condition : conditions) {
            if (condition.column.equals(col.selectorValue)) {
                return condition;
            }
        }
        return null;
    }

    public boolean isDefaultDistance() {
        // Compares against the configured default, which reset restores.
        return distance == DEFAULT_LIMIT;
    }

    public boolean isMaxDistance() {
        return distance >= MAX_LIMIT;
    }

    public boolean isOpenNow() {
        return openNow;
    }

    /**
     * Removing through the iterator drops matching entries during the walk without a
     * ConcurrentModificationException.
     */
    public void removeConditionsFor(String filterColumn) {
        Iterator<FilterCondition> it = conditions.iterator();
        while (it.hasNext()) {
            if (it.next().column.equalsIgnoreCase(filterColumn)) {
                it.remove();
            }
        }
    }

    private void addOpenTimeCondition() {
        addCondition(new FilterCondition(new Date(), StoreColumn.OPENING_TIME.selectorValue, StoreFilter.FilterOperator.EQUALS, StoreFilter.Conjunction.AND));
    }

    /**
     * Clears all conditions, including any opening-time one, and restores the default radius and
     * openNow flag; orders, label and settings are kept.
     */
    public void reset() {
        conditions.clear();
        distance = DEFAULT_LIMIT;
        openNow = false;
    }

    public void clearOrders() {
        orders.clear();
    }

    /**
     * Only the upper end is bounded: 300 becomes 250, while zero or negative values are stored as
     * given.
     */
    public void setDistance(int distance) {
        if (distance > MAX_LIMIT) {
            distance = MAX_LIMIT;
        }

        this.distance = distance;
    }

    /**
     * Stores the caller's list by reference, so later addCondition or reset calls modify that
     * list.
     */
    public void setConditions(List<FilterCondition> conditions) {
        this.conditions = conditions;
    }

    public void setSettings(UserLocation settings) {
        this.settings = settings;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Turning the flag on adds an OPENING_TIME condition stamped with the current time, replacing
     * any earlier one; turning it off removes every OPENING_TIME condition.
     */
    public void setOpenNow(boolean openNow) {
        this.openNow = openNow;

        if (openNow) {
            addCondition(new FilterCondition(new Date(), StoreColumn.OPENING_TIME.selectorValue, StoreFilter.FilterOperator.EQUALS, StoreFilter.Conjunction.AND));
        } else {
            removeConditionsFor(StoreColumn.OPENING_TIME.selectorValue);
        }
    }

    @NonNull
    @Override
    public String getId() {
        return filterId;
    }
}
