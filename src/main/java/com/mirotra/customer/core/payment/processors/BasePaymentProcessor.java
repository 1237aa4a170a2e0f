/*
 * Provides the shared logic for card payment processors. Each public entry point first checks that
 * the processor's PaymentFlow supports the operation and that the required arguments are present;
 * if not, it returns Single.error. Otherwise it delegates to an abstract gateway hook that each
 * subclass implements. The results are mirrored into one CardsLocalStorage, keyed by a vault
 * string or, for syncing, by the store's paymentProcessorHash. AFTER_PAYMENT processors use
 * payOrderWithNewInstrument, STAND_ALONE processors use createStandaloneInstrument, and WEB_FORM
 * processors call startPaymentForm and then finishPaymentForm. Recurring charges, removal and sync
 * are available to every processor, and storage side effects run only when the returned Single is
 * subscribed.
 */
package com.mirotra.customer.core.payment.processors;

import android.text.TextUtils;

import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.DialogHelper;
import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.common.misc.NotSupportedException;
import com.mirotra.customer.core.common.models.PaymentProcessorType;
import com.mirotra.customer.core.common.network.errors.NetworkError;
import com.mirotra.customer.core.common.network.errors.PosError;
import com.mirotra.customer.core.common.network.errors.PosErrorContainer;
import com.mirotra.customer.core.common.utils.AppUtils;
import com.mirotra.customer.core.common.utils.StringUtils;
import com.mirotra.customer.core.payment.models.PaymentInstrument;
import com.mirotra.customer.core.payment.models.PaymentRequest;
import com.mirotra.customer.core.payment.models.PaymentResult;
import com.mirotra.customer.core.payment.storages.CardsLocalStorage;
import com.mirotra.customer.core.store.network.dtos.StoreDetails;
import com.yumasoft.ypos.tashkent.customer.R;

import rx.Single;
import capabilities.ProcessorCapabilities;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import api.ApiResponse;
import com.mirotra.customer.core.order.network.dtos.OrderDto;

public abstract class BasePaymentProcessor {

    private static final String TAG = "BasePaymentProcessor";

    /**
     * Set once by each subclass constructor and exposed publicly. The base class never reads it,
     * because gating here relies only on getPaymentFlow().
     */
    public final ProcessorCapabilities capabilities;
    public final PaymentProcessorType processorType;
    /**
     * Each processor instance creates its own CardsLocalStorage. Every local read and write in
     * this class goes through it.
     */
    protected CardsLocalStorage storage;

    public BasePaymentProcessor(ProcessorCapabilities capabilities, PaymentProcessorType processorType) {
        this.capabilities = capabilities;
        this.processorType = processorType;
        this.storage = new CardsLocalStorage();
    }

    /**
     * The public entry points compare getPaymentFlow() against these constants. NONE matches none
     * of those checks, so every flow-gated call fails with NotSupportedException.
     */
    public enum PaymentFlow {
        NONE(0),
        WEB_FORM(1),
        STAND_ALONE(2), //eWay
        AFTER_PAYMENT(3); //optomany

        public final int rawValue;

        PaymentFlow(int rawValue) {
            this.rawValue = rawValue;
        }
    }

    public abstract String getReturnUrl();
    public abstract PaymentFlow getPaymentFlow();
    /**
     * The hooks return raw Singles. Callers cast the emitted item to PaymentInstrument,
     * ApiResponse or List, so a hook that emits another type fails with ClassCastException inside
     * the chain.
     */
    protected abstract Single chargeInstrument(String orderId, String storeId, BigDecimal amount, PaymentInstrument instrument);
    protected abstract Single createPaymentForm(String orderId, String storeId, BigDecimal amount, PaymentInstrument instrument);
    protected abstract Single payWithNewInstrument(String orderId, String storeId, BigDecimal amount, PaymentRequest paymentRequest);
    protected abstract Single createInstrument(PaymentRequest paymentRequest, String processorKey);
    protected abstract Single deleteInstrument(PaymentInstrument instrument, String processorKey);
    protected abstract Single fetchInstruments(String processorKey);
    public abstract PaymentInstrument findInstrument(String instrumentId, String vault);
    protected abstract Single completeFormPayment(String orderId, String storeId, PaymentInstrument instrument);

