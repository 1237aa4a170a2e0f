/*
 * Gson response envelope whose "results" array is mapped onto a list of ReviewQuestionDto items.
 */
package app.dto;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.order.network.dtos.ReviewQuestionDto;

import java.util.List;

import api.ApiResponse;

public class OrdersResponse extends ApiResponse<OrdersResponse.Data> {
    public static class Data {
        @SerializedName("results")
        public List<ReviewQuestionDto> orders;
    }
}
