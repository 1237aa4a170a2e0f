/*
 * Implements OrderApi with Retrofit services from DeviceUtils, and every request carries
 * AuthHelper's auth header. Private static helpers build each Call. The public methods defer
 * building it into a supplier passed to NetworkCalls.asyncCall, which turns it into a Single. The
 * two Observable methods instead enqueue the call themselves inside Observable.create and forward
 * the response or error to the subscriber through a NetworkCalls callback. Binding calls go to the
 * binding service, reservations to the stores API, and the rest to the order service.
 */
package order.api;

import app.dto.OrderTypeResponse;

import com.mirotra.customer.core.auth.AuthHelper;
import com.mirotra.customer.core.common.models.PaymentProcessorType;
import com.mirotra.customer.core.common.network.NetworkCalls;
import com.mirotra.customer.core.common.network.errors.PosError;
import com.mirotra.customer.core.common.utils.DeviceUtils;
import com.mirotra.customer.core.order.network.dtos.OrderDto;
import com.mirotra.customer.core.order.network.dtos.OrderIdChangeDto;
import com.mirotra.customer.core.order.network.dtos.OrderRequest;
import com.mirotra.customer.core.order.network.dtos.ReservationRequestDto;
import com.mirotra.customer.core.order.network.dtos.ReviewDto;
import com.mirotra.customer.core.order.network.dtos.SavePaymentRequest;
import com.mirotra.customer.core.order.network.dtos.StoreIdRequest;
import com.mirotra.customer.core.order.network.dtos.TryPayRequest;

import rx.Observable;
import rx.Single;
import rx.Subscriber;

import java.math.BigDecimal;
import java.util.Date;

import api.ApiResponse;
import responses.GatewayResponse;

import retrofit2.Call;

public class RetrofitOrderApi implements OrderApi {

    /**
     * Builds the Call without executing it; the auth header is read when this helper runs.
     */
    private static Call addReviewCall(ReviewDto dto) {
        return DeviceUtils.orderService().addReview(dto, AuthHelper.getAuthHeader());
    }

    private static Call applyPointsCall(String orderId, Integer points) {
        return DeviceUtils.orderService().applyPoints(orderId, points, AuthHelper.getAuthHeader());
    }

    /**
     * Emits the single response and completes, so a subscriber sees exactly one value per request.
     */
    private static void notifySuccess(Subscriber emitter, ApiResponse response) {
        emitter.onNext(response);
        emitter.onCompleted();
    }

    /**
     * Enqueues the request asynchronously; the NetworkCalls callback sends a success to
     * notifySuccess and a failure to onError. Each subscription to the Observable built in
     * cancelOrder2 enqueues its own request.
     */
    private static void cancelOrderAsync(final String orderId, final Subscriber emitter) {
        DeviceUtils.orderService().cancelOrder(orderId, AuthHelper.getAuthHeader(), orderId).enqueue(
            new NetworkCalls<ApiResponse>(apiResponse -> notifySuccess(emitter, apiResponse), emitter::onError));
    }

    private static Call cancelPaymentCall(String orderId,
        String paymentDetailsId) {
        return DeviceUtils.orderService().cancelPayment(orderId, paymentDetailsId, AuthHelper.getAuthHeader());
    }

    private static Call checkoutCall(String orderId) {
        return DeviceUtils.orderService().checkout(orderId, AuthHelper.getAuthHeader(), orderId);
    }

    private static Call completeBindingCreationCall(String tryPayResponseId) {
        // The id is wrapped in a StoreIdRequest body for the binding service.
        return DeviceUtils
            .bindingService().completeBindingCreation(new StoreIdRequest(tryPayResponseId), AuthHelper.getAuthHeader());
    }

    private static Call createOrUpdateCall(OrderDto order) {
        // The order goes in an OrderRequest body, with order.orderId passed as a further argument.
        return DeviceUtils.orderService().createOrUpdate(new OrderRequest(order), AuthHelper.getAuthHeader(),
            order.orderId);
    }

    private static Call getAvailableFreeItemsCall(String orderId, String storeId) {
        return DeviceUtils.orderService().getAvailableFreeItems(orderId, storeId, AuthHelper.getAuthHeader(), orderId);
    }

    private static void notifyPreferredSettings(Subscriber emitter, OrderTypeResponse orderTypeResponse) {
        emitter.onNext(orderTypeResponse);
        emitter.onCompleted();
    }

    /**
     * Follows the same pattern as cancelOrderAsync, here for the preferred order settings, which
     * are emitted as an OrderTypeResponse.
     */
    private static void fetchPreferredOrderSettings(String storeId, Subscriber emitter) {
        DeviceUtils
            .orderService().getPreferredOrderSettings(storeId, AuthHelper.getAuthHeader())
            .enqueue(new NetworkCalls<OrderTypeResponse>(
                orderTypeResponse -> notifyPreferredSettings(emitter, orderTypeResponse), emitter::onError));
    }

    private static Call getQuestionsCall(String storeId, OrderDto.OrderType orderType) {
        // The order type's id is sent as a string, so orderType must not be null.
        return DeviceUtils
            .orderService().getQuestions(storeId, String.valueOf(orderType.id), AuthHelper.getAuthHeader());
    }

