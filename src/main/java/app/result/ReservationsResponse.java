package app.result;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.order.network.dtos.ReservationDto;

import java.util.List;

import api.ApiResponse;

public class ReservationsResponse extends ApiResponse<ReservationsResponse.ReservationListPayload> {
    public static class ReservationListPayload {
        /**
         * Unlike the other list responses, the key here is "reservations", not "results".
         */
        @SerializedName("reservations")
        public List<ReservationDto> reservations;
    }
}