    /**
     * Reads from local storage only, with no network call.
     */
    public List<PaymentInstrument> getStoredInstruments(String vault) {
        return storage.getInstruments(vault);
    }

    /**
     * Only AFTER_PAYMENT processors accept this call. On success it pays with the new card,
     * records the payment with savePayment2 and then stores the new instrument under vault.
     */
    public Single payOrderWithNewInstrument(
            String orderId, String storeId, String amount,
            PaymentRequest paymentRequest, String vault) {
        if (getPaymentFlow() != PaymentFlow.AFTER_PAYMENT) {
            return Single.error(new NotSupportedException("payment with new binding not supported"));
        }

        if (TextUtils.isEmpty(orderId) || TextUtils.isEmpty(storeId)
                || TextUtils.isEmpty(vault) || paymentRequest == null) {
            return Single.error(new IllegalArgumentException("payOrderWithNewInstrument missing arguments"));
        }

        Logger.infoWithTag(TAG, "payOrderWithNewInstrument: orderId: " + orderId);
        // An empty amount becomes zero, and "12.50" becomes 12.50. A non-numeric amount makes new
        // BigDecimal throw NumberFormatException synchronously, before any Single exists. Because
        // doOnError sits before flatMap, onNewInstrumentFailure runs only for failures of
        // payWithNewInstrument and not for failures of savePayment2.
        return payWithNewInstrument(orderId, storeId,
                TextUtils.isEmpty(amount) ? BigDecimal.ZERO : new BigDecimal(amount), paymentRequest)
                .doOnError(throwable -> onNewInstrumentFailure(orderId, storeId, (Throwable) throwable))
                .flatMap(instrument -> prepareInstrument(orderId, storeId, vault, (PaymentInstrument) instrument));
    }

    /**
     * There is no flow check, so any subclass's chargeInstrument decides whether this is
     * supported. Because doOnError does not swallow errors, the failure is still delivered to the
     * subscriber after onPaymentFailed runs.
     */
    public Single recurringPayOrder(
            String orderId, String storeId,String amount,
            PaymentInstrument instrument, String vault) {
        if (TextUtils.isEmpty(orderId) || TextUtils.isEmpty(storeId)) {
            return Single.error(new IllegalArgumentException("recurringPayOrder missing orderId or storeId"));
        }

        if (TextUtils.isEmpty(vault) || instrument == null) {
            return Single.error(new IllegalArgumentException("recurringPayOrder missing instrument or processorHash"));
        }

        Logger.infoWithTag(TAG, "recurringPayOrder: orderId: " + orderId + " PI: " + instrument);
        // The amount is converted the same way as in payOrderWithNewInstrument. The instrument is
        // guaranteed non-null by the earlier check, which the subclass hooks rely on.
        return chargeInstrument(orderId,storeId, TextUtils.isEmpty(amount) ? BigDecimal.ZERO : new BigDecimal(amount), instrument)
                .doOnSuccess(response -> updateInstrument(instrument,vault,(ApiResponse) response))
                .doOnError(throwable -> onPaymentFailed(orderId, storeId, (Throwable) throwable));
    }

    /**
     * fromCallable defers the save until subscription, so an exception thrown while saving arrives
     * as onError.
     */
    public Single<PaymentInstrument> persistInstrumentAsync(PaymentInstrument instrument, String vault) {
        return Single.fromCallable(() -> persistInstrument(instrument, vault));
    }

    /**
     * instrument is not validated and is passed through as is, possibly null. A null paymentAmount
     * is charged as zero.
     */
    public Single<PaymentResult> startPaymentForm(
            String orderId, String storeId,
            BigDecimal paymentAmount, PaymentInstrument instrument) {
        if (getPaymentFlow() != PaymentFlow.WEB_FORM) {
            return Single.error(new NotSupportedException("form payment not supported"));
        }

        if (TextUtils.isEmpty(orderId) || TextUtils.isEmpty(storeId)) {
            return Single.error(new IllegalArgumentException("startPaymentForm missing orderId or storeId"));
        }

        Logger.infoWithTag(TAG, "startPaymentForm: orderId: " + orderId);

        if (paymentAmount == null) {
            paymentAmount = BigDecimal.ZERO;
        }

        return createPaymentForm(orderId, storeId, paymentAmount, instrument);
    }

