/*
 * Shows a store's profile: name and initial, star rating, logo, phone, email, website, address,
 * description and the user's points. onViewCreated subscribes to the parent fragment's OrderSource
 * stream and ties the subscription to the view. Each emitted StoreDetails replaces the store field
 * and is bound into the views, while an error shows a mapped message in the error state. The
 * address and phone taps read that same field, so they act on the latest store, or on null before
 * the first one arrives.
 */
package com.mirotra.customer.core.store.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mirotra.customer.core.base.activities.ActivityCallbacks;
import com.mirotra.customer.core.base.activities.BaseActivity;
import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.auth.AuthHelper;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.DrawableUtils;
import com.mirotra.customer.core.common.helpers.FormatHelper;
import com.mirotra.customer.core.common.helpers.ImageLoader;
import com.mirotra.customer.core.common.helpers.Navigation;
import com.mirotra.customer.core.common.helpers.ViewStateController;
import com.mirotra.customer.core.common.misc.LogoTarget;
import com.mirotra.customer.core.common.network.ErrorMapper;
import com.mirotra.customer.core.store.network.dtos.ImageDto;
import com.mirotra.customer.core.store.network.dtos.StoreDetails;
import com.yumasoft.ypos.tashkent.customer.R;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import app.order.modifiers.OrderSource;

public class StoreInfoFragment extends BaseFragment {

    private static final String TAG = "StoreInfoFragment";
    private TextView descriptionView;
    private TextView addressView;
    private TextView websiteView;
    private TextView emailView;
    private TextView phoneView;
    private TextView errorLabel;
    private ImageView infoIcon;
    private TextView pointsView;

    private RatingBar ratingBar;
    private TextView nameView;
    private TextView placeholderView;
    private View aboutUsLayout;
    private StoreDetails store;
    private ViewStateController stateView;

    private OrderSource getStoreSource() {
        // The parent fragment must implement OrderSource, or this cast throws ClassCastException.
        return (OrderSource) getParentFragment();
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    protected void onViewReady(View view) {
        nameView = (TextView) findView(R.id.store_name);
        placeholderView = (TextView) findView(R.id.store_placeholder);
        ratingBar = (RatingBar) findView(R.id.store_ratingBar);
        infoIcon = (ImageView) findView(R.id.store_infoIcon);

        phoneView = (TextView) findView(R.id.store_infoPhone);
        emailView = (TextView) findView(R.id.store_infoEmail);
        websiteView = (TextView) findView(R.id.store_infoWebSite);
        addressView = (TextView) findView(R.id.store_infoAddress);
        descriptionView = (TextView) findView(R.id.store_infoDescriptionFulltext);
        aboutUsLayout = findView(R.id.store_aboutUsLayout);

        errorLabel = (TextView) findView(R.id.error_label);

        pointsView = (TextView) findView(R.id.store_points);

        setOnClickListenerById(R.id.store_infoAddressClickable, this::onAddressClicked);
        setOnClickListenerById(R.id.store_infoPhoneClickable, this::onPhoneClicked);
    }

    /**
     * Hands the current store, which can be null before loading, to the activity's
     * onCartItemSelected; the activity must implement ActivityCallbacks.
     */
    private void onAddressClicked(View view) {
        ((ActivityCallbacks) requireActivity()).onCartItemSelected(store);
    }

    private void onPhoneClicked(View view) {
        callStore();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        String storeName = requireActivity().getIntent().getStringExtra("extra_store_name");

        if (!TextUtils.isEmpty(storeName)) {
            // Before the store loads, the placeholder shows the first character of the name passed
            // in the intent, so "Cafe" gives "C"; TextUtils.isEmpty guards against both null and
            // "".
            placeholderView.setText(storeName.substring(0, 1));
        }

        stateView = new ViewStateController.Builder()
                .setLoadingView(view.findViewById(R.id.loading_ui))
                .setContentView(view.findViewById(R.id.content_ui))
                .setErrorView(view.findViewById(R.id.error_ui))
                .setEmptyView(view.findViewById(R.id.empty_ui))
                .setInAnimation(R.anim.new_fade_in)
                .setOutAnimation(R.anim.new_fade_out)
                .build();

        // The store is received on the computation scheduler and observed through AndroidSchedulers.mainThread(). The
        // subscription is added to viewDisposables so that it is tied to the view.
        viewDisposables.add(getStoreSource().observe().subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onStoreLoaded, this::onLoadError));
    }

