/*
 * Lets the user add a new profile contact value or edit an existing one, choosing the mode by
 * whether the host activity's intent carries the "extra_profile_info" JSON. In edit mode that JSON
 * is parsed into a ContactRequest whose type fixes the value field, and the toolbar submit button
 * sends an update. In add mode the submit button starts dimmed with no listener until a type is
 * picked from a popup menu. Choosing a type, or entering edit mode, inflates that type's layout
 * into the value container and replaces valueHolder, which both submit paths validate and call.
 * Each request shows the loading view and returns to the content view on success or failure;
 * success finishes the activity, and an attempt-limit error on an update can open a captcha.
 */
package com.mirotra.customer.core.profile.fragments;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;

import analytics.Analytics;
import com.google.gson.JsonSyntaxException;
import com.mirotra.customer.core.auth.external.hcaptcha.CaptchaHelper;
import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.common.helpers.Navigation;
import com.mirotra.customer.core.common.helpers.ViewStateController;
import com.mirotra.customer.core.common.network.ErrorMapper;
import com.mirotra.customer.core.common.network.errors.PosErrorContainer;
import com.mirotra.customer.core.common.network.misc.JsonUtils;
import com.mirotra.customer.core.common.utils.StringUtils;
import com.mirotra.customer.core.profile.activities.AddInfoActivity;
import com.mirotra.customer.core.profile.utils.ProfileFieldType;
import com.mirotra.customer.core.profile.utils.ValueHolder;
import com.yumasoft.ypos.tashkent.customer.R;
import com.mirotra.customer.core.profile.network.dtos.ContactRequest;

public class AddInfoFragment extends BaseFragment {
    private static final String TAG = "AddInfoFragment";

    /**
     * Replaced by every showValueField call; in add mode it stays null until a type is chosen,
     * which is why both submit paths check it before submitting.
     */
    public ValueHolder valueHolder;

    private TextView infoTypeView;
    private ViewGroup valueContainer;
    private PopupMenu typeMenu;
    private ViewStateController viewState;
    private ContactRequest contactRequest;
    /**
     * Set in onCreate from whether the intent extra exists, and read later in onViewCreated to
     * pick edit or add mode.
     */
    private boolean hasProfileInfo;

