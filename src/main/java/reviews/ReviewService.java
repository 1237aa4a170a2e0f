/*
 * Declares the two review calls. Each returns a raw Single whose element type the compiler does
 * not check; DefaultReviewService implements both.
 */
package reviews;

import com.mirotra.customer.core.order.network.dtos.OrderDto;
import com.mirotra.customer.core.order.network.dtos.ReviewDto;

import rx.Single;

/**
 * Review questions of a store and the customer's review of an order.
 */
public interface ReviewService {

    /**
     * Emits the OrdersResponse that lists the questions for the store and order type.
     */
    Single getQuestions(String storeId, OrderDto.OrderType orderType);

    Single submitReview(ReviewDto review);
}
