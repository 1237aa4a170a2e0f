/*
 * Shows the details of a payment in one of three modes: a pending pre-payment, a failed payment or
 * a finished one. The data comes from a PaymentDetailsViewModel shared with the host activity.
 * onViewCreated builds the loading controller, reads the mode flags from the arguments set by the
 * two factory methods, fetches the view model and then binds it, while onViewReady fills the view
 * fields. Each LiveData observer writes one piece of the screen. The flags choose the button
 * label, the status text and what the single button does when tapped.
 */
package com.mirotra.customer.core.payment.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.helpers.ImageLoader;
import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.common.helpers.DrawableUtils;
import com.mirotra.customer.core.common.helpers.ViewStateController;
import com.mirotra.customer.core.common.helpers.Navigation;
import com.mirotra.customer.core.common.misc.LogoTarget;
import com.mirotra.customer.core.common.models.ScreenType;
import com.mirotra.customer.core.payment.injection.presenter.PaymentPresenter;
import com.mirotra.customer.core.payment.models.PaymentDetailsViewModel;
import com.yumasoft.ypos.tashkent.customer.R;
import activities.PaymentActivity2;
import analytics.Analytics;

public class PaymentFragment extends BaseFragment {
    private static final String TAG = "PaymentFragment";
    /**
     * View references; they stay null until onViewReady looks them up.
     */
    TextView previewPaymentPrice, payment_statusLabel, error_label, error_details;
    ViewStateController loadingHelper;
    AppCompatButton payButton;
    private String errorMessage;
    /**
     * Boxed flag read from the arguments in onViewCreated; createPrePaymentFragment does not store
     * it, so it reads back as false there.
     */
    private Boolean paymentSuccess;
    private boolean isPrePayment;
    ImageView tranIcon, payment_profileAva, payment_storeLogo;
    TextView tranTime, payment_orderNumber, payment_fromLabel, expectingTimeLabel, payment_toLabel, payment_storeAddress, payment_maskedPan, payment_storeLogoPlaceholder;
    LinearLayout tr_expecting_time;
    private PaymentDetailsViewModel viewModel;

    /**
     * Relies on the host being PaymentActivity2; in any other activity the cast throws
     * ClassCastException.
     */
    private PaymentPresenter getPaymentPresenter() {
        return ((PaymentActivity2) requireActivity()).getPresenter();
    }

    private void showFromLabel(String customerName) {
        payment_fromLabel.setText(getString(R.string.payment_from_label, customerName));
    }

    private void loadProfileAvatar(String url) {
        // A null URL shows the local user icon tinted with the secondary icon colour and makes no
        // request; a failed load also falls back to ic_user through error().
        if (url != null) {
            ImageLoader
                    .load(url, 48, true)
                    .placeholder(R.drawable.ic_user)
                    .error(R.drawable.ic_user)
                    .into(payment_profileAva);
        } else {
            payment_profileAva.setImageDrawable(DrawableUtils.getTintedDrawable(R.drawable.ic_user, R.color.icon_color_secondary));
        }
    }

    private void showRecipient(String recipientName) {
        payment_toLabel.setText(recipientName);
        // The placeholder letter is the first character of the name, so "Green Cafe" gives "G";
        // null or empty clears it instead of calling substring, which would throw on an empty
        // string.
        payment_storeLogoPlaceholder.setText(TextUtils.isEmpty(recipientName) ? null : recipientName.substring(0, 1));
    }

    private void showExpectingTime(String time) {
        // Null or empty hides the whole expecting-time row rather than showing a blank label.
        if (TextUtils.isEmpty(time)) {
            tr_expecting_time.setVisibility(View.GONE);
        } else {
            tr_expecting_time.setVisibility(View.VISIBLE);
            expectingTimeLabel.setText(time);
        }
    }

    private void loadStoreLogo(String url) {
        // Transparent placeholder and error images leave the slot empty while loading or on
        // failure, and LogoTarget is handed the letter view filled by showRecipient; a null URL
        // clears any earlier image.
        if (url != null) {
            ImageLoader
                    .load(url, 44, true)
                    .placeholder(R.color.transparent)
                    .error(R.color.transparent)
                    .into(payment_storeLogo, new LogoTarget(payment_storeLogoPlaceholder));
        } else {
            payment_storeLogo.setImageDrawable(null);
        }
    }

    /**
     * Method-reference target for the button's click listener; the clicked view is ignored.
     */
    private void onPayClicked(View view) {
        onPrimaryActionClicked();
    }

    /**
     * Builds a failed-payment screen: payment_success is stored as false and is_pre_payment is
     * left out, so onViewCreated reads it as false.
     */
    public static Fragment createErrorFragment(String message) {
        Fragment result = new PaymentFragment();
        Bundle arguments = new Bundle();
        {
            arguments.putInt("layoutIdArg", R.layout.order_f_payment);
            arguments.putBoolean("payment_success", false);
            arguments.putString("error_message", message);
        }
        result.setArguments(arguments);
        return result;
    }

    /**
     * Only is_pre_payment is set; payment_success and error_message are absent and read back as
     * false and null.
     */
    public static Fragment createPrePaymentFragment() {
        Fragment result = new PaymentFragment();
        Bundle arguments = new Bundle();
        {
            arguments.putInt("layoutIdArg", R.layout.order_f_payment);
            arguments.putBoolean("is_pre_payment", true);
        }
        result.setArguments(arguments);
        return result;
    }

