/*
 * Paging and sort settings for a store list query. Each constructor adds a "Created"
 * DistanceSortOrder to the sort list.
 */
package com.mirotra.customer.core.store.network.dtos;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class StoreFilterRequest {

    @SerializedName("sortFilters")
    public List<DistanceSortOrder> sortFilters = new ArrayList<>();

    @SerializedName("filters")
    public List<StoreFilter> filters = new ArrayList<>();

    @SerializedName("skip")
    public Integer skip = 0;

    @SerializedName("take")
    public Integer take = 20;

    @SerializedName("count")
    public Boolean count = null;


    /**
     * Defaults are skip 0 and take 20, with count left null.
     */
    public StoreFilterRequest() {
        sortFilters.add(new DistanceSortOrder("Created", true));
    }

    /**
     * Example: (40, 20) skips the first 40 stores, takes the next 20 and sets count to true.
     */
    public StoreFilterRequest(Integer skip, Integer take) {
        this.skip = skip;
        this.take = take;
        count = true;
        sortFilters.add(new DistanceSortOrder("Created", true));
    }

}
