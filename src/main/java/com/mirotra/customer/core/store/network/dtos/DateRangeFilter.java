/*
 * Gson-mapped filter body with a start date, an end date and an order service type. All three
 * fields are public and may stay null.
 */
package com.mirotra.customer.core.store.network.dtos;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.order.network.dtos.OrderDto;

import java.util.Date;

public class DateRangeFilter {

    @SerializedName("startDate")
    public Date startDate;

    @SerializedName("endDate")
    public Date endDate;

    @SerializedName("serviceType")
    public OrderDto.OrderType serviceType;
}
