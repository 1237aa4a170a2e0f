/*
 * Gson response envelope whose payload carries the order type, read from the JSON key "type".
 */
package app.dto;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.order.network.dtos.OrderDto;

import api.ApiResponse;

public class OrderTypeResponse extends ApiResponse<OrderTypeResponse.Payload> {
    public static class Payload {
        @SerializedName("type")
        public OrderDto.OrderType orderType;
    }
}
