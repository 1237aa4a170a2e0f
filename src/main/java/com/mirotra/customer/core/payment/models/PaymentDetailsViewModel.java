/*
 * Backs a payment details screen for one order. Once the order id is in saved state, the order is
 * read from the repository and cached in orderSource. Every public LiveData field maps over that
 * cache, over the derived store, or over a saved-state key. payInstrument and payTips each take
 * the cached order, send the updated payment properties through the order repository, then post
 * the returned order back into the cache and record the chosen instrument or tip amount in saved
 * state. The constructor starts a profile load whose result is kept only as avatar id and full
 * name in saved state. setOrderId must run before any fetch or payment call.
 */
package com.mirotra.customer.core.payment.models;

import android.app.Application;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.MutableLiveData;

import com.mirotra.customer.core.base.viewModels.BaseViewModel;
import com.mirotra.customer.core.common.helpers.FormatHelper;
import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.common.models.PaymentProcessorType;
import com.mirotra.customer.core.order.errors.OrderNotFoundException;
import com.mirotra.customer.core.order.network.dtos.OrderDto;
import com.mirotra.customer.core.profile.network.dtos.Profile;
import com.mirotra.customer.core.store.network.dtos.StoreDetails;
import com.yumasoft.ypos.tashkent.customer.R;

import rx.Single;

