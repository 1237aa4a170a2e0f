/*
 * The results are raw Singles, so the type of the value each one emits is not in the signature and
 * depends on the implementation.
 */
package checkout;

import com.mirotra.customer.core.common.network.errors.PosError;
import com.mirotra.customer.core.order.network.dtos.OrderDto;

import rx.Single;

/**
 * Server side of the order's way to checkout: saving the draft, points, free items, placing and
 * cancelling. Each call is sent when the returned stream is subscribed to.
 */
public interface CheckoutService {

    /**
     * Creates or updates the order; the decorator shapes the details of the errors the server
     * sends back.
     */
    Single checkout(OrderDto order, PosError.DetailsDecorator decorator);

    /**
     * Spends the given number of loyalty points on the order.
     */
    Single setTip(String orderId, Integer points);

    /**
     * In DefaultCheckoutService this cancels the order on the server.
     */
    Single deleteOrder(String orderId);

    /**
     * In DefaultCheckoutService this is the order API's getAvailableFreeItems2 call for the order
     * and the store.
     */
    Single getAvailableFreeItems(String orderId, String storeId);

    /**
     * Places the saved draft; the result carries the placed order.
     */
    Single placeOrder(String orderId);

    /**
     * Ends a payment left in process for the order, so that the order can be checked out again.
     */
    Single resolvePaymentInProcess(String orderId, String storeId);
}
