/*
 * Shows the result of a placed order. On view creation it shows a loading state and asks the host
 * activity's order presenter for the current order. When a result arrives it switches to content,
 * plays the success icon and fills in the order number, price, store custom-time message and pay
 * button. An OrderVo and an OrderDetailsVo each have their own show and bind pair, and any other
 * result type is passed to the presenter as an error. The view fields are looked up in onViewReady
 * and the view switcher is built in onViewCreated, and binding relies on both being set.
 */
package com.mirotra.customer.core.order.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.ImageDecoder;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimatedImageDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.mirotra.customer.core.base.activities.BaseActivity;
import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.helpers.FormatHelper;
import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.common.helpers.ViewAnimations;
import com.mirotra.customer.core.common.helpers.ViewStateController;
import com.mirotra.customer.core.order.presenters.OrderView;
import com.mirotra.customer.core.order.vo.OrderDetailsVo;
import com.mirotra.customer.core.order.vo.OrderResult;
import com.mirotra.customer.core.order.vo.OrderVo;

import analytics.Analytics;
import host.HasOrderPresenter;

import com.yumasoft.ypos.tashkent.customer.R;

import java.io.IOException;
import java.io.InvalidClassException;
import java.math.BigDecimal;

public class CheckoutFragment extends BaseFragment {
    private static final String TAG = "CheckoutFragment";
    /**
     * Switches between the loading view and the content view. It is built in onViewCreated, and
     * both show methods call showContent on it.
     */
    private ViewStateController viewSwitcher;

    private TextView priceText;
    private Button payButton;
    private TextView detailsText;
    private ImageView statusIcon;
    private TextView timeCustomText;
    private LinearLayout approximateLayout;
    private TextView approximateDateText;
    private TextView approximateTimeText;
    private TextView titleText;

    @Nullable
    private OrderView getOrderPresenter() {

        if (getActivity() instanceof HasOrderPresenter) {
            return ((HasOrderPresenter) getActivity()).getOrderPresenter();
        } else {
            return null;
        }
    }