import app.payment.dto.Bill;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class PaymentDetailsViewModel extends BaseViewModel {

    private static final String TAG = "PaymentDetailsViewModel";

    /**
     * Single cache of the current order. It is null until fetchOrder succeeds or a payment posts
     * its result. Every derived field below maps from it, so each mapper must accept null.
     */
    private final MutableLiveData<OrderDto> orderSource = new MutableLiveData<>(null);

    @Override
    protected String getLogTag() {
        return TAG;
    }

    public PaymentDetailsViewModel(Application application, SavedStateHandle savedState) {
        super(application, savedState);

        // The subscriber itself ignores the profile. The only lasting effect is saveCustomerInfo
        // writing the avatar id and full name into saved state, which getCustomerAvatarId and
        // getCustomerFullName expose. A failed load is only logged.
        getCustomerApplication().getRepositories().getProfileRepository()
                .loadProfile(true)
                .doOnSuccess(profile -> saveCustomerInfo(savedState, profile))
                .subscribe(PaymentDetailsViewModel::ignoreCustomer, error -> Logger.logException(error));
    }

    /**
     * The store-based fields further down map from this LiveData rather than from orderSource, so
     * they all see null when there is no order.
     */
    public final LiveData<StoreDetails> store = Transformations.map(orderSource, PaymentDetailsViewModel::getStoreOrNull);

    /**
     * Scheduled time, date and minutes are set only for an active order and are null for any other
     * order.
     */
    public final LiveData<String> scheduledTime = Transformations.map(orderSource, PaymentDetailsViewModel::formatScheduledTime);

    public final LiveData<Date> scheduledDate = Transformations.map(orderSource, PaymentDetailsViewModel::getScheduledDate);
    public final LiveData<Integer> scheduledMinutes = Transformations.map(orderSource, PaymentDetailsViewModel::getScheduledMinutes);

    public final LiveData<String> storeId = Transformations.map(store, PaymentDetailsViewModel::getStoreId);
    public final LiveData<String> paymentToLabel = Transformations.map(store, this::getPaymentToLabel);
    public final LiveData<String> storeAddress = Transformations.map(store, PaymentDetailsViewModel::getStoreAddress);

    public final LiveData<Long> orderNumber = Transformations.map(orderSource, PaymentDetailsViewModel::getOrderNumber);
    /**
     * Chained on orderNumber, so the text is null whenever the number is null.
     */
    public final LiveData<String> orderNumberText = Transformations.map(orderNumber, this::getOrderNumberText);
    public final LiveData<String> priceText = Transformations.map(orderSource, PaymentDetailsViewModel::formatPrice);
    public final LiveData<String> dateCreatedText = Transformations.map(orderSource, PaymentDetailsViewModel::formatDateCreated);

    public final LiveData<String> storeImageId = Transformations.map(store, PaymentDetailsViewModel::getStoreImageId);
    /**
     * Maps the saved-state LiveData for the chosen instrument, so the name refreshes each time
     * storePaymentInstrument saves a new one.
     */
    public final LiveData<String> instrumentName = Transformations.map(getPaymentInstrument(), this::getInstrumentName);

    /**
     * A Bill is produced only for an order whose payment status is UNPAID. It comes from the
     * store's tip setting with a zero option, so order.store must be non-null in that case.
     */
    public final LiveData<Bill> unpaidPayment = Transformations.map(orderSource, PaymentDetailsViewModel::getUnpaidPayment);

    /**
     * Uses the cached order if there is one. The instrument and order are saved only after the
     * payment step succeeds. doOnError logs the error without consuming it, so the subscriber
     * still receives it.
     */
    public Single<OrderDto> payInstrument(PaymentInstrument paymentInstrument) {
        return fetchOrder(true, false)
                .flatMap(order -> { return payWithInstrument(paymentInstrument, order); })
                .doOnSuccess(order -> { storePaymentInstrument(paymentInstrument, order); })
                .doOnError(error -> Logger.logException(error));
    }

    /**
     * Same flow as payInstrument, but keeps the order's current instrument and replaces only the
     * tip amount.
     */
    public Single<OrderDto> payTips(BigDecimal tipsAmount) {
        return fetchOrder(true, false)
                .flatMap(order -> { return payWithAmount(tipsAmount, order); })
                .doOnSuccess(order -> { storeTipsAmount(tipsAmount, order); })
                .doOnError(error -> Logger.logException(error));
    }

    private Single<OrderDto> payWithInstrument(PaymentInstrument paymentInstrument, OrderDto order) {
        // For a mobile instrument no request is sent: the order's current instrument is saved as
        // the old instrument and the order is returned unchanged, after which payInstrument still
        // stores the new instrument. Other types go to the repository with the tip amount held in
        // saved state, which stays null until payTips has succeeded.
        if (paymentInstrument != null
            && paymentInstrument.paymentType == OrderDto.PaymentType.MOBILE) {
                savedState.set("extra_old_payment_instrument", order.paymentInstrument);
                return Single.just(order);
        }
        return getCustomerApplication().getRepositories().getOrderRepository()
                .updatePaymentProperties(order.orderId, paymentInstrument, order.amount, getTipsAmount().getValue());
    }

    private void storePaymentInstrument(PaymentInstrument paymentInstrument, OrderDto paidOrder) {
        // postValue delivers on the main thread later, so the derived fields update asynchronously
        // after the Single completes.
        orderSource.postValue(paidOrder);
        savedState.set("extra_payment_instrument", paymentInstrument);
    }

    private Single<OrderDto> payWithAmount(BigDecimal tipsAmount, OrderDto order) {
        return getCustomerApplication().getRepositories().getOrderRepository()
                .updatePaymentProperties(order.orderId, order.paymentInstrument, order.amount, tipsAmount);
    }

    private void storeTipsAmount(BigDecimal tipsAmount, OrderDto paidOrder) {
        orderSource.postValue(paidOrder);
        savedState.set("ex_tips_amount", tipsAmount);
    }

    public Single<PaymentInstrument> fetchInstrumentOptions(final boolean withDefault) {
        // Works from the cached order's store; the store's processor syncs its instruments before
        // resolveInstrument picks one.
        return fetchOrderStore(true, false)
                .flatMap(store -> loadInstrumentOptions(withDefault, store));
    }

    private static Single<PaymentInstrument> loadInstrumentOptions(final boolean withDefault, StoreDetails store) {
        return store.getPaymentProcessor().syncInstruments(store)
                .map(options -> { return resolveInstrument(store, withDefault, options); });
    }

    /**
     * Returns null unless the store accepts mobile payment and its processor is not disabled. With
     * a null or empty list it returns a placeholder only when withDefault is true. Otherwise it
     * returns the first item flagged isDefault, or else the first item: for [A, B] with only B
     * default it yields B, and with neither default it yields A. Each item is cast to
     * PaymentInstrument, so the list must hold only that type.
     */
    private static PaymentInstrument resolveInstrument(StoreDetails store, boolean withDefault, List options) {

        if (store.supportsPaymentType(OrderDto.PaymentType.MOBILE)
                && store.getPaymentProcessor().processorType != PaymentProcessorType.DISABLED_PROCESSOR) {
            if (options == null || options.isEmpty()) {
                if (withDefault) {
                    // Placeholder instrument, built with the store's processor type.
                    return PaymentInstrument.ofType(OrderDto.PaymentType.MOBILE, store.paymentProcessorType);
                }
            } else {
                // prefer the default instrument, otherwise the first one
                for (Object item : options) {
                    PaymentInstrument instrument = (PaymentInstrument) item;
                    if (instrument.isDefault) {
                        return instrument;
                    }
                }
                return (PaymentInstrument) options.get(0);
            }
        }
        return null;
    }

    //region order
    public String getOrderId() {
        return savedState.get("order_id");
    }

    public void setOrderId(String orderId) {
        savedState.set("order_id", orderId);
    }

    public Single<StoreDetails> fetchOrderStore(boolean cachedOrder, boolean ignoreOnlineOrOffline) {
        return fetchOrder(cachedOrder, ignoreOnlineOrOffline)
                .map(PaymentDetailsViewModel::getStore);
    }

    /**
     * An empty or null order id fails at once with OrderNotFoundException. With cachedOrder true
     * and an order already cached, no request is made. Otherwise the order is downloaded and
     * cached with setValue, which LiveData allows only on the main thread, so the download must
     * emit there.
     */
    public Single<OrderDto> fetchOrder(boolean cachedOrder, boolean ignoreOnlineOrOffline) {
        String orderId = getOrderId();
        if (TextUtils.isEmpty(orderId)) {
            return Single.error(new OrderNotFoundException());
        }

        OrderDto order = orderSource.getValue();
        if (order != null && cachedOrder) {
            return Single.just(order);
        }
        else {
            return getCustomerApplication()
                    .getRepositories().getOrderRepository()
                    .downloadOrderForPayment(orderId, ignoreOnlineOrOffline)
                    .doOnSuccess(orderSource::setValue);
        }
    }

    /**
     * Called only from fetchOrderStore after fetchOrder has succeeded, so the order is non-null;
     * the LiveData mappers use getStoreOrNull instead.
     */
    private static StoreDetails getStore(OrderDto order) {
        return order.store;
    }

    private static StoreDetails getStoreOrNull(OrderDto order) {
        return (order != null) ? order.store : null;
    }

    private static String formatScheduledTime(OrderDto order) {
        if (order != null && order.isActive()) {
            return FormatHelper.formatTimeRange(order.expectedTime, order.expectedIntervalInMinutes);
        }
        return null;
    }

    /**
     * Formats the date the order was created.
     */
    private static String formatDateCreated(OrderDto order) {
        return (order != null) ? FormatHelper.formatDateTime(order.dateCreated, false) : null;
    }

    private static String getStoreImageId(StoreDetails store) {
        if (store != null && store.image != null) {
            return store.image.imageId;
        }
        return null;
    }

    private static Date getScheduledDate(OrderDto order) {
        if (order != null && order.isActive()) {
            return order.expectedTime;
        }
        return null;
    }

    private static Integer getScheduledMinutes(OrderDto order) {
        if (order != null && order.isActive()) {
            return order.expectedIntervalInMinutes;
        }
        return null;
    }

    private static String getStoreId(StoreDetails store) {
        return (store != null) ? store.id : null;
    }

    private String getPaymentToLabel(StoreDetails store) {
        return (store != null) ? getApplication().getString(R.string.payment_to_label, store.name) : null;
    }

    private static String getStoreAddress(StoreDetails store) {
        return (store != null) ? FormatHelper.formatStoreAddress(store.address) : null;
    }

    private static Long getOrderNumber(OrderDto order) {
        return (order != null) ? order.number : null;
    }

    private String getOrderNumberText(Long number) {
        return (number != null) ? getApplication().getString(R.string.order_number, number) : null;
    }

    private static String formatPrice(OrderDto order) {
        return (order != null) ? FormatHelper.formatStorePrice(order.amount, order.store) : null;
    }

    private String getInstrumentName(PaymentInstrument paymentInstrument) {
        return (paymentInstrument != null) ? paymentInstrument.getDisplayName(getApplication()) : null;
    }

    private static Bill getUnpaidPayment(OrderDto order) {
        return (order != null && order.paymentStatus == OrderDto.PaymentStatus.UNPAID)
                ? order.store.getTipSettingWithZeroOption()
                : null;
    }
    //endregion

    //region customer
    private static void ignoreCustomer(Profile profile) {
        // no-op
    }

    private static void saveCustomerInfo(SavedStateHandle savedState, Profile profile) {
        // The avatar id is null when the profile has no image.
        savedState.set("ex_customer_avatar_id", profile.image != null ? profile.image.imageId : null);
        savedState.set("ex_customer_full_name", profile.getFullName());
    }
    //endregion

    //region payment
    public LiveData<PaymentInstrument> getPaymentInstrument() {
        // SavedStateHandle ties this LiveData to the key, so later savedState.set calls with the
        // same key reach observers; the value is null while the key is absent.
        return savedState.getLiveData("extra_payment_instrument", null);
    }

    public LiveData<PaymentInstrument> getOldPaymentInstrument() {
        return savedState.getLiveData("extra_old_payment_instrument", null);
    }

    public LiveData<BigDecimal> getTipsAmount() {
        return savedState.getLiveData("ex_tips_amount", null);
    }

    public boolean isWebPaymentInProgress() {
        // An absent key reads as null and counts as not in progress.
        Boolean value = savedState.get("ex_web_payment_in_progress");
        return value != null && value;
    }

    public void setWebPaymentInProgress(boolean inProgress) {
        savedState.set("ex_web_payment_in_progress", inProgress);
    }
    //endregion

    //region customer profile
    public LiveData<String> getCustomerAvatarId() {
        return savedState.getLiveData("ex_customer_avatar_id", null);
    }

    public LiveData<String> getCustomerFullName() {
        return savedState.getLiveData("ex_customer_full_name", null);
    }
    //endregion

}
