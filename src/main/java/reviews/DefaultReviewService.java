/*
 * Forwards both review calls to the order API, which is looked up from the application component
 * on every call. The Singles the API returns are passed back unchanged.
 */
package reviews;

import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.order.network.dtos.OrderDto;
import com.mirotra.customer.core.order.network.dtos.ReviewDto;

import rx.Single;

/**
 * ReviewService over the app's order API (Reviews/GetQuestions, Reviews/AddReview).
 */
public class DefaultReviewService implements ReviewService {

    /**
     * The Single is raw, so callers cast whatever it emits.
     */
    @Override
    public Single getQuestions(String storeId, OrderDto.OrderType orderType) {
        return Application.getAppComponent().getOrderApi().getQuestions2(storeId, orderType);
    }

    @Override
    public Single submitReview(ReviewDto review) {
        return Application.getAppComponent().getOrderApi().addReview2(review);
    }
}
