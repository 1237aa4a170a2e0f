/*
 * API response whose payload holds a list of PromoSelection entries under the JSON key "results".
 */
package app.result;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.order.network.dtos.PromoSelection;

import java.util.List;

import api.ApiResponse;

public class OrderListResult extends ApiResponse<OrderListResult.OrderListPayload> {
    public static class OrderListPayload {
        @SerializedName("results")
        public List<PromoSelection> results;
    }
}
