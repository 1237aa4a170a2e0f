/*
 * Drives a payment screen through a PaymentSource view. Each public method shows progress, loads
 * the order or the order's store through the view model, chains Rx Singles, and hands the outcome
 * to the view as a form, message, success screen or error. The store's payment processor decides
 * the flow: NONE and WEB_FORM only show a message, STAND_ALONE creates an instrument and pays with
 * it, and AFTER_PAYMENT passes the request to the view. Order results end in checkOrderStatus,
 * which finishes, goes to success, asks for a tip or asks for confirmation. The selected
 * instrument, the tip amount and the web-payment flag are read from the view model, not kept here.
 */
package com.mirotra.customer.core.payment.injection.presenter;

import app.cart.MenuModel;
import com.mirotra.customer.core.common.helpers.FormatHelper;
import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.order.network.dtos.OrderDto;
import com.mirotra.customer.core.payment.models.PaymentDetailsViewModel;
import com.mirotra.customer.core.payment.models.PaymentInstrument;
import com.mirotra.customer.core.payment.models.PaymentRequest;
import com.mirotra.customer.core.payment.models.ScheduleInfo;
import com.mirotra.customer.core.payment.processors.BasePaymentProcessor;
import com.mirotra.customer.core.store.network.dtos.Store;
import com.mirotra.customer.core.store.network.dtos.StoreDetails;

import rx.Single;

import paymentview.PaymentSource;

import capabilities.ProcessorCapabilities;

import rx.android.schedulers.AndroidSchedulers;

import api.ApiResponse;

import analytics.Analytics;

import app.payment.dto.Bill;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Payment presenter:
 * 1. Getting payment processor data from the store data
 * 2. Creating the payment instrument with the processor capabilities (execution the payment instrument method)
 * 3. Submit payment information.
 */

public class PaymentActivityPresenter implements PaymentPresenter {
    private final static String TAG = "PaymentActivityPresenter";

    /**
     * Every result and error is reported through this view, and the view model is taken from it
     * again on each call rather than cached.
     */
    private final PaymentSource view;

    public PaymentActivityPresenter(PaymentSource view) {
        this.view = view;
    }

    /**
     * Records the order with analytics, then fetches the order again with the flags (false, true),
     * the reverse of the (true, false) used by the public methods' first fetch.
     */
    private Single<OrderDto> refreshOrder(OrderDto order) {
        Analytics.trackOrder(order);

        final PaymentDetailsViewModel viewModel = view.getViewModel();
        return viewModel.fetchOrder(false, true);
    }

    /**
     * Clears the future menu date kept under this order's id in the MenuModel singleton, then
     * closes the screen; it is payBill's success step.
     */
    private void removeOrder(OrderDto order) {
        MenuModel.getInstance().setFutureMenuDate(order.getId(), null);
        view.finish();
    }

    /**
     * A real instrument goes straight to payment. A placeholder needs the processor's flow to
     * choose between a message, the web form, or card form fields whose visibility comes from the
     * processor's capabilities.
     */
    private void dispatchPayment(PaymentInstrument paymentInstrument, BasePaymentProcessor processor) {
        if (!paymentInstrument.isPlaceholder()) {
            view.proceedWithPayment(paymentInstrument, null);
        } else {
            switch (processor.getPaymentFlow()) {
                case NONE:
                    view.showMessage("payment not supported");
                    break;
                case WEB_FORM:
                    view.openWebForm(paymentInstrument);
                    break;
                case STAND_ALONE:
                case AFTER_PAYMENT:
                    ProcessorCapabilities capabilities = processor.capabilities;
                    view.showFormFields(
                            capabilities.cardNameRequired,
                            capabilities.cvvRequired,
                            capabilities.nameDivided,
                            capabilities.titleRequired,
                            capabilities.addressRequired,
                            capabilities.postalRequired);
                    break;
                // Any other flow leaves the view as it is.
                default:
            }
        }
    }

    /**
     * Asks the processor of the order's store to fetch its key for this order id and store id;
     * checkPayment waits for this step before paying.
     */
    private static Single<ApiResponse> fetchStoreData(OrderDto order) {
        BasePaymentProcessor paymentProcessor = order.store.getPaymentProcessor2();
        return paymentProcessor.fetchProcessorKey(order.orderId, order.store.id);
    }

    private Single<OrderDto> payWithMethod(PaymentInstrument paymentInstrument, ApiResponse apiResponse) {
        final PaymentDetailsViewModel viewModel = view.getViewModel();
        return viewModel.payInstrument(paymentInstrument);
    }

