/*
 * A reservation tied to an order: the table ids on one plan, booked for the span from dateFrom to
 * dateTo, as Gson maps it.
 */
package com.mirotra.customer.core.order.network.dtos;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

public class ReservationDto {

    @SerializedName("orderId")
    public String orderId;

    @SerializedName("tableIds")
    public List<String> tableIds;

    @SerializedName("planId")
    public String planId;

    @SerializedName("dateFrom")
    public Date dateFrom;
    @SerializedName("dateTo")
    public Date dateTo;
}