    /**
     * Branches are tried in order, so success wins over pre-payment and pre-payment wins over the
     * error case. Example: createErrorFragment(null) gives paymentSuccess false and isPrePayment
     * false, and bindViewModel has already replaced the null message with payment_failed. A tap
     * then reopens the order using the view model's order id and store id. If no branch matches,
     * the tap does nothing.
     */
    private void onPrimaryActionClicked() {
        if (paymentSuccess) {
            Navigation.startMainWithProfile(getActivity(), ScreenType.HISTORY);
        } else if (isPrePayment) {
            // delegate to presenter
            getPaymentPresenter().finishPayment();
        } else if (!TextUtils.isEmpty(errorMessage)) {
            Navigation.startOrderForResult(requireActivity(), viewModel.getOrderId(), viewModel.storeId.getValue(), false, null, true);
        }
    }

    /**
     * Every observer is tied to the view lifecycle owner, so updates stop when the view is
     * destroyed and are registered again on the next onViewCreated. This needs the view fields
     * from onViewReady and the flags from the arguments to be set first.
     */
    private void bindViewModel() {
        viewModel.getCustomerFullName().observe(getViewLifecycleOwner(), this::showFromLabel);
        viewModel.getCustomerAvatarId().observe(getViewLifecycleOwner(), this::loadProfileAvatar);

        viewModel.paymentToLabel.observe(getViewLifecycleOwner(), this::showRecipient);
        viewModel.storeAddress.observe(getViewLifecycleOwner(), payment_storeAddress::setText);

        // fill screen labels
        viewModel.orderNumberText.observe(getViewLifecycleOwner(), payment_orderNumber::setText);
        viewModel.priceText.observe(getViewLifecycleOwner(), previewPaymentPrice::setText);
        viewModel.scheduledTime.observe(getViewLifecycleOwner(), this::showExpectingTime);
        viewModel.dateCreatedText.observe(getViewLifecycleOwner(), tranTime::setText);
        viewModel.storeImageId.observe(getViewLifecycleOwner(), this::loadStoreLogo);

        viewModel.instrumentName.observe(getViewLifecycleOwner(), payment_maskedPan::setText);

        // setup button action
        payButton.setText(isPrePayment ? R.string.pay : R.string.ok_button_text);
        // The label is pay only in pre-payment mode and OK otherwise; one listener serves every
        // mode, and onPrimaryActionClicked picks the action.
        payButton.setOnClickListener(this::onPayClicked);

        // show screen with data
        loadingHelper.refresh();

        // Pre-payment hides the status label. Otherwise a false success flag or a non-empty
        // message marks the screen failed, with payment_failed standing in for a null message.
        // Success without a message leaves the label as the layout sets it.
        if (isPrePayment) {
            payment_statusLabel.setVisibility(View.GONE);
        } else if (!paymentSuccess || !TextUtils.isEmpty(errorMessage)) {
            // Written back into the field so that onPrimaryActionClicked later sees a non-empty
            // message and opens the order screen.
            errorMessage = (errorMessage == null) ? getString(R.string.payment_failed) : errorMessage;
            payment_statusLabel.setText(R.string.status_failed_payment);
            error_details.setVisibility(View.VISIBLE);
            error_details.setText(errorMessage);
            Logger.reportMessage(TAG, "Payment error reason: " + errorMessage);
        }
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    protected void onViewReady(View view) {
        // Resolves the view references that the binders use; the observers and click listener set
        // up in bindViewModel dereference these fields, so this lookup has to have run before
        // them.
        previewPaymentPrice = (TextView) findView(R.id.previewPaymentPrice);
        payButton = (AppCompatButton) findView(R.id.payButton);
        error_label = (TextView) findView(R.id.error_label);
        payment_statusLabel = (TextView) findView(R.id.payment_statusLabel);
        tranIcon = (ImageView) findView(R.id.payment_transIcon);
        payment_orderNumber = (TextView) findView(R.id.payment_orderNumber);
        tranTime = (TextView) findView(R.id.payment_transTime);
        payment_profileAva = (ImageView) findView(R.id.payment_profileAva);
        payment_fromLabel = (TextView) findView(R.id.payment_fromLabel);
        payment_maskedPan = (TextView) findView(R.id.payment_maskedPan);
        payment_storeLogo = (ImageView) findView(R.id.payment_storeLogo);
        payment_toLabel = (TextView) findView(R.id.payment_toLabel);
        payment_storeAddress = (TextView) findView(R.id.payment_storeAddress);
        payment_storeLogoPlaceholder = (TextView) findView(R.id.payment_storeLogoPlaceholder);
        expectingTimeLabel = (TextView) findView(R.id.order_details_label_expecting_time);
        tr_expecting_time = (LinearLayout) findView(R.id.expecting_time);
        error_details = (TextView) findView(R.id.error_details);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Analytics.logScreen("mirotra.customer.payment.details");

        // Switches between the loading_ui, content_ui and error_ui containers with fade
        // animations; init() is called here before bindViewModel calls refresh().
        loadingHelper = new ViewStateController.Builder()
                .loadingView(view.findViewById(R.id.loading_ui))
                .contentView(view.findViewById(R.id.content_ui))
                .errorView(view.findViewById(R.id.error_ui))
                .inAnimation(R.anim.new_fade_in)
                .outAnimation(R.anim.new_fade_out)
                .build();
        loadingHelper.init();

        requireActivity().setTitle(R.string.payment);

        // get fragment arguments
        Bundle arguments = getArguments();
        // The flags are read before bindViewModel, which uses them to set the button, the status
        // label and the click behaviour.
        if (arguments != null) {
            paymentSuccess = arguments.getBoolean("payment_success", false);
            isPrePayment = arguments.getBoolean("is_pre_payment", false);
            errorMessage = arguments.getString("error_message");
        }

        // Scoped to the activity, so this fragment shares one instance with the activity and with
        // any other fragment that asks with the same activity.
        viewModel = new ViewModelProvider(requireActivity()).get(PaymentDetailsViewModel.class);

        bindViewModel();
    }

}