    private static void onOrderDone(OrderDto order) {
        // Nothing left to do once the web payment has been completed.
    }

    /**
     * Computes a tip from the order amount and the schedule's percent, then pays it as tips
     * through the view model. intValue drops any fraction of the percent, so 12.5 is applied as
     * 12.
     */
    private static Single<OrderDto> chargeAmount(ScheduleInfo scheduleInfo, PaymentDetailsViewModel viewModel,
                                            OrderDto order) {
        // percent is applied to the order amount: amount 40.00 with percent 15
        // gives 6.00 before rounding to two places.
        final BigDecimal fractionalAmount = FormatHelper.applyPercent(order.amount, BigDecimal.valueOf(scheduleInfo.percent.intValue()));
        // HALF_DOWN at two places turns 6.005 into 6.00 but 6.006 into 6.01.
        return viewModel.payTips(fractionalAmount.setScale(2, RoundingMode.HALF_DOWN));
    }

    /**
     * Picks a Single for the store processor's flow so that setPaymentInfo can chain every branch
     * the same way. The message and AFTER_PAYMENT branches run their view calls inside
     * fromCallable, so nothing happens until the Single is subscribed.
     */
    private Single<Boolean> selectPaymentFlow(PaymentRequest paymentData, StoreDetails store) {
        final BasePaymentProcessor paymentProcessor = store.getPaymentProcessor2();
        switch (paymentProcessor.getPaymentFlow()) {
            case NONE:
            case WEB_FORM:
                return Single.fromCallable(() -> {
                    view.showMessage("payment not supported");
                    return true;
                });

            case STAND_ALONE:
                // Creates an instrument from the request, using the store id and the processor
                // hash, then pays with it through createOrderForPayment.
                return paymentProcessor.createStandaloneInstrument(paymentData, store.id, store.paymentProcessorHash)
                        .flatMap(this::createOrderForPayment);

            case AFTER_PAYMENT:
                return Single.fromCallable(() -> {
                    // Passes the raw request and no instrument, so the view proceeds with the
                    // request itself.
                    view.proceedWithPayment(null, paymentData);
                    return true;
                });

            default:
                // Any other flow completes with true and no view change.
                return Single.fromCallable(() -> Boolean.TRUE);
        }
    }

    private static void onPaymentResult(Boolean result) {
        // The payment flow updates the view itself; the result is not used.
    }

    /**
     * Pays with the new instrument, and only after the order comes back tells the view to proceed
     * with that same instrument.
     */
    private Single<Boolean> createOrderForPayment(PaymentInstrument paymentInstrument) {
        return view.getViewModel().payInstrument(paymentInstrument).flatMap(order -> payOrder(paymentInstrument, order));
    }

    private Single<Boolean> payOrder(final PaymentInstrument paymentInstrument, final OrderDto order) {
        return Single.fromCallable(() -> {
            view.proceedWithPayment(paymentInstrument, null);
            return true;
        });
    }

    /**
     * Removes the instrument through the store's processor, which identifies the store by id and
     * processor hash.
     */
    private static Single<ApiResponse> removeInstrument(PaymentInstrument paymentInstrument, StoreDetails store) {
        final BasePaymentProcessor paymentProcessor = store.getPaymentProcessor2();
        return paymentProcessor.removeInstrument(paymentInstrument, store.id, store.paymentProcessorHash);
    }

    private void handleError(Throwable e) {
        view.showException(e);
    }

    /**
     * Success step of removeCard: any successful response leads to the success screen.
     */
    private void showPaymentSuccess(ApiResponse response) {
        view.navigateToSuccess();
    }

    /**
     * Common end step of startPayment, confirmOrder and payAmount. A null order is an error, and
     * any status other than UNPAID closes the screen. An unpaid order with no instrument, or with
     * one that is not online, goes to success. An unpaid online payment asks for a tip only when
     * the store has tip settings and no tip amount has been chosen yet; otherwise it asks for
     * confirmation.
     */
    private void checkOrderStatus(OrderDto order) {
        if (order == null) {
            view.showOrderError(new IllegalArgumentException("Missing order"));
        } else if (order.paymentStatus != OrderDto.PaymentStatus.UNPAID)
            view.finish();
        else {
            final PaymentInstrument paymentInstrument = view.getViewModel().getPaymentInstrument().getValue();
            if (paymentInstrument == null || !paymentInstrument.isOnline()) {
                view.navigateToSuccess();
            } else {
                final BigDecimal tipsAmount = view.getViewModel().getTipsAmount().getValue();
                final Bill tipSetting = order.store.getTipSettingWithZeroOption();
                if (tipSetting != null && tipsAmount == null) {
                    view.askForTip();
                } else {
                    view.confirmPayment();
                }
            }
        }
    }

