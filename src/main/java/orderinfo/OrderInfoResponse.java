package orderinfo;

import com.mirotra.customer.core.order.network.dtos.Order;

import api.ApiResponse;

/**
 * Answer of Orders/GetOrder, Orders/Checkout and Orders/UpdatePaymentProperties: the order itself
 * under "data".
 */
public class OrderInfoResponse extends ApiResponse<Order> {
}
