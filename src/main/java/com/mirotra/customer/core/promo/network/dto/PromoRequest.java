/*
 * Builds the JSON body for the filtered-promo POST from a store filter. The one-argument
 * constructor copies location, rounded distance, conditions and sort orders. It appends a region
 * condition and a partner condition when they apply. The paging constructor adds skip, take and
 * the count flag on top.
 */
package com.mirotra.customer.core.promo.network.dto;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.store.entity.AbstractStoreFilter;
import com.mirotra.customer.core.store.entity.StoreColumn;
import com.mirotra.customer.core.store.network.dtos.DistanceSortOrder;
import com.mirotra.customer.core.store.network.dtos.FilterCondition;
import com.mirotra.customer.core.store.network.dtos.StoreFilter;

import app.config.AppBuildConfig;

import java.util.List;

public class PromoRequest {

    @SerializedName("count")
    public boolean count;

    @SerializedName("skip")
    public Integer skip;

    @SerializedName("take")
    public Integer take;

    @SerializedName("filters")
    List<? extends StoreFilter> filters;

    @SerializedName("sortFilters")
    public List<DistanceSortOrder> sortFilters;

    @SerializedName("latitude")
    public Double latitude;

    @SerializedName("longitude")
    public Double longitude;

    @SerializedName("maxDistance")
    public Long maxDistance;

    /**
     * skip and take stay null and count stays false when only the one-argument constructor is
     * used.
     */
    public PromoRequest(AbstractStoreFilter data, int skip, int take, boolean countOn) {
        this(data);
        this.skip = skip;
        this.take = take;

        this.count = countOn;
    }

    /**
     * data must not be null; its settings supply latitude and longitude, and both are null when
     * there are no settings.
     */
    public PromoRequest(AbstractStoreFilter data) {
        latitude = data.getSettings() != null ? data.getSettings().getLatitude() : null;
        longitude = data.getSettings() != null ? data.getSettings().getLongitude() : null;

        maxDistance = data.getDistanceRounded();

        // The region and partner conditions are appended to this list, so it must accept
        // additions.
        List<FilterCondition> conditions = data.getConditions();

            // Both extra conditions compare with EQUALS and join the user's conditions with AND.
            if (Application.getAppComponent().getRegionInfo().hasRegion()){
            FilterCondition regionCondition = new FilterCondition(Application.getAppComponent().getRegionInfo().getRegionId(), StoreColumn.REGION_ID.selectorValue, StoreFilter.FilterOperator.EQUALS, StoreFilter.Conjunction.AND);
                conditions.add(regionCondition);
            }

            String optionalKey = AppBuildConfig.OPTIONAL_KEY;
            // The partner condition is added only when the build sets a non-empty key, and it
            // comes after the region condition.
            if (!TextUtils.isEmpty(optionalKey)){
                FilterCondition partnerCondition = new FilterCondition(optionalKey, StoreColumn.PARTNER_ID.selectorValue, StoreFilter.FilterOperator.EQUALS, StoreFilter.Conjunction.AND);
                conditions.add(partnerCondition);
            }

        this.filters = conditions;

        this.sortFilters = data.getOrders();
    }

}
