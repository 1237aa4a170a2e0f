/*
 * Carries a store, a plan and a date range for a reservation call; the constructor sets all four
 * fields, and Gson writes the dates in its configured date format.
 */
package com.mirotra.customer.core.order.network.dtos;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class ReservationRequestDto {

    @SerializedName("storeId")
    public String storeId;

    @SerializedName("planId")
    public String planId;

    @SerializedName("dateFrom")
    public Date dateFrom;
    @SerializedName("dateTo")
    public Date dateTo;


    public ReservationRequestDto(String storeId, String planId, Date dateFrom, Date dateTo) {
        this.storeId = storeId;
        this.planId = planId;
        this.dateFrom = dateFrom;
        this.dateTo = dateTo;
    }
}