    /**
     * Pays with the given instrument and sends the returned order through checkOrderStatus; errors
     * go to showException.
     */
    @Override
    public void startPayment(PaymentInstrument paymentInstrument, boolean strictProviderMode) {
        view.showProgress();

        final PaymentDetailsViewModel viewModel = view.getViewModel();
        viewModel.payInstrument(paymentInstrument)
                .subscribe(this::checkOrderStatus, view::showException);
    }

    /**
     * A null request returns before progress is shown. Otherwise it loads the order's store, runs
     * the flow its processor selects, and delivers the result or a payment error on the Android
     * main thread.
     */
    @Override
    public void setPaymentInfo(PaymentRequest paymentInfo) {
        if (paymentInfo == null) {
            return;
        }

        view.showProgress();
        view.getViewModel()
                .fetchOrderStore(true, false)
                .flatMap(store -> selectPaymentFlow(paymentInfo, store))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(PaymentActivityPresenter::onPaymentResult, view::showPaymentError);
    }

    /**
     * Loads the order's store so that its processor can remove the card; success leads to the
     * success screen and failure to handleError.
     */
    @Override
    public void removeCard(PaymentInstrument instrument) {
        view.showProgress();
        view.getViewModel()
                .fetchOrderStore(true, false)
                .flatMap(result -> removeInstrument(instrument, result))
                .subscribe(this::showPaymentSuccess, this::handleError);
    }

    /**
     * Fetches the order again and lets checkOrderStatus decide the next screen.
     */
    @Override
    public void confirmOrder() {
        view.showProgress();

        final PaymentDetailsViewModel viewModel = view.getViewModel();
        viewModel.fetchOrder(true, false)
                .subscribe(this::checkOrderStatus, view::showException);
    }

    /**
     * Fetches the order, pays the tip computed from the schedule's percent of its amount, and
     * checks the order that the tip payment returns.
     */
    @Override
    public void payAmount(ScheduleInfo scheduleInfo) {
        view.showProgress();

        final PaymentDetailsViewModel viewModel = view.getViewModel();
        viewModel.fetchOrder(true, false)
                .flatMap(order -> chargeAmount(scheduleInfo, viewModel, order))
                .subscribe(this::checkOrderStatus, view::showException);
    }

    /**
     * Fetches the order, tracks it and fetches it again, then clears its menu date and closes;
     * failures go to showOrderError.
     */
    @Override
    public void payBill() {
        view.showProgress();

        final PaymentDetailsViewModel viewModel = view.getViewModel();
        viewModel
                .fetchOrder(true, false)
                .flatMap(this::refreshOrder)
                .subscribe(this::removeOrder, view::showOrderError);
    }

    @Override
    public void checkPayment(PaymentInstrument paymentInstrument) {
        // A null instrument only asks for confirmation and never reaches the web payment check
        // below.
        if (paymentInstrument == null) {
            view.confirmPayment();
            return;
        }
        final PaymentDetailsViewModel viewModel = view.getViewModel();
        // The order is only re-fetched and paid when a web payment was started earlier; otherwise
        // this method does nothing.
        if (viewModel.isWebPaymentInProgress()) {
            // Fetches the order, then the processor key, then pays with the instrument; failures
            // are only logged and nothing is shown in the view.
            viewModel
                    .fetchOrder(true, false)
                    .flatMap(PaymentActivityPresenter::fetchStoreData)
                    .flatMap(apiResponse -> payWithMethod(paymentInstrument, apiResponse))
                    .subscribe(PaymentActivityPresenter::onOrderDone, Logger::logException);
        }
    }

    /**
     * Returns without showing progress when the view model holds no selected instrument. Otherwise
     * it loads the store, takes its payment processor, and lets dispatchPayment choose the next
     * step on the Android main thread.
     */
    @Override
    public void finishPayment() {
        final PaymentInstrument paymentInstrument = view.getViewModel().getPaymentInstrument().getValue();
        if (paymentInstrument == null)
            return;

        view.showProgress();
        view.getViewModel()
                .fetchOrderStore(true, false)
                .map(Store::getPaymentProcessor2)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(processor -> dispatchPayment(paymentInstrument, processor), view::showPaymentError);
    }

    @Override
    public void showError(String message) {
        view.showMessage(message);
    }
}