    /**
     * Delegates to the order API's cancelPayment2. The failure handlers below call it with orderId
     * and storeId as its two arguments.
     */
    public Single fetchProcessorKey(String clientId, String accessToken) {
        return Application.getAppComponent().getOrderApi().cancelPayment2(clientId, accessToken);
    }

    /**
     * No arguments are validated here. The emitted instrument is saved under vault only when
     * createInstrument succeeds.
     */
    public Single<PaymentInstrument> createStandaloneInstrument(PaymentRequest paymentRequest, String merchantId, String vault) {
        if (getPaymentFlow() != PaymentFlow.STAND_ALONE) {
            return Single.error(new NotSupportedException("creating standalone instruments are not supported"));
        }

        return createInstrument(paymentRequest, merchantId)
                .doOnSuccess(instrument -> saveInstrument(vault, (PaymentInstrument) instrument));
    }

    /**
     * On success the instrument is dropped from local storage. Errors are routed to
     * handleDeleteError, which can turn them into success.
     */
    public Single removeInstrument(PaymentInstrument instrument, String merchantId, String vault) {
        return deleteInstrument(instrument, merchantId)
                .doOnSuccess(response -> recordRemoval(instrument, vault, (ApiResponse) response))
                .onErrorResumeNext(throwable -> handleDeleteError(instrument, vault, (Throwable) throwable));
    }

    /**
     * Has the same flow and argument checks as startPaymentForm. instrument may be null.
     */
    public Single<ApiResponse> finishPaymentForm(String orderId, String storeId, PaymentInstrument instrument) {
        if (getPaymentFlow() != PaymentFlow.WEB_FORM) {
            return Single.error(new NotSupportedException("form payment not supported"));
        }

        if (TextUtils.isEmpty(orderId) || TextUtils.isEmpty(storeId)) {
            return Single.error(new IllegalArgumentException("finishPaymentForm missing orderId or storeId"));
        }

        Logger.infoWithTag(TAG, "finishPaymentForm: orderId: " + orderId);
        return completeFormPayment(orderId, storeId, instrument);
    }

    /**
     * Returns whichever instrument storage marks as selected for vault. updateInstrument sets that
     * mark after a successful recurring charge.
     */
    public PaymentInstrument getStoredInstrument(String vault) {
        return storage.getSelectedInstrument(vault);
    }

    /**
     * Instruments are fetched by store.id but stored under store.paymentProcessorHash. Storage is
     * replaced before subscribers see the list. Because onErrorResumeNext sits last, a failure in
     * the fetch, merge or save yields the stored list instead of an error.
     */
    public Single<List<PaymentInstrument>> syncInstruments(StoreDetails store) {
        if (store == null || !store.supportsPaymentType(OrderDto.PaymentType.MOBILE)) {
            return Single.just(new ArrayList<>());
        }

        return fetchInstruments(store.id)
                .map(instrument -> mergeStoredInstruments(store, (List<PaymentInstrument>)instrument))
                .doOnSuccess(instruments -> saveInstruments(store, (List<PaymentInstrument>)instruments))
                .onErrorResumeNext(throwable -> fallbackToStored(store, (Throwable) throwable));
    }

    private void saveInstrument(String vault, PaymentInstrument instrument) {
        storage.saveInstrument(instrument, vault);
    }

    private void recordRemoval(PaymentInstrument instrument, String vault, ApiResponse response) {
        storage.removeInstrument(instrument.getId(), vault);
    }

    // an unsupported delete still drops the instrument locally
    private Single handleDeleteError(PaymentInstrument instrument, String vault, Throwable throwable) {
        // Only NotSupportedException is converted, and any other error is re-emitted unchanged.
        // The subclasses shown all fail deleteInstrument this way, so removal with them resolves
        // after a local-only delete.
        if (throwable instanceof NotSupportedException) {
            storage.removeInstrument(instrument.getId(), vault);
            // An empty ApiResponse lets callers treat the result as success.
            return Single.just(new ApiResponse());
        }
        return Single.error(throwable);
    }

