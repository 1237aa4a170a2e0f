/*
 * Gson-mapped order update with id, order and payment status, a reason and a number; boxed
 * orderNumber stays null when absent.
 */
package app.dto2;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.order.network.dtos.OrderDto;

public class OrderStatusEvent {

    @SerializedName("orderId")
    public String orderId;

    @SerializedName("status")
    public OrderDto.OrderStatus status;

    @SerializedName("payStatus")
    public OrderDto.PaymentStatus payStatus;

    @SerializedName("reason")
    public String reason;

    @SerializedName("orderNumber")
    public Long orderNumber;
}
