/*
 * Drives the same PaymentSource screen without consulting any store payment processor. Confirming
 * an order pays it only while it is unpaid, using the instrument options the view model fetches.
 * The status check shows payment methods again for an unpaid order instead of asking for a tip or
 * confirmation. setPaymentInfo, removeCard and checkPayment have empty bodies, and finishPayment
 * chooses between direct payment and the web form from the instrument alone.
 */
package com.mirotra.customer.core.payment.injection.presenter;

import com.mirotra.customer.core.common.helpers.FormatHelper;
import com.mirotra.customer.core.order.network.dtos.OrderDto;
import com.mirotra.customer.core.payment.models.PaymentDetailsViewModel;
import com.mirotra.customer.core.payment.models.PaymentInstrument;
import com.mirotra.customer.core.payment.models.PaymentRequest;
import com.mirotra.customer.core.payment.models.ScheduleInfo;

import rx.Single;

import paymentview.PaymentSource;

import analytics.Analytics;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class PushPaymentPresenter implements PaymentPresenter {
    public static final String PUSH_NAME = "Push";

    private final PaymentSource view;

    public PushPaymentPresenter(PaymentSource view) {
        this.view = view;
    }

    /**
     * Tracks the order with analytics, then fetches it again with the flags (false, true).
     */
    private Single<OrderDto> refreshOrder(OrderDto order) {
        Analytics.trackOrder(order);

        final PaymentDetailsViewModel viewModel = view.getViewModel();
        return viewModel.fetchOrder(false, true);
    }

    /**
     * Closes the screen without touching the menu date, unlike removeOrder in
     * PaymentActivityPresenter.
     */
    private void closeOrder(OrderDto order) {
        view.finish();
    }

    /**
     * Only an UNPAID order starts a payment: it fetches the instrument options (flag true) and
     * pays with the result. Any other status passes the order through unchanged, so
     * checkOrderStatus then closes the screen.
     */
    private Single<OrderDto> payIfUnpaid(OrderDto order) {
        if (order.paymentStatus == OrderDto.PaymentStatus.UNPAID) {
            return view.getViewModel()
                    .fetchInstrumentOptions(true)
                    .flatMap(this::payWithMethod);
        } else {
            return Single.just(order);
        }
    }

    private Single<OrderDto> payWithMethod(PaymentInstrument paymentInstrument) {
        final PaymentDetailsViewModel viewModel = view.getViewModel();
        return viewModel.payInstrument(paymentInstrument);
    }

    /**
     * Tips are paid the same way as in PaymentActivityPresenter.
     */
    private static Single<OrderDto> chargeAmount(ScheduleInfo scheduleInfo, PaymentDetailsViewModel viewModel,
                                            OrderDto order) {
        // Same tip calculation as the activity presenter: percent is applied to the
        // amount, 20.00 with 10 gives 2.00, then rounded HALF_DOWN to two places.
        final BigDecimal fractionalAmount = FormatHelper.applyPercent(order.amount, BigDecimal.valueOf(scheduleInfo.percent.intValue()));
        return viewModel.payTips(fractionalAmount.setScale(2, RoundingMode.HALF_DOWN));
    }

    /**
     * A null order is an error, and any status other than UNPAID closes the screen. An order still
     * unpaid shows the payment methods so another one can be chosen.
     */
    private void checkOrderStatus(OrderDto order) {
        if (order == null) {
            view.showOrderError(new IllegalArgumentException("Missing order"));
        } else if (order.paymentStatus != OrderDto.PaymentStatus.UNPAID) {
            view.finish();
        } else {
            view.showPaymentMethods();
        }
    }

    /**
     * Pays with the given instrument and checks the returned order; errors go to showPaymentError.
     */
    @Override
    public void startPayment(PaymentInstrument paymentInstrument, boolean strictProviderMode) {
        view.showProgress();

        final PaymentDetailsViewModel viewModel = view.getViewModel();
        viewModel.payInstrument(paymentInstrument)
                .subscribe(this::checkOrderStatus, view::showPaymentError);
    }

    @Override
    public void setPaymentInfo(PaymentRequest paymentInfo) {
    }

    @Override
    public void removeCard(PaymentInstrument instrument) {

    }

    /**
     * Fetches the order, pays it if it is still unpaid, then checks the resulting status.
     */
    @Override
    public void confirmOrder() {
        view.showProgress();

        final PaymentDetailsViewModel viewModel = view.getViewModel();
        viewModel.fetchOrder(true, false)
                .flatMap(this::payIfUnpaid)
                .subscribe(this::checkOrderStatus, view::showPaymentError);
    }

    /**
     * Unlike the other paying methods here, it shows no progress before fetching; errors go to
     * showOrderError.
     */
    @Override
    public void payAmount(ScheduleInfo scheduleInfo) {
        final PaymentDetailsViewModel viewModel = view.getViewModel();
        viewModel.fetchOrder(true, false)
                .flatMap(order -> chargeAmount(scheduleInfo, viewModel, order))
                .subscribe(this::checkOrderStatus, view::showOrderError);
    }

    /**
     * Fetches the order, tracks it and fetches it again, then closes the screen.
     */
    @Override
    public void payBill() {
        view.showProgress();

        final PaymentDetailsViewModel viewModel = view.getViewModel();
        viewModel
                .fetchOrder(true, false)
                .flatMap(this::refreshOrder)
                .subscribe(this::closeOrder, view::showPaymentError);
    }

    @Override
    public void checkPayment(PaymentInstrument paymentInstrument) {

    }

    /**
     * Returns without showing progress when the view model holds no selected instrument. A real
     * instrument is paid directly and a placeholder opens the web form, without any processor
     * lookup.
     */
    @Override
    public void finishPayment() {
        final PaymentInstrument instrument = view.getViewModel().getPaymentInstrument().getValue();
        if (instrument == null)
            return;

        view.showProgress();
        if (!instrument.isPlaceholder()) {
            view.proceedWithPayment(instrument, null);
        } else {
            view.openWebForm(instrument);
        }
    }

    @Override
    public void showError(String message) {
        view.showMessage(message);
    }
}
