/*
 * Runs a mobile payment screen that can appear over the lock screen, asking for the app passcode
 * first when a session is alive and loading only after a correct code. Loading starts with
 * presenter.confirmOrder. The activity passes itself to the presenter factory and implements
 * PaymentSource, and those callbacks move the screen between loading, content and error through
 * one ViewStateController. Observers registered in bindViews fill the order, card, amount, logo
 * and tips rows from PaymentDetailsViewModel LiveData. A payment launched by proceedWithPayment
 * carries a pending result for REQUEST_CODE_1413, and onActivityResult passes success or the error
 * text back to the presenter.
 */
package com.mirotra.customer.core.payment.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.mirotra.customer.core.base.activities.BaseActivity;
import com.mirotra.customer.core.common.AppConstants;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.application.dependencies.AppComponent;
import com.mirotra.customer.core.common.helpers.FormatHelper;
import com.mirotra.customer.core.common.helpers.ImageLoader;
import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.common.helpers.Navigation;
import com.mirotra.customer.core.common.helpers.PasscodeManager;
import com.mirotra.customer.core.common.helpers.StringRes;
import com.mirotra.customer.core.common.helpers.ViewStateController;
import com.mirotra.customer.core.common.network.ErrorMapper;
import com.mirotra.customer.core.order.network.dtos.OrderDto;
import com.mirotra.customer.core.payment.injection.component.PaymentComponent;
import com.mirotra.customer.core.payment.injection.component.PaymentComponentImpl;
import com.mirotra.customer.core.payment.injection.presenter.PaymentPresenter;
import com.mirotra.customer.core.payment.models.PaymentDetailsViewModel;
import com.mirotra.customer.core.payment.models.PaymentInstrument;
import com.mirotra.customer.core.payment.models.PaymentRequest;
import com.mirotra.customer.core.payment.models.ScheduleInfo;
import com.mirotra.customer.core.pin.ui.PinView;
import com.mirotra.customer.core.profile.fragments.AddCardFragment;
import com.mirotra.customer.core.store.network.dtos.StoreDetails;
import com.yumasoft.ypos.tashkent.customer.R;
import app.order.modifiers.RefrigeratorOpener;
import app.payment.dto.Bill;
import com.mirotra.customer.core.order.network.dtos.TipRequest;
import ixdavik.PaymentPresenterFactory;
import paymentview.PaymentSource;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class MobilePaymentActivity extends BaseActivity implements PaymentSource, AddCardFragment.CardSubmitListener {

    private static final String TAG = "MobilePaymentActivity";

    @Inject
    PaymentPresenter presenter;

    PaymentComponent paymentComponent;

    /**
     * Activity-scoped view model from ViewModelProvider(this). Its LiveData drives the bound
     * views, and fetchOrder supplies the order for tips, details and payment intents.
     */
    private PaymentDetailsViewModel viewModel;

    private View contentView;
    private ViewGroup pinContainer;
    private ViewStateController stateController;
    private TextView successText;
    private Button confirmButton;
    private TextView errorLabel;
    /**
     * Container for the tip-option rows built by renderTips. It is not the same view as the local
     * tipsLayout in bindViews, which is the tappable row bound to unpaidPayment.
     */
    private ViewGroup tipsLayout;
    private TextView tipsDetails;

    @Override
    protected String getLogTag() {
        return TAG;
    }

    /**
     * Must run before anything touches viewModel or presenter. onCreate calls it right after
     * super.onCreate and before bindViews, whose observers dereference viewModel, and before
     * retryLoad uses presenter.
     */
    protected void initComponent(AppComponent appComponent) {
        viewModel = new ViewModelProvider(this).get(PaymentDetailsViewModel.class);

        paymentComponent = PaymentComponentImpl.builder()
                .appComponent(appComponent)
                .presenterFactory(new PaymentPresenterFactory(this, true))
                .build();
        // Nothing else in this class assigns the @Inject presenter field. Every presenter call
        // further down relies on this injection having run.
        paymentComponent.injectMobile(this);
    }

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        initComponent(Application.getAppComponent());

        setContentView(R.layout.mobile_payment_a);
        // These flags let the window turn the screen on, keep it on, and show above or dismiss the
        // keyguard, so payment can proceed from a locked device.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON |
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                        WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        // Orientation is fixed here. showPinEntry switches to sensor portrait for the PIN view and
        // finishPasscodeEntry restores the value it saved.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);

        // All loading, content and error switching goes through this controller. The PIN
        // container, the tips chooser and contentView visibility are also toggled directly
        // elsewhere.
        stateController = new ViewStateController.Builder()
                .loadingView(findViewById(R.id.loading_ui))
                .contentView(findViewById(R.id.content_ui))
                .errorView(findViewById(R.id.error_ui))
                .fadeInAnimation(R.anim.new_fade_in)
                .fadeOutAnimation(R.anim.new_fade_out)
                .animated(true)
                .build();

        bindViews();

        // Let user login if app locked.
        if (Application.isSessionAlive()) {
            // With a live session both PasscodeManager flags are set and the PIN view is shown
            // instead of loading. Loading starts only after a matching code, via
            // finishPasscodeEntry, resetPinEntry and retryLoad.
            PasscodeManager.appLocked = true;
            PasscodeManager.passcodeSetUp = true;
            showPinEntry();
        } else {
            retryLoad();
        }
    }

    private void bindViews() {
        contentView = findViewById(R.id.content_ui);
        successText = findViewById(R.id.mobilePayment_success);
        View orderLayout = findViewById(R.id.mobilePayment_orderLayout);
        TextView orderNumberText = findViewById(R.id.mobilePayment_orderNumber);
        ImageView tenantLogo = findViewById(R.id.mobilePayment_tenantLogo);
        View cardLayout = findViewById(R.id.mobilePayment_cardLayout);
        TextView cardPan = findViewById(R.id.mobilePayment_cardPan);
        TextView amountText = findViewById(R.id.mobilePayment_amount);
        // This local view is the tips row bound to unpaidPayment. It shadows the field, which is
        // assigned just below with this. to the tip-option container.
        View tipsLayout = findViewById(R.id.mobilePayment_tipsLayout);
        tipsDetails = findViewById(R.id.mobilePayment_tipsDetails);
        confirmButton = findViewById(R.id.mobilePayment_confirm);
        this.tipsLayout = findViewById(R.id.mobilePayment_tipsChooseLayout);
        pinContainer = findViewById(R.id.pin_container);
        errorLabel = findViewById(R.id.error_label);

        orderLayout.setOnClickListener(this::onOrderClick);
        confirmButton.setOnClickListener(this::onConfirmClick);

        // Observers follow this activity's lifecycle. Null or empty text hides the card row, order
        // row or amount, a null image id clears the logo, and a null unpaid bill hides the tips
        // row.
        viewModel.instrumentName.observe(this, it -> showOrHideLabel(cardLayout, cardPan, it));
        viewModel.orderNumberText.observe(this, it -> showOrHideCard(orderLayout, orderNumberText, it));
        viewModel.priceText.observe(this, it -> setOptionalText(amountText, it));
        viewModel.storeImageId.observe(this, it -> loadTenantLogo(tenantLogo, it));
        viewModel.unpaidPayment.observe(this, it -> bindTipsClick(tipsLayout, it));
    }

    @Override
    protected Fragment createInitialFragment() {
        // No initial fragment: the whole UI comes from the mobile_payment_a layout set in
        // onCreate.
        return null;
    }

    @Override
    public boolean shouldShowNavigation() {
        return true;
    }


    // region Passcode

    @Override
    protected void finishPasscodeEntry(PinView pinView, int requestedOrientation) {
        // Restores the orientation captured in showPinEntry and clears both lock flags set in
        // onCreate. It then hides the PIN container and starts loading through resetPinEntry.
        setRequestedOrientation(requestedOrientation);
        PasscodeManager.passcodeSetUp = false;
        PasscodeManager.appLocked = false;
        resetPinEntry();
    }

    // endregion


    // region Helpers

    private void renderTips(OrderDto order) {
        // Builds one row per tip option in the store's tip setting and shows them in place of the
        // content. It returns without touching any view when the order has no store or
        // getTipSettingWithZeroOption gives null.
        StoreDetails store = order.store;
        Bill bill = store != null ? store.getTipSettingWithZeroOption() : null;
        if (bill == null) return;

        // Content is made invisible while the chooser is up. Old rows are removed first, so a
        // repeated load from the tips row does not stack duplicate options.
        contentView.setVisibility(View.INVISIBLE);
        tipsLayout.removeAllViews();

        // Each TipRequest is wrapped in a ScheduleInfo, which is the object a row's click hands to
        // presenter.payAmount.
        final List<ScheduleInfo> tipsList = new ArrayList<>();
        for (TipRequest tips : bill.tips) {
            tipsList.add(new ScheduleInfo(tips));
        }

        for (final ScheduleInfo tips : tipsList) {
            final View view = getLayoutInflater().inflate(R.layout.payment_li_tips, tipsLayout, false);
            view.setOnClickListener(v -> onTipSelected(tips, v));
            TextView percentValue = view.findViewById(R.id.payment_tipsPercentValue);
            final TextView amountText = view.findViewById(R.id.payment_tipsAmount);
            final ImageView image = view.findViewById(R.id.payment_tipsSelector);

            // percent serves both for the label and as the percent applied to order.amount for the
            // amount.
            percentValue.setText(FormatHelper.formatPercentInt(tips.percent));
            amountText.setText(FormatHelper.formatStorePrice(
                    FormatHelper.applyPercent(order.amount, BigDecimal.valueOf(tips.percent)), store));

            // An enabled option gets an accent background with a checkmark, and any other option
            // clears the background and shows the disabled checkmark. The click listener above is
            // attached to every row either way.
            if (tips.enabled) {
                image.setBackgroundColor(StringRes.getColorAttr(this, androidx.appcompat.R.attr.colorAccent));
                image.setImageResource(R.drawable.ic_checkmark);
            } else {
                image.setBackground(null);
                image.setImageResource(R.drawable.ic_checkmark_disabled);
            }

            tipsLayout.addView(view);
        }

        tipsLayout.setVisibility(View.VISIBLE);
    }

    private void onTipSelected(ScheduleInfo tips, View view) {
        // Passes the chosen option to the presenter, hides the chooser and shows loading. The next
        // visible state comes from whichever PaymentSource callback follows.
        presenter.payAmount(tips);
        tipsLayout.setVisibility(View.INVISIBLE);
        stateController.showLoading();
    }

    private Intent createPaymentIntent(PaymentInstrument instrument, PaymentRequest paymentRequest, OrderDto order) {
        // The total is the view model's current tips amount, which is null if nothing has been
        // posted yet. The pending result made with REQUEST_CODE_1413 is what brings the payment
        // outcome into onActivityResult.
        BigDecimal totalSum = viewModel.getTipsAmount().getValue();
        return Navigation.createBindingPaymentIntent(this, order.orderId, order.getStoreId(), totalSum,
                createPendingResult(AppConstants.REQUEST_CODE_1413, new Intent(), 0), instrument, paymentRequest);
    }

    private void showPinEntry() {
        // Replaces any earlier PinView with a new one. It saves the current requested orientation
        // and forces sensor portrait until the code matches.
        final PinView pinView = new PinView(this, true);

        pinContainer.removeAllViews();
        pinContainer.addView(pinView);
        final int previousOrientation = getRequestedOrientation();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) ;

        // The lambda captures pinView and previousOrientation so that a correct code can restore
        // the orientation through finishPasscodeEntry.
        pinView.setOnCodeEnteredListener(code -> onPinCodeEntered(pinView, previousOrientation, code));

        contentView.setVisibility(View.INVISIBLE);
        pinContainer.setVisibility(View.VISIBLE);
    }

    private void retryLoad() {
        // Shows loading, then asks the presenter to confirm the order. The screen leaves loading
        // only when a callback or error handler switches state.
        stateController.showLoading();
        presenter.confirmOrder();
    }

    private void loadPaymentData() {
        // Fetches the order again and rebuilds the tip chooser from it. Failures go to
        // showException, which means the error view.
        viewModel.fetchOrder(true, false)
                .subscribe(order -> renderTips(order),
                        this::showException);
    }

    /**
     * Same logic as showOrHideCard. The container is hidden for null or empty text, and the text
     * is set in both cases.
     */
    private static void showOrHideLabel(View container, TextView textView, String text) {
        container.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        textView.setText(text);
    }

    private static void showOrHideCard(View container, TextView textView, String text) {
        container.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        textView.setText(text);
    }

    /**
     * Unlike the two helpers above, this hides the text view itself rather than a surrounding
     * container.
     */
    private static void setOptionalText(TextView tv2, String text) {
        tv2.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        tv2.setText(text);
    }

    private static void loadTenantLogo(ImageView tenantLogo, String imageId) {
        // A non-null id loads a square-cropped image with a transparent placeholder and error
        // image. A null id clears the view so an earlier logo does not stay visible.
        if (imageId != null) {
            ImageLoader.cropSquare(imageId, 44, true)
                    .placeholder(R.color.transparent)
                    .error(R.color.transparent)
                    .into(tenantLogo);
        } else {
            tenantLogo.setImageDrawable(null);
        }
    }

    private void resetPinEntry() {
        // Runs after a correct passcode. It hides the PIN container and starts the same load path
        // used when no session is alive.
        pinContainer.setVisibility(View.GONE);
        stateController.showLoading();
        retryLoad();
    }

    // endregion


    // region Click handlers

    private void onOrderClick(View v) {
        startPayment();
    }

    private void onConfirmClick(View view) {
        presenter.finishPayment();
    }

    private void onTipsRetry(View v) {
        loadPaymentData();
    }

    /**
     * Observer for unpaidPayment. A non-null bill shows the tips row, and tapping it runs
     * loadPaymentData to build the chooser. A null bill hides the row and removes its listener.
     */
    private void bindTipsClick(View tipsLayout, Bill tips) {
        if (tips != null) {
            tipsLayout.setVisibility(View.VISIBLE);
            tipsLayout.setOnClickListener(this::onTipsRetry);
        } else {
            tipsLayout.setVisibility(View.GONE);
            tipsLayout.setOnClickListener(null);
        }
    }

    private Boolean onPinCodeEntered(PinView pinView, int requestedOrientation, CharSequence code) {
        // A matching code ends passcode entry and returns true. A wrong code returns false and
        // leaves the PIN view in place.
        if (PasscodeManager.matchesPasscode(code)) {
            finishPasscodeEntry(pinView, requestedOrientation);
            return true;
        }
        return false;
    }

    private void onFinishClick(View v) {
        finish();
    }

    private void showPaymentDetails(OrderDto order) {
        // The confirm button is visible only when the view model already holds a payment
        // instrument.
        PaymentInstrument instrument = viewModel.getPaymentInstrument().getValue();

        if (instrument != null) {
            confirmButton.setVisibility(View.VISIBLE);
        } else {
            confirmButton.setVisibility(View.GONE);
        }

        StoreDetails store = order.store;

        BigDecimal tipsAmount = viewModel.getTipsAmount().getValue();
        // The tips amount is formatted with the order's store, which may be null, before the
        // content view is shown.
        tipsDetails.setText(FormatHelper.formatStorePrice(tipsAmount, store));

        stateController.showContent();
    }

    private void onDoneClick(View v) {
        finish();
    }

    // endregion


    // region PaymentSource implementation

    @Override
    public void showPaymentMethods() {
        // Re-fetches the order and fills in the payment details. Fetch errors go to the error view
        // through showException.
        viewModel.fetchOrder(true, false)
                .subscribe(order -> showPaymentDetails(order),
                        this::showException);
    }

    @Override
    public void showProgress() {
        stateController.showLoading();
    }

    @Override
    public void openWebForm(PaymentInstrument instrument) {
        // Does nothing without an order id. Otherwise it shows loading, opens the payment screen
        // in a new task and closes this activity.
        String orderId = viewModel.getOrderId();
        if (orderId == null) return;

        showProgress();
        Intent intent = Navigation.createPaymentIntent(this, orderId, null);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void proceedWithPayment(PaymentInstrument instrument, PaymentRequest paymentRequest) {
        // The order is fetched again so the intent carries its current id and store. Any failure
        // is shown through showPaymentError.
        viewModel.fetchOrder(true, false)
                .map(order -> createPaymentIntent(instrument, paymentRequest, order))
                .subscribe(
                        intent -> startService(intent),
                        error -> showPaymentError(error)
                );
    }

    @Override
    public void confirmPayment() {
    }

    @Override
    public void onCardSubmitted(PaymentRequest paymentRequest) {
    }

    /**
     * Turns the result area into a failure message. It replaces the confirm button's finishPayment
     * listener with one that closes the activity and relabels the button OK.
     */
    @Override
    public void showMessage(String errorMessage) {
        Logger.errorWithTag(TAG, errorMessage);

        successText.setVisibility(View.VISIBLE);
        successText.setText(FormatHelper.formatPaymentStatus(false, errorMessage, this));
        confirmButton.setText(R.string.ok_button_text);
        confirmButton.setOnClickListener(this::onFinishClick);

        stateController.showContent();
    }

    @Override
    public void navigateToSuccess() {
        // Clears the vending preferences, then shows the success status with an OK button that
        // closes the screen.
        RefrigeratorOpener.clearVendingPrefs();

        successText.setVisibility(View.VISIBLE);
        successText.setText(FormatHelper.formatPaymentStatus(true, null, this));
        confirmButton.setText(R.string.ok_button_text);
        confirmButton.setOnClickListener(this::onDoneClick);

        stateController.showContent();
    }

    @Override
    public void showPaymentError(Throwable error) {
        Logger.logException(error);

        // Shows the error as a result message with an OK button, while showOrderError switches to
        // the error view instead.
        showMessage(ErrorMapper.buildErrorAlert(error, this).getDisplayText());
    }

    /**
     * Opens the order screen in a new task using the view model's order id, store id and order
     * number, then closes this screen. The LiveData values are null if nothing has been posted
     * yet.
     */
    public void startPayment() {
        Navigation.startOrderForResultNewTask(this, viewModel.getOrderId(), viewModel.storeId.getValue(), viewModel.orderNumber.getValue());
        finish();
    }

    // endregion


    // region Override base class

    @Override
    public void showException(Throwable error) {
        // Base-class exceptions are routed to the full error view, not to the message form used by
        // showPaymentError.
        showOrderError(error);
    }

    @Override
    public PaymentDetailsViewModel getViewModel() {
        return viewModel;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the request code set up in createPaymentIntent is handled. A missing
        // "payment_success" extra counts as failure, and then the "error_text" extra, or null,
        // goes to presenter.showError.
        if (requestCode == AppConstants.REQUEST_CODE_1413) {
            boolean success = data.getBooleanExtra("payment_success", false);
            String error = data.getStringExtra("error_text");
            if (success) {
                presenter.payBill();
            }
            else {
                presenter.showError(error);
            }
        }
    }

    @Override
    public void showOrderError(Throwable error) {
        Logger.logException(error);

        // Switches to the error view and fills its label with the display text mapped from the
        // throwable.
        stateController.showError();
        errorLabel.setText(ErrorMapper.buildErrorAlert(error, this).getDisplayText());
    }

    // endregion

    @Override
    public void askForTip() { }

    @Override
    public void onEmpty() { }

    @Override
    public void showFormFields(boolean isInstrumentNeeded, boolean isBillNeeded, boolean isInfoEnabled, boolean isInfoNeeded, boolean isPhoneNeeded, boolean isCvvNeeded) { }
}