    /**
     * A null result is ignored and leaves the loading state on screen. Otherwise the navigation
     * icon is hidden on BaseActivity hosts before the result is shown.
     */
    private void onOrderResult(OrderView presenter, OrderResult orderResult) {
        if (orderResult == null) {
            return;
        }

        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).hideNavigationIcon();
        }

        // Both branches check hasView so a result arriving after the view is destroyed does not
        // touch views.
        if (orderResult instanceof OrderVo) {
            showOrderIfAttached((OrderVo) orderResult);
        } else if (orderResult instanceof OrderDetailsVo) {
            if (hasView()) {
                showOrderCreated((OrderDetailsVo) orderResult);
            }
        } else {
            //notSupportedCase
            presenter.handleError(new InvalidClassException("not supported class"));
        }
    }

    /**
     * Both pay handlers look up the presenter at click time and open the same payment screen.
     */
    private void onPayOrderClick(View view) {
        OrderView presenter = getOrderPresenter();
        presenter.showPaymentScreen();
    }

    private void onPayDetailsClick(View view) {
        OrderView presenter = getOrderPresenter();
        presenter.showPaymentScreen();
    }

    /**
     * The layout resource travels in the arguments under "layoutIdArg". Fragment arguments are
     * restored by the framework, so it survives recreation.
     */
    public static CheckoutFragment newInstance() {

        Bundle args = new Bundle();
        args.putInt("layoutIdArg", R.layout.order_f_checkout);

        CheckoutFragment fragment = new CheckoutFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The content view is shown before the animation and binding run, so the icon and fade-ins
     * play on a visible layout.
     */
    private void showOrderDetails(OrderVo orderDetails) {
        viewSwitcher.showContent();
        playSuccessAnimation();
        bindOrderDetails(orderDetails);
    }

    private void showOrderCreated(OrderDetailsVo orderCreated) {
        viewSwitcher.showContent();
        playSuccessAnimation();
        bindOrderCreated(orderCreated);
    }

    @SuppressLint("SetTextI18n")
    private void bindOrderDetails(OrderVo order) {
        Activity activity = getActivity();
        if (!hasView() || activity == null) {
            return;
        }
        activity.setTitle("#" + order.number);

        priceText.setText(FormatHelper.formatStorePrice(order.amount, order.store));

        // The custom-time text is faded in only when the store supplies a non-empty message.
        // Otherwise the view is left untouched.
        if (!TextUtils.isEmpty(order.store.customTime.message)) {
            timeCustomText.setText(order.store.customTime.message);
            ViewAnimations.fadeIn(timeCustomText, null);
        }

        ViewAnimations.fadeIn(priceText, null);
        ViewAnimations.fadeInWithAnimation(payButton, null, R.anim.slide_from_bottom);
        ViewAnimations.fadeIn(titleText, null);

        // The expected-time row is shown only when the order has an expected time, with the date
        // and the time slot built from the interval in minutes. Otherwise the row is removed from
        // the layout.
        if (order.hasExpectedTime()) {
            approximateLayout.setVisibility(View.VISIBLE);
            approximateDateText.setText(FormatHelper.formatDateOnly(order.expectedTime, false));
            approximateTimeText.setText(FormatHelper.formatTimeSlot(order.expectedTime, order.expectedIntervalInMinutes));
        } else {
            approximateLayout.setVisibility(View.GONE);
        }

        // compareTo ignores scale, so an amount of 0.00 counts as zero. That amount gets the
        // order-created phrase, and the details text is never faded in. A positive amount gets the
        // upper title and the on-site details text.
        if (order.amount.compareTo(BigDecimal.ZERO) <= 0) {
            titleText.setText(R.string.checkout_order_created_phrase);
        } else {
            ViewAnimations.fadeIn(detailsText, null);
            titleText.setText(R.string.checkout_upper_title);
            detailsText.setText(R.string.checkout_title_onsite);
        }

        payButton.setOnClickListener(this::onPayOrderClick);
    }

    @SuppressLint("SetTextI18n")
    private void bindOrderCreated(OrderDetailsVo orderCreated) {
        Activity activity = getActivity();
        if (!hasView() || activity == null) {
            return;
        }
        activity.setTitle("#" + orderCreated.number);

        priceText.setText(FormatHelper.formatStorePrice(orderCreated.amount, orderCreated.store));

        if (!TextUtils.isEmpty(orderCreated.store.customTime.message)) {
            timeCustomText.setText(orderCreated.store.customTime.message);
            ViewAnimations.fadeIn(timeCustomText, null);
        }

        ViewAnimations.fadeIn(priceText, null);
        ViewAnimations.fadeInWithAnimation(payButton, null, R.anim.slide_from_bottom);
        ViewAnimations.fadeIn(titleText, null);

        if (orderCreated.amount.compareTo(BigDecimal.ZERO) <= 0) {
            titleText.setText(R.string.checkout_order_created_phrase);
        } else {
            ViewAnimations.fadeIn(detailsText, null);
            titleText.setText(R.string.checkout_upper_title);
            detailsText.setText(R.string.checkout_title_onsite);
        }

        payButton.setOnClickListener(this::onPayDetailsClick);
    }

    /**
     * Drops the order when the view no longer exists. This covers results that arrive after the
     * view is destroyed.
     */
    private void showOrderIfAttached(OrderVo order) {
        if (!hasView()) {
            return;
        }
        showOrderDetails(order);
    }

    /**
     * On API 28 and up it decodes the animated success drawable, tints it with the success colour
     * and plays it. If decoding throws, the error is logged and the static success icon is shown
     * with the same tint. Below API 28 the static icon is shown with no tint.
     */
    private void playSuccessAnimation() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            AnimatedImageDrawable successAnimator;
            try {
                successAnimator = (AnimatedImageDrawable) ImageDecoder.decodeDrawable(
                        ImageDecoder.createSource(getResources(), R.drawable.ic_success_anim));
            } catch (IOException e) {
                Logger.error(e.getMessage());
                statusIcon.setImageResource(R.drawable.ic_success);
                statusIcon.setColorFilter(ContextCompat.getColor(requireContext(),
                        R.color.color_success_payment), PorterDuff.Mode.SRC_ATOP);
                return;
            }
            statusIcon.setImageDrawable(successAnimator);
            successAnimator.setColorFilter(ContextCompat.getColor(requireContext(),
                    R.color.color_success_payment), PorterDuff.Mode.SRC_ATOP);
            successAnimator.setRepeatCount(0); // play only once
            successAnimator.start();
        } else {
            statusIcon.setImageResource(R.drawable.ic_success);
        }
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    protected void onViewReady(View view) {
        priceText = (TextView) findView(R.id.order_checkoutPrice);
        titleText = (TextView) findView(R.id.order_checkoutTitle);
        detailsText = (TextView) findView(R.id.order_checkoutDetails);
        statusIcon = (ImageView) findView(R.id.order_checkoutLoader);
        payButton = (Button) findView(R.id.payButton);
        timeCustomText = (TextView) findView(R.id.order_timeCustomText);

        approximateLayout = (LinearLayout) findView(R.id.approximate);
        approximateDateText = (TextView) findView(R.id.approximate_date);
        approximateTimeText = (TextView) findView(R.id.approximate_time);
    }

    /**
     * Entry point for pushing an OrderVo into the screen from outside. It has the same
     * view-existence guard as a loaded result.
     */
    public void showOrder(OrderVo order) {
        showOrderIfAttached(order);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Analytics.trackScreen("mirotra.customer.order.checkout");

        viewSwitcher = new ViewStateController.Builder()
                .setLoadingView(view.findViewById(R.id.loading_ui))
                .setContentView(view.findViewById(R.id.content_ui))
                .setFadeInAnimation(R.anim.new_fade_in)
                .setFadeOutAnimation(R.anim.new_fade_out)
                .build();

        viewSwitcher.showLoading();

        OrderView presenter = getOrderPresenter();

        presenter.loadCurrentOrder().subscribe(orderResult -> onOrderResult(presenter, (OrderResult) orderResult),
                (error) -> presenter.handleError((Throwable) error));
    }
}
