/*
 * Generic page holding a count and a results list. Gson needs the full parameterised type, such as
 * a TypeToken, to build typed T items.
 */
package com.mirotra.customer.core.store.network.dtos;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PagedResult<T> {

    @SerializedName("count")
    public int count;

    @SerializedName("results")
    public List<T> results;


}
