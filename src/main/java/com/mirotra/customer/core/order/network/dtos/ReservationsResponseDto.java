/*
 * An API response listing reservations for one store, extending ApiResponse so its inherited
 * fields arrive alongside storeId and the list.
 */
package com.mirotra.customer.core.order.network.dtos;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import api.ApiResponse;

public class ReservationsResponseDto extends ApiResponse {

    @SerializedName("storeId")
    public String storeId;

    @SerializedName("reservations")
    public List<ReservationDto> reservations;
}