    public static AddInfoFragment newInstance() {
        Bundle args = new Bundle();
        // The layout id is stored as an argument under the "layoutIdArg" key instead of being
        // inflated here.
        args.putInt("layoutIdArg", R.layout.profile_f_add_info);
        AddInfoFragment fragment = new AddInfoFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    protected void onViewReady(View view) {
        infoTypeView = findView(R.id.infoType);
        valueContainer = findView(R.id.valueContainer);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final String profileInfo = getActivity().getIntent().getStringExtra("extra_profile_info");
        // Only the extra's presence matters here; its JSON is parsed in onViewCreated, once the
        // views exist.
        hasProfileInfo = profileInfo != null;
    }

    @Override
    public void onPause() {
        super.onPause();
        onSearchSubmitted();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Analytics.trackScreen("mirotra.customer.profile.personInfo.name.edit");
        // Inflated without a parent and handed to the host AddInfoActivity's addToolbarButton; the
        // cast requires that host activity.
        final ImageView submitButton = (ImageView) LayoutInflater.from(getContext()).inflate(R.layout.common_ui_submit_button, null);
        ((AddInfoActivity) getActivity()).addToolbarButton(submitButton);

        viewState = new ViewStateController.Builder()
                .loadingView(view.findViewById(R.id.loading_ui))
                .contentView(view.findViewById(R.id.content_ui))
                .errorView(view.findViewById(R.id.error_ui))
                .inAnimation(R.anim.new_fade_in)
                .outAnimation(R.anim.new_fade_out)
                .build();

        if (hasProfileInfo) {
            //edit
            final String profileInfo = getActivity().getIntent().getStringExtra("extra_profile_info");
            // If parsing fails this navigates to the main screen and returns, so the lines that
            // follow never see a null contactRequest.
            try {
                contactRequest = JsonUtils.getGson().fromJson(profileInfo, ContactRequest.class);
            } catch (JsonSyntaxException e) {
                Logger.error(profileInfo);
                Logger.logException(e);
                Navigation.startMain(getContext());
                return;
            }

            // The type label gets no click listener in edit mode, so the contact's type cannot be
            // changed there.
            infoTypeView.setText(contactRequest.type.typeNameRes);
            infoTypeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

            showValueField(contactRequest.type.infoType);
            // bind must follow showValueField, because that call creates the holder that receives
            // the stored values.
            valueHolder.bind(contactRequest);

            submitButton.setOnClickListener(this::onEditClick);
        } else {
            // Starts at alpha 70 of 255 with no click listener; enableIcon later restores alpha
            // 255 and attaches onSubmitClick.
            dimIcon(submitButton);
            typeMenu = new PopupMenu(getActivity(), infoTypeView, Gravity.END);

            // One menu item per ProfileFieldType, in enum order, and each item's listener captures
            // its own field.
            for (ProfileFieldType field : ProfileFieldType.values()) {
                MenuItem addItem = typeMenu.getMenu().add(field.nameRes);
                addItem.setOnMenuItemClickListener(item -> onTypeSelected(submitButton, field, item));
            }

            infoTypeView.setOnClickListener(this::onTypeClick);
        }
    }

    private void onEditClick(View view) {
        submitChanges(contactRequest);
    }

    private void onTypeClick(View view) {
        showPopupMenu(typeMenu);
        typeMenu.show();
    }

    private boolean onTypeSelected(ImageView submitButton, ProfileFieldType field, MenuItem item) {
        enableIcon(submitButton);
        infoTypeView.setText(field.nameRes);
        showValueField(field);
        // Returning true marks the menu click as handled.
        return true;
    }

    private void showValueField(ProfileFieldType field) {
        // Only one value field exists at a time, so choosing another type discards whatever was
        // typed into the previous field.
        valueContainer.removeAllViews();

        final View valueView = LayoutInflater.from(getContext()).inflate(field.layoutRes, null);
        valueHolder = field.getValueHolder(valueView);
        valueContainer.addView(valueView);
    }

    private void enableIcon(ImageView icon) {
        // mutate() gives this view its own drawable state, so the alpha change does not spread to
        // other users of the same drawable resource.
        icon.getDrawable().mutate().setAlpha(255);
        icon.invalidate();

        icon.setOnClickListener(this::onSubmitClick);
    }

    private void onSubmitClick(View view) {
        submitNewValue(null);
    }

    private void submitNewValue(String code) {
        // Missing or invalid input returns silently, without showing the loading view.
        if (valueHolder == null || !valueHolder.isValid()) {
            return;
        }

        viewState.showLoading();
        track(valueHolder.submitNew(code)
                .subscribe(result -> onSubmitSuccess(result), error -> onSubmitError(error)));
    }

    private void submitChanges(ContactRequest editRequest) {
        if (valueHolder == null || !valueHolder.isValid()) {
            return;
        }

        viewState.showLoading();
        // Unlike the add path, errors here go to handleError, which can open a captcha with this
        // same request.
        track(valueHolder.submitUpdate(editRequest, null)
                .subscribe(this::onAddSuccess,
                        (error) -> {
                            handleError(editRequest, error);
                        }));
    }

    private void handleError(ContactRequest addRequest, Throwable error) {
        viewState.showContent();
        // A captcha is offered only when the server reports an attempt-limit error and the config
        // has a non-empty captcha key; every other error becomes a dialog.
        if (error instanceof PosErrorContainer) {
            if (((PosErrorContainer) error).hasAttemptLimitError() &&
                    !StringUtils.isEmpty(Application.getAppComponent().getConfig().getCaptchaKey())) {
                openCaptcha(addRequest, valueHolder);
            } else {
                showDialog(ErrorMapper.showErrorDialogIfVisible(error, this));
            }

        } else {
            showDialog(ErrorMapper.showErrorDialogIfVisible(error, this));
        }
    }

    private void openCaptcha(ContactRequest addRequest, ValueHolder holder) {
        CaptchaHelper.start(requireActivity(), holder, addRequest);
    }

    private void onSubmitSuccess(Object result) {
        viewState.showContent();
        onSearchSubmitted();
        ((AddInfoActivity) getActivity()).finishWithSuccess();
    }

    /**
     * Returning to the content view keeps the entered value so the user can correct it and submit
     * again.
     */
    private void onSubmitError(Throwable error) {
        viewState.showContent();
        showDialog(ErrorMapper.showErrorDialogIfVisible(error, this));
    }

    private void dimIcon(ImageView icon) {
        icon.getDrawable().mutate().setAlpha(70);
        icon.invalidate();
    }

    private void onAddSuccess(Object result) {
        viewState.showContent();
        onSearchSubmitted();
        ((AddInfoActivity) getActivity()).finishWithSuccess();
    }
}
