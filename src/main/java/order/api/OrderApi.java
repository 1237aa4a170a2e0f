/*
 * Declares the order calls the app makes: payment binding, questions, reviews, repeat and
 * create-or-update, free items, points, payment, checkout, cancellation and reservations. Two of
 * them return Observables and the rest return Singles.
 */
package order.api;

import com.mirotra.customer.core.common.models.PaymentProcessorType;
import com.mirotra.customer.core.common.network.errors.PosError;
import com.mirotra.customer.core.order.network.dtos.OrderDto;
import com.mirotra.customer.core.order.network.dtos.OrderIdChangeDto;
import com.mirotra.customer.core.order.network.dtos.ReviewDto;

import rx.Observable;
import rx.Single;

import api.ApiResponse;
import responses.GatewayResponse;

import java.math.BigDecimal;
import java.util.Date;

public interface OrderApi {

    Single<GatewayResponse> startBindingCreation2(String storeId, PaymentProcessorType paymentProcessor);

    Single<ApiResponse> completeBindingCreation2(String tryPayResponseId);

    Single getQuestions2(String storeId, OrderDto.OrderType orderTypeId);

    Single addReview2(ReviewDto dto);

    Single repeatOrder2(OrderIdChangeDto dto);

    /**
     * The decorator travels with the call into NetworkCalls.asyncCallWithDecorator in the Retrofit
     * implementation.
     */
    Single createOrUpdate2(OrderDto order, PosError.DetailsDecorator serverRespErrorDecorator);

    /**
     * This is an Observable rather than a Single; the Retrofit implementation emits the one
     * response and then completes.
     */
    Observable getPreferredOrderSettings2(String storeId);

    Single getAvailableFreeItems2(String orderId, String storeId);

    Single applyPoints2(String orderId, Integer points);

    Single<ApiResponse> cancelPayment2(String orderId, String paymentDetailsId);

    Single checkout2(String orderId);

    /**
     * The tip, initial page URL and binding id go together with the chosen payment detail into one
     * pay request.
     */
    Single<GatewayResponse> tryPay2(String orderId, String chosenPaymentDetailId, PaymentProcessorType paymentProcessor,
        BigDecimal tipAmount, String initialPageUrl, String bindingId);

    Single<ApiResponse> savePayment2(String orderId, String paymentDetailsId, String paymentRedirectUrl);

    Observable cancelOrder2(String orderId);

    /**
     * Table reservations of the store's floor plan between the two dates; a null plan covers every
     * plan of the store.
     */
    Single getReservations(String storeId, String planId, Date dateFrom, Date dateTo);
}
