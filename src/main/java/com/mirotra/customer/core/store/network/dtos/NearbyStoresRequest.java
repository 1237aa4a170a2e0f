/*
 * Builds the body for a nearby-stores query from an AbstractStoreFilter. It copies the location,
 * rounded distance, label, filter conditions and sort orders, and can add a partner condition from
 * the build config. The paged constructor adds skip and take on top of the same data.
 */
package com.mirotra.customer.core.store.network.dtos;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.store.entity.AbstractStoreFilter;
import com.mirotra.customer.core.store.entity.StoreColumn;

import java.util.List;

import app.config.AppBuildConfig;

public class NearbyStoresRequest {
    @SerializedName("filters")
    List<? extends StoreFilter> filters;

    @SerializedName("skip")
    public Integer skip;

    @SerializedName("take")
    public Integer take;

    @SerializedName("sortFilters")
    public List<DistanceSortOrder> sortFilters;

    @SerializedName("latitude")
    public Double latitude;

    @SerializedName("longitude")
    public Double longitude;

    @SerializedName("maxDistance")
    public Long maxDistance;

    @SerializedName("regionId")
    public String regionId;

    public NearbyStoresRequest(AbstractStoreFilter filter) {
        // Without settings, both coordinates stay null rather than defaulting to zero.
        latitude = filter.getSettings() != null ? filter.getSettings().getLatitude() : null;
        longitude = filter.getSettings() != null ? filter.getSettings().getLongitude() : null;
        maxDistance = filter.getDistanceRounded();
        // The filter's label is sent as the region id.
        regionId = filter.getLabel();
        List<FilterCondition> conditions = filter.getConditions();
        // When the build config's OPTIONAL_KEY is non-empty, this appends to the list returned by
        // getConditions an AND-joined condition requiring the partner id column to equal that key.
        if (!TextUtils.isEmpty(AppBuildConfig.OPTIONAL_KEY)) {
            conditions.add(new FilterCondition(AppBuildConfig.OPTIONAL_KEY, StoreColumn.PARTNER_ID.selectorValue,
                    StoreFilter.FilterOperator.EQUALS, StoreFilter.Conjunction.AND));
        }
        filters = conditions;
        sortFilters = filter.getOrders();
    }

    /**
     * Paged variant; the one-argument constructor leaves skip and take null.
     */
    public NearbyStoresRequest(AbstractStoreFilter filter, int skip, int take) {
        this(filter);
        this.skip = skip;
        this.take = take;
    }
}