    // carries the locally stored default flag over to the fetched instruments
    private List mergeStoredInstruments(StoreDetails store, List<PaymentInstrument> fetched) {
        // A null or empty list is returned untouched, so saveInstruments then receives that same
        // value.
        if (fetched == null || fetched.isEmpty()) {
            return fetched;
        }
        Iterator<PaymentInstrument> iterator = fetched.iterator();

        while (iterator.hasNext()) {
            PaymentInstrument fetchedInstrument = iterator.next();
            // Matches by store hash and instrument id. Fetched items with no stored counterpart
            // keep the isDefault value from the server. The list is changed in place.
            PaymentInstrument stored = storage.findInstrument(store.paymentProcessorHash, fetchedInstrument.getId());
            if (stored != null) {
                fetchedInstrument.isDefault = stored.isDefault;
            }
        }
        return fetched;
    }

    private void saveInstruments(StoreDetails store, List instruments) {
        storage.replaceInstruments(instruments, store.paymentProcessorHash);
    }

    /**
     * The error is discarded. The result is whatever storage holds, possibly an empty list.
     */
    private Single fallbackToStored(StoreDetails store, Throwable throwable) {
        List instruments = storage.getInstruments(store.paymentProcessorHash);
        return Single.just(instruments);
    }

    /**
     * Records the payment on the order with savePayment2, passing null as the third argument. The
     * instrument is stored only if that call succeeds, and the Single emits savePayment2's
     * response rather than the instrument.
     */
    private Single prepareInstrument(
            String orderId, String storeId,
            String vault, PaymentInstrument instrument) {
        return Application.getAppComponent()
                .getOrderApi()
                .savePayment2(orderId, storeId, null)
                .doOnSuccess(bindResponse -> saveInstrumentOnSuccess(instrument, vault, bindResponse));
    }

    /**
     * Subscribes at once to a separate fetchProcessorKey request. Its result is dropped and its
     * errors are only logged, while the original error keeps flowing downstream.
     */
    private void onNewInstrumentFailure(String orderId, String storeId, Throwable throwable) {
        fetchProcessorKey(orderId, storeId).subscribe(response -> discardResult((ApiResponse) response),
                ex -> Logger.logException((Throwable) ex));
    }

    private void saveInstrumentOnSuccess(PaymentInstrument instrument, String vault, ApiResponse bindResponse) {
        storage.saveInstrument(instrument, vault);
    }

    private static void discardResult(ApiResponse response) {
    }

    /**
     * The follow-up request is handled as in onNewInstrumentFailure. In addition, a dialog is
     * shown on the current activity whenever describeError finds a message.
     */
    private void onPaymentFailed(String orderId, String storeId, Throwable throwable) {
        fetchProcessorKey(orderId, storeId).subscribe(response -> discardResponse((ApiResponse) response),
                ex -> Logger.logException((Throwable) ex));

        String message = describeError(throwable);
        if (!StringUtils.isEmpty(message)) {
            DialogHelper.createMessageDialog(Application.getInstance().getCurrentActivity(),
                    AppUtils.getString(R.string.payment_failed_title), message);
        }
    }

    private static void discardResponse(ApiResponse response) {
    }

    /**
     * Marks the charged instrument as selected in vault, so getStoredInstrument returns it
     * afterwards.
     */
    private void updateInstrument(PaymentInstrument instrument, String vault, ApiResponse paymentResponse) {
        storage.setSelected(instrument.getId(), vault);
    }

    private PaymentInstrument persistInstrument(PaymentInstrument instrument, String vault) throws Exception {
        storage.saveInstrument(instrument, vault);
        return instrument;
    }

    /**
     * Only a PosErrorContainer yields text. The first PosError with a non-empty message wins; for
     * example, message "Declined" with code 51 gives "Declined " followed by the error_code string
     * formatted with 51. Anything else returns "", so no dialog appears.
     */
    private String describeError(Throwable throwable) {
        if (throwable instanceof NetworkError) {
            NetworkError err = (NetworkError) throwable;
            if (err instanceof PosErrorContainer) {
                for (PosError e : ((PosErrorContainer) err).getErrors()) {
                    if (!StringUtils.isEmpty(e.message)) {
                        return e.message + " " + AppUtils.getFormattedString(R.string.error_code, e.code);
                    }
                }
            }
        }
        return "";
    }
}
