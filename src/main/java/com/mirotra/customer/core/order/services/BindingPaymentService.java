/*
 * Runs an order payment in the background and reports the outcome to the caller through a
 * PendingIntent sent in the start intent. onHandleIntent reads the order, store, tip and callback
 * extras. It picks a stored payment instrument if one was sent and otherwise raw card data, loads
 * the store by id, and asks that store's payment processor to charge. The resulting Single is
 * subscribed so that success sends payment_success true back and an error sends false with a
 * mapped error message. When neither payment source is present, nothing is charged and the main
 * screen is opened instead.
 */
package com.mirotra.customer.core.order.services;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.IBinder;

import com.mirotra.customer.core.common.AppConstants;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.common.helpers.Navigation;
import com.mirotra.customer.core.common.network.ErrorMapper;
import com.mirotra.customer.core.payment.models.PaymentInstrument;
import com.mirotra.customer.core.payment.models.PaymentRequest;
import com.mirotra.customer.core.store.network.dtos.StoreDetails;

import rx.Single;

import api.ApiResponse;

/**
 * IntentService hands each start intent to onHandleIntent on a single worker thread, one after
 * another.
 */
public class BindingPaymentService extends IntentService {
    public static final String SERVICE_NAME = "binding payment";

    public BindingPaymentService() {
        // IntentService uses this name for its worker thread.
        super(SERVICE_NAME);
    }

    /**
     * Charges an already saved instrument; the store supplies both the processor and the
     * paymentProcessorHash that the processor call receives.
     */
    private static Single<ApiResponse> payWithInstrument(String orderId, String storeId, String tipsAmount, PaymentInstrument paymentInstrument, StoreDetails store) {
        return store.getPaymentProcessor().recurringPayOrder(orderId, storeId, tipsAmount, paymentInstrument, store.paymentProcessorHash);
    }

    /**
     * Same flow as payWithInstrument, but for a new card described by a PaymentRequest.
     */
    private static Single<ApiResponse> payWithCard(String orderId, String storeId, String tipsAmount, PaymentRequest paymentRequest, StoreDetails store) {
        return store.getPaymentProcessor().payOrderWithNewInstrument(orderId, storeId, tipsAmount, paymentRequest, store.paymentProcessorHash);
    }

    /**
     * Binding is not offered, so callers can only start this service with an intent.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void onPaymentSuccess(PendingIntent callback, ApiResponse apiResponse) {
        sendSuccess(callback);
    }

    private void onPaymentFailure(PendingIntent callback, Throwable throwable) {
        // ErrorMapper turns the throwable into an alert for this context and only its message is
        // forwarded; a null message makes sendFailure leave out error_text.
        sendFailure(callback, ErrorMapper.buildErrorAlert(throwable, this).message);
    }

    /**
     * Both result senders pass AppConstants.SPARE_CODE_BASE as the result code, so a receiver
     * tells success from failure only by the payment_success extra.
     */
    private void sendFailure(PendingIntent callback, String errorText) {
        try {
            Intent data = new Intent();
            data.putExtra("payment_success", false);
            if (errorText != null) {
                data.putExtra("error_text", errorText);
            }
            callback.send(this, AppConstants.SPARE_CODE_BASE, data);
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }

    private void sendSuccess(PendingIntent callback) {
        try {
            Intent data = new Intent();
            data.putExtra("payment_success", true);
            callback.send(this, AppConstants.SPARE_CODE_BASE, data);
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String orderId = intent.getStringExtra("order_id");
        String storeId = intent.getStringExtra("store_id");
        String tipsAmount = intent.getStringExtra("ex_tips_amount");
        PendingIntent pendingIntent = intent.getParcelableExtra("payment_activty_result");
        PaymentInstrument paymentInstrument = intent.getParcelableExtra("parcel_payment_instrument");
        PaymentRequest paymentRequest = intent.getParcelableExtra("card_info");
        Single<ApiResponse> payOrderCall = null;
        // A stored instrument wins when both it and card data are present; card data is used only
        // as the fallback.
        if (paymentInstrument != null) {
            payOrderCall = Application.getAppComponent().storeRepository().getStore(storeId)
                    .flatMap(storeDetails -> payWithInstrument(orderId, storeId, tipsAmount, paymentInstrument, storeDetails));
        } else if (paymentRequest != null) {
            payOrderCall = Application.getAppComponent().storeRepository().getStore(storeId)
                    .flatMap(storeDetails -> payWithCard(orderId, storeId, tipsAmount, paymentRequest, storeDetails));
        }

        // Reached when the intent carried neither source; the callback PendingIntent is not sent
        // in this case.
        if (payOrderCall == null) {
            Logger.logException(new IllegalArgumentException("BindingPaymentService missing PI"));
            Navigation.startMain(this);
            return;
        }

        // A Single emits either one value or one error, so exactly one of the two senders runs for
        // the payment.
        payOrderCall.subscribe(
                result -> onPaymentSuccess(pendingIntent, result),
                throwable -> onPaymentFailure(pendingIntent, throwable));
    }
}
