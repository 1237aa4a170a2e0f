/*
 * Each method forwards its arguments to one order API call and returns that call's Single
 * unchanged; the exception is deleteOrder, which converts its result with toSingle.
 */
package checkout;

import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.network.errors.PosError;
import com.mirotra.customer.core.order.network.dtos.OrderDto;

import order.api.OrderApi;
import rx.Single;

/**
 * CheckoutService over the app's order API.
 */
public class DefaultCheckoutService implements CheckoutService {

    /**
     * The API is fetched from the app component on every call rather than cached, so each request
     * uses the component's current OrderApi.
     */
    private static OrderApi api() {
        return Application.getAppComponent().getOrderApi();
    }

    @Override
    public Single checkout(OrderDto order, PosError.DetailsDecorator decorator) {
        return api().createOrUpdate2(order, decorator);
    }

    @Override
    public Single setTip(String orderId, Integer points) {
        return api().applyPoints2(orderId, points);
    }

    @Override
    public Single deleteOrder(String orderId) {
        // toSingle gives a Single that fails unless the cancel call emits exactly one value.
        return api().cancelOrder2(orderId).toSingle();
    }

    @Override
    public Single getAvailableFreeItems(String orderId, String storeId) {
        return api().getAvailableFreeItems2(orderId, storeId);
    }

    @Override
    public Single placeOrder(String orderId) {
        return api().checkout2(orderId);
    }

    /**
     * The server cancels the payment left in process (Orders/CancelPayment with the order's store).
     */
    @Override
    public Single resolvePaymentInProcess(String orderId, String storeId) {
        return api().cancelPayment2(orderId, storeId);
    }
}