    private void onStoreLoaded(StoreDetails store) {
        // Each emission overwrites the previous store and rebinds the views, so later updates
        // replace what is shown.
        this.store = store;
        bindStore();
    }

    private void onLoadError(Throwable throwable) {
        // ErrorMapper turns the throwable into an alert, and its message fills the error label
        // before the error view is shown.
        errorLabel.setText(ErrorMapper.buildErrorAlertForFragment(throwable, this).getMessage());
        stateView.showError();
    }

    public static Fragment newInstance() {
        Fragment fragment = new StoreInfoFragment();
        Bundle args = new Bundle();
        args.putInt("layoutIdArg", R.layout.store_f_info);
        fragment.setArguments(args);
        return fragment;
    }

    private void callStore() {
        // Does nothing until a store with a phone has loaded; then it dials the raw phone string,
        // not the formatted one.
        if (store != null && store.phone != null) {
            Navigation.dialPhone((BaseActivity) requireActivity(), store.phone);
        }
    }

    private void bindStore() {
        showPoints(store.tenantPoints);

        nameView.setText(store.name);
        // store.name must not be empty, because substring(0, 1) throws on an empty string; this
        // replaces the initial taken from the intent.
        placeholderView.setText(store.name.substring(0, 1));

        // The rating is scaled by the star count, so 0.8 with 5 stars gives 4.0 stars.
        float starScale = store.rating * ratingBar.getNumStars();
        ratingBar.setRating(starScale);
        // store.tenant must be non-null here; without an image id, the icon is cleared instead of
        // loaded.
        ImageDto image = store.tenant.image;
        if (image != null && image.imageId != null) {
            ImageLoader.load(image.imageId, 84, true)
                    .placeholder(R.color.transparent)
                    .into(infoIcon, new LogoTarget(placeholderView));
        } else {
            infoIcon.setImageDrawable(null);
        }
        // Each contact row gets a tinted icon and its text when the value is non-empty, and is set
        // GONE otherwise.
        if (store.phone != null && !TextUtils.isEmpty(store.phone)) {
            phoneView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    DrawableUtils.getTintedDrawable(R.drawable.ic_phone, R.color.icon_color_primary),
                    null, null, null);
            phoneView.setText(FormatHelper.formatPhoneNumber(store.phone));
        } else {
            phoneView.setVisibility(View.GONE);
        }
        if (store.email != null && !TextUtils.isEmpty(store.email)) {
            emailView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    DrawableUtils.getTintedDrawable(R.drawable.ic_email, R.color.icon_color_primary),
                    null, null, null);
            emailView.setText(store.email);
        } else {
            emailView.setVisibility(View.GONE);
        }
        if (store.url != null && !TextUtils.isEmpty(store.url)) {
            websiteView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    DrawableUtils.getTintedDrawable(R.drawable.ic_website, R.color.icon_color_primary),
                    null, null, null);
            websiteView.setText(store.url);
        } else {
            websiteView.setVisibility(View.GONE);
        }
        // The address row has no emptiness check, so it is always shown, formatted from
        // store.address.
        addressView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                DrawableUtils.getTintedDrawable(R.drawable.ic_location_24, R.color.icon_color_primary),
                null, null, null);
        addressView.setText(FormatHelper.formatStoreAddress(store.address));

        // An empty description hides the whole about-us block, not just the text view.
        if (!TextUtils.isEmpty(store.description)) {
            descriptionView.setText(store.description);
        } else {
            aboutUsLayout.setVisibility(View.GONE);
        }

        // Content is shown only after every row is bound, so the switch reveals the finished
        // layout.
        stateView.showContent();
    }

    private void showPoints(Integer points) {
        // Guests, a missing view, and null, zero or negative balances all return early and leave
        // pointsView as it was, so 0 points keeps any earlier text; a balance of 120 is formatted
        // by FormatHelper using requireContext().
        if (!hasView() || AuthHelper.isGuest()) {
            return;
        }
        if (points == null || points <= 0) {
            return;
        }
        pointsView.setText(FormatHelper.formatPointsBalance(points, requireContext()));
    }
}
