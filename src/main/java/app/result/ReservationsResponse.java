/*
 * API response whose payload maps the JSON key "reservations" onto the items list of
 * ReservationDto.
 */
package app.result;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.order.network.dtos.ReservationDto;

import java.util.List;

import api.ApiResponse;

public class ReservationsResponse extends ApiResponse<ReservationsResponse.Data> {
    public static class Data {
        @SerializedName("reservations")
        public List<ReservationDto> items;
    }
}