    private static Call repeatOrderCall(OrderIdChangeDto dto) {
        return DeviceUtils.orderService().repeatOrder(dto, AuthHelper.getAuthHeader());
    }

    private static Call savePaymentCall(final String orderId,
        final String paymentDetailsId,
        String paymentRedirectUrl) {
        // The order id, payment details id and redirect URL travel in one SavePaymentRequest body;
        // the order id is passed once more on its own.
        return DeviceUtils
            .orderService().savePayment(new SavePaymentRequest(orderId, paymentDetailsId, paymentRedirectUrl),
                AuthHelper.getAuthHeader(), orderId);
    }

    private static Call startBindingCreationCall(String storeId,
        PaymentProcessorType paymentProcessorId) {
        // Reuses TryPayRequest as the body, built from the store id and the processor only.
        return DeviceUtils
            .bindingService().startBindingCreation(new TryPayRequest(storeId, paymentProcessorId),
                AuthHelper.getAuthHeader());
    }

    /**
     * This helper takes tipAmount before paymentProcessor, unlike tryPay2, so positional arguments
     * must follow this signature; all of them end up in one TryPayRequest body.
     */
    private static Call tryPayCall(String orderId,
        String chosenPaymentDetailId,
        BigDecimal tipAmount,
        PaymentProcessorType paymentProcessor,
        String initialPageUrl, String bindingId) {
        return DeviceUtils
            .orderService().tryPay(
                new TryPayRequest(orderId, chosenPaymentDetailId, tipAmount, paymentProcessor, initialPageUrl,
                    bindingId), AuthHelper.getAuthHeader(), orderId);
    }

    @Override
    public Single<GatewayResponse> startBindingCreation2(String storeId, PaymentProcessorType paymentProcessor) {

        // The lambda defers building the Call until NetworkCalls.asyncCall invokes the supplier.
        return NetworkCalls.asyncCall(() -> startBindingCreationCall(storeId, paymentProcessor));
    }

    @Override
    public Single<ApiResponse> completeBindingCreation2(String storeId) {
        return NetworkCalls.asyncCall(() -> completeBindingCreationCall(storeId));
    }

    @Override
    public Single getQuestions2(String storeId, OrderDto.OrderType orderTypeId) {
        return NetworkCalls.asyncCall(() -> getQuestionsCall(storeId, orderTypeId));
    }

    @Override
    public Single addReview2(ReviewDto dto) {
        return NetworkCalls.asyncCall(() -> addReviewCall(dto));
    }

    @Override
    public Single repeatOrder2(OrderIdChangeDto dto) {
        return NetworkCalls.asyncCall(() -> repeatOrderCall(dto));
    }

    @Override
    public Single createOrUpdate2(OrderDto order, PosError.DetailsDecorator serverRespErrorDecorator) {
        // Passes the caller's decorator along to NetworkCalls together with the deferred call.
        return NetworkCalls.asyncCallWithDecorator(() -> createOrUpdateCall(order), serverRespErrorDecorator);
    }

    @Override
    public Observable getPreferredOrderSettings2(String storeId) {
        // Observable.create runs fetchPreferredOrderSettings once per subscriber, and each run is
        // a separate request.
        return Observable.create(emitter -> fetchPreferredOrderSettings(storeId, emitter));
    }

    @Override
    public Single getAvailableFreeItems2(String orderId, String storeId) {
        return NetworkCalls.asyncCall(() -> getAvailableFreeItemsCall(orderId, storeId));
    }

    @Override
    public Single applyPoints2(String orderId, Integer points) {
        return NetworkCalls.asyncCall(() -> applyPointsCall(orderId, points));
    }

    @Override
    public Single<ApiResponse> cancelPayment2(String orderId, String paymentDetailsId) {
        return NetworkCalls.asyncCall(() -> cancelPaymentCall(orderId, paymentDetailsId));
    }

    @Override
    public Single checkout2(String orderId) {
        return NetworkCalls.asyncCall(() -> checkoutCall(orderId));
    }

    @Override
    public Single<GatewayResponse> tryPay2(String orderId, String chosenPaymentDetailId, PaymentProcessorType paymentProcessor,
        BigDecimal tipAmount, String initialPageUrl, String bindingId) {
        return NetworkCalls.asyncCall(() -> tryPayCall(orderId, chosenPaymentDetailId, tipAmount, paymentProcessor,
            initialPageUrl, bindingId));
    }

    @Override
    public Single<ApiResponse> savePayment2(String orderId, String paymentDetailsId, String paymentRedirectUrl) {
        return NetworkCalls.asyncCall(() -> savePaymentCall(orderId, paymentDetailsId, paymentRedirectUrl));
    }

    @Override
    public Observable cancelOrder2(String orderId) {
        return Observable.create(emitter -> cancelOrderAsync(orderId, emitter));
    }

    @Override
    public Single getReservations(String storeId, String planId, Date dateFrom, Date dateTo) {
        // Unlike the other calls, this one goes through the stores API, with all four arguments in
        // a ReservationRequestDto; a null planId is passed on as it is.
        return NetworkCalls.asyncCall(() -> DeviceUtils.getStoresApi()
            .getReservations(new ReservationRequestDto(storeId, planId, dateFrom, dateTo), AuthHelper.getAuthHeader()));
    }
}
