/*
 * Request body for a filtered, paged message query, serialized by Gson under the annotated keys.
 * The constructor wraps the single sort order in a new one-element list even when it is null. It
 * keeps the caller's filter list as is, without copying it. The boxed skip and take fields are
 * always set from ints here, so they are never null after construction.
 */
package com.mirotra.customer.core.messages.network.dto;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.store.network.dtos.DistanceSortOrder;
import com.mirotra.customer.core.store.network.dtos.FilterCondition;

import java.util.ArrayList;
import java.util.List;

public class MessagesFilterRequest
{
	@SerializedName("skip")
	public Integer skip;

	@SerializedName("take")
	public Integer take;

	@SerializedName("count")
	public boolean includeCount;

	@SerializedName("sortFilters")
	public List<DistanceSortOrder> sortFilters;

	@SerializedName("filters")
	List<FilterCondition> filters;

	public MessagesFilterRequest(int skip, int take, boolean includeCount, DistanceSortOrder sortFilter, List<FilterCondition> filters)
	{
		this.skip = skip;
		this.take = take;
		this.includeCount = includeCount;
		this.sortFilters = new ArrayList<>();
		this.sortFilters.add(sortFilter);

		this.filters = filters;
	}
}
