package history;

import com.mirotra.customer.core.order.network.dtos.OrderDto;

import java.util.List;

import api.ApiResponse;

/**
 * Answer of Profile/GetHistory: one page of the customer's placed orders under "data".
 */
public class HistoryResponse extends ApiResponse<List<OrderDto>> {
}
