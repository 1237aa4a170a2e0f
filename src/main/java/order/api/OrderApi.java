package order.api;

import com.mirotra.customer.core.common.models.PaymentProcessorType;
import com.mirotra.customer.core.common.network.errors.PosError;
import com.mirotra.customer.core.order.network.dtos.OrderDto;
import com.mirotra.customer.core.order.network.dtos.OrderIdChangeDto;
import com.mirotra.customer.core.order.network.dtos.ReviewDto;

import ei.e_2;
import ei.i_2;

import java.math.BigDecimal;

/**
 * Order and payment endpoints, each returning a deferred request; nothing is sent until the
 * returned object is subscribed to.
 */
public interface OrderApi {

    i_2 startBindingCreation2(String storeId, PaymentProcessorType paymentProcessor);

    i_2 completeBindingCreation2(String tryPayResponseId);

    i_2 getQuestions2(String storeId, OrderDto.OrderType orderTypeId);

    i_2 addReview2(ReviewDto dto);

    i_2 repeatOrder2(OrderIdChangeDto dto);

    i_2 createOrUpdate2(OrderDto order, PosError.DetailsDecorator serverRespErrorDecorator);

    e_2 getPreferredOrderSettings2(String storeId);

    i_2 getAvailableFreeItems2(String storeId, String orderId);

    i_2 applyPoints2(String orderId, Integer points);

    i_2 cancelPayment2(String orderId, String paymentDetailsId);

    i_2 checkout2(String orderId);

    /**
     * The tip amount travels as BigDecimal so it reaches the request body without float rounding.
     */
    i_2 tryPay2(String orderId, String chosenPaymentDetailId, PaymentProcessorType paymentProcessor,
        BigDecimal tipAmount, String initialPageUrl, String bindingId);

    i_2 savePayment2(String orderId, String paymentDetailsId, String paymentRedirectUrl);

    /**
     * Unlike most calls here this returns the multi-value type, built from an emitter in the
     * implementation.
     */
    e_2 cancelOrder2(String orderId);
}
