/*
 * Lets the user pick how many points to apply to the current order. The arguments carry a point
 * cap and a tenant id. On each resume the fragment fetches the account's points, keeps the raw
 * value as usedPoints and the capped value as pointsToUse, then fills the hint and the input and
 * leaves the loading state. A PointsAmountWatcher polices typed input and writes corrections back
 * through updateInputText. The Done button parses the digits and passes the amount to the host
 * activity's order presenter.
 */
package com.mirotra.customer.core.order.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import analytics.Analytics;
import com.mirotra.customer.core.auth.network.dto.ValueHolder;
import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.common.helpers.ViewStateController;
import com.mirotra.customer.core.common.misc.PointsAmountWatcher;
import com.mirotra.customer.core.common.network.ErrorMapper;
import com.yumasoft.ypos.tashkent.customer.R;
import host.HasOrderPresenter;
import app.auth.response.ResponseWrapper;

public class EditPointsAmountFragment extends BaseFragment {
    private static final String TAG = "EditPointsAmountFragment";

    private EditText pointsInput;
    private TextView errorLabel;
    private TextView hintLabel;

    private int maxPoints;
    private int usedPoints;
    private int pointsToUse;

    private String tenantId;

    private ViewStateController stateLayout;
    private PointsAmountWatcher pointsWatcher;

    @Override
    protected @NonNull String getLogTag() {
        return TAG;
    }

    /**
     * maxPoints is unboxed by putInt, so passing null throws NullPointerException here rather than
     * later.
     */
    public static EditPointsAmountFragment newInstance(Integer maxPoints, String tenantId) {
        EditPointsAmountFragment fragment = new EditPointsAmountFragment();

        Bundle args = new Bundle();
        args.putInt("layoutIdArg", R.layout.order_f_points);
        args.putInt("max_points_use", maxPoints);
        args.putString("tenant_id", tenantId);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected void onViewReady(View view) {
        errorLabel = (TextView) findView(R.id.error_label);
        hintLabel = (TextView) findView(R.id.hint_sublabel);
        pointsInput = (EditText) findView(R.id.order_pointsToUse);
        focusAndShowKeyboard(pointsInput);

        setOnClickListenerById(R.id.order_pointsDone, this::onDoneClick);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Analytics.trackScreen("mirotra.customer.points");

        Bundle args = getArguments();
        // With no arguments the cap is 0, so clampToMax later turns any positive balance into 0.
        if( args != null ) {
            maxPoints = args.getInt("max_points_use");
            tenantId = args.getString("tenant_id");
        } else {
            maxPoints = 0;
            tenantId = null;
        }
        usedPoints = 0;
        pointsToUse = 0;
    }

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        getActivity().setTitle(R.string.use_points);

        stateLayout = new ViewStateController.Builder()
                .loadingView(v.findViewById(R.id.loading_ui))
                .contentView(v.findViewById(R.id.content_ui))
                .errorView(v.findViewById(R.id.error_ui))
                .fadeInAnimation(R.anim.new_fade_in)
                .fadeOutAnimation(R.anim.new_fade_out)
                .build();

        stateLayout.showLoading();

        // The watcher starts with maxPoints as its limit; refreshPointsDisplay narrows it to
        // pointsToUse once points load.
        pointsWatcher = new PointsAmountWatcher(maxPoints, this::updateInputText);
        pointsInput.addTextChangedListener(pointsWatcher);
        pointsInput.setSelectAllOnFocus(true);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The steps run in order: usedPoints gets the raw value before the cap, and pointsToUse
        // gets it after. For example, 500 points with maxPoints 200 gives usedPoints 500 and
        // pointsToUse 200.
        stateLayout.showLoading();
        Application.getAppComponent().getAccountService()
                .getPoints(tenantId)
                .map(EditPointsAmountFragment::extractPoints)
                .doOnNext(this::setUsedPoints)
                .map(this::clampToMax)
                .doOnNext(this::setPointsToUse)
                .subscribe(this::onPointsLoaded, this::showPointsError);
    }

    /**
     * A null value counts as 0. Data that is not a ValueHolder throws ClassCastException inside
     * map, and the chain routes it to showPointsError.
     */
    private static Integer extractPoints(ResponseWrapper res) {
        return ((ValueHolder) res.data).value != null ? (Integer) ((ValueHolder) res.data).value : 0;
    }

    private void setUsedPoints(Integer points) {
        usedPoints = points;
    }

    /**
     * Only caps the upper end; a negative value passes through unchanged.
     */
    private Integer clampToMax(Integer points) {
        return Math.min(points, maxPoints);
    }

    private void setPointsToUse(Integer points) {
        pointsToUse = points;
    }

    /**
     * The argument is unused because the doOnNext steps have already stored both fields.
     */
    private void onPointsLoaded(Integer points) {
        refreshPointsDisplay();
    }

    /**
     * Still refreshes with whatever the fields hold (0 on a first failed load, earlier values on a
     * later one), so the screen leaves the loading state.
     */
    private void showPointsError(Throwable error) {
        Logger.logException(error);
        refreshPointsDisplay();

        if( !hasView() ) return;
        showDialog(ErrorMapper.showErrorDialogIfVisible(error, this));
    }

    private void refreshPointsDisplay() {
        // Callbacks can arrive after the view is gone, and every step below touches views.
        if( !hasView() ) return;
        pointsWatcher.setLimit(pointsToUse);

        // pointsToUse both picks the plural form and fills the digit, so 1 and 200 use different
        // wordings.
        String maxPointsFormatted = getResources().getQuantityString(R.plurals.point_with_digit, pointsToUse, pointsToUse);
        String usedPointsFormatted = String.valueOf(usedPoints);
        hintLabel.setText(getString(R.string.points_hint, maxPointsFormatted, usedPointsFormatted));

        String pointsToUseFormatted = String.valueOf(pointsToUse);
        // The watcher is attached here, so this text passes through it like typed input.
        pointsInput.setText(pointsToUseFormatted);

        stateLayout.showContent();
    }

    private void onDoneClick(View view) {
        applyPoints();
    }

    private void applyPoints() {
        String amountStr = pointsInput.getText().toString().replaceAll("(\\D)", "");
        // Everything but digits is stripped, so "1 200" becomes 1200 and an empty field becomes 0.
        // More digits than an int holds makes parseInt throw NumberFormatException. The host
        // activity must implement HasOrderPresenter.
        int amount = TextUtils.isEmpty(amountStr) ? 0 : Integer.parseInt(amountStr);
        ((HasOrderPresenter)getActivity()).getOrderPresenter().usePoints(amount);
    }

    // Sets the text without re-triggering the watcher
    private void updateInputText(Integer amount) {
        if( pointsWatcher != null ) pointsInput.removeTextChangedListener(pointsWatcher);
        String amountStr = String.valueOf(amount);
        pointsInput.setText(amountStr);
        // Re-attaching after setText keeps later keystrokes checked while this write stays
        // invisible to the watcher.
        pointsInput.addTextChangedListener(pointsWatcher);
    }
}
