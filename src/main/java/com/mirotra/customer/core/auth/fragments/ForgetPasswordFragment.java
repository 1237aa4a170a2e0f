/*
 * Runs the password-recovery screen, where the user enters a phone number and the app asks the
 * auth service to send a reset code. onViewReady looks up the phone field, its input layout and
 * the country picker, and wires the "already have a code" link. onViewCreated sets up the host's
 * action button, sets the default region, adds the empty-field watcher and prefills the phone from
 * the auth service state. Pressing the action button runs sendRecoveryRequest, which checks the
 * field, converts the number to E.164 and sends it either through the captcha helper or straight
 * to the auth service. Both the AuthHost and the ServiceProvider lookups cast the host activity,
 * so it must implement both.
 */
package com.mirotra.customer.core.auth.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.mirotra.customer.core.auth.external.hcaptcha.CaptchaHelper;
import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.common.helpers.Validators;
import com.mirotra.customer.core.common.misc.CountryPickedEvent;
import com.mirotra.customer.core.common.utils.DeviceUtils;
import com.mirotra.customer.core.common.views.CountryListPicker;
import com.mirotra.customer.core.common.views.PhoneNumberEditText;
import com.yumasoft.ypos.tashkent.customer.R;

import app.contract.ServiceProvider;
import auth.session.AuthService;
import host.AuthHost;
import prefill.PrefillData;

public class ForgetPasswordFragment extends BaseFragment {
    private static final String TAG = "ForgetPasswordFragment";

    CountryListPicker countryCodePicker;
    PhoneNumberEditText phoneEditText;
    TextInputLayout phoneInputLayout;

    /**
     * Comes from the "captcha_required" argument that newInstance stores. It stays false when the
     * fragment has no arguments, and it decides which request path sendRecoveryRequest takes.
     */
    private boolean captchaRequired = false;

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    protected void onViewReady(View contentView) {
        phoneEditText = (PhoneNumberEditText) findView(R.id.home_phone_edit);
        phoneInputLayout = (TextInputLayout) findView(R.id.home_phone_input_layout);
        countryCodePicker = (CountryListPicker) findView(R.id.country_code);
        // When phone formatting is off, the picker is hidden and the region stays at the default
        // that onViewCreated sets.
        countryCodePicker.setVisibility(DeviceUtils.isPhoneFormattingEnabled() ? View.VISIBLE : View.GONE);
        setOnClickListenerById(R.id.auth_alreadyHaveResetCode, this::onHaveResetCodeClicked);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            captchaRequired = args.getBoolean("captcha_required");
        }

        getAuthHost().setActionButton(getString(R.string.recovery_button), this::onRecoveryClicked);
        getAuthHost().hideProgress();
        getAuthHost().setBackButtonVisible(true);
        // The default region goes to both the picker and the field, so the region used for parsing
        // matches what the user sees until they pick another country.
        String defaultRegion = Application.getAppComponent().getCountryCodeProvider().getCode();
        countryCodePicker.setCodeByCca2(defaultRegion);
        phoneEditText.setRegion(defaultRegion);
        phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The "cannot be empty" error shows as soon as the field is cleared, and the next
                // keystroke removes it.
                if (phoneEditText.length() == 0) {
                    phoneInputLayout.setErrorEnabled(true);
                    phoneInputLayout.setError(getString(R.string.cannot_be_empty));
                } else {
                    phoneInputLayout.setErrorEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        countryCodePicker.setOnCodePickedListener(this::onCountryPicked);

        PrefillData prefillData = getAuthRouter().getState();
        if (prefillData != null) {
            // Without formatting, the stored phone is inserted exactly as it was saved.
            if (!DeviceUtils.isPhoneFormattingEnabled()) {
                phoneEditText.setText(prefillData.getPhone());
            } else {
                try {
                    // A null region means only numbers in international form parse. For example,
                    // "+14155550123" gives region "US" and the national text "(415) 555-0123",
                    // while a number without "+" throws NumberParseException and the field shows
                    // phone_not_valid.
                    Phonenumber.PhoneNumber phone = PhoneNumberUtil.getInstance().parse(prefillData.getPhone(), null);
                    String regionWithPhone = PhoneNumberUtil.getInstance().getRegionCodeForNumber(phone);
                    // Numbers that libphonenumber cannot map to a region return an empty code, and
                    // the default region is then kept.
                    if (!TextUtils.isEmpty(regionWithPhone)) {
                        countryCodePicker.setCodeByCca2(regionWithPhone);
                        phoneEditText.setRegion(regionWithPhone);
                    }
                    phoneEditText.setText(PhoneNumberUtil.getInstance().format(phone, PhoneNumberUtil.PhoneNumberFormat.NATIONAL));
                } catch (NumberParseException e) {
                    phoneInputLayout.setErrorEnabled(true);
                    phoneInputLayout.setError(getString(R.string.phone_not_valid));
                    Logger.logException(e);
                }
            }
        }
    }

    private AuthHost getAuthHost() {
        return (AuthHost) requireActivity();
    }

    private void onHaveResetCodeClicked(View v) {
        getAuthRouter().saveEmail(phoneEditText.getText().toString());
    }

    private void onRecoveryClicked(View v) {
        sendRecoveryRequest(captchaRequired);
    }

    private AuthService getAuthRouter() {
        return ((ServiceProvider) requireActivity()).getResult();
    }

    private void onCountryPicked(CountryPickedEvent e) {
        phoneEditText.setRegion(e.regionCode);
    }

    /**
     * The layout resource and the captcha flag go into the argument bundle, which Android restores
     * when the fragment is recreated.
     */
    public static Fragment newInstance(boolean captchaRequired) {
        BaseFragment baseFragment = new ForgetPasswordFragment();
        Bundle args = new Bundle();
        args.putInt("layoutIdArg", R.layout.auth_f_forget_password);
        args.putBoolean("captcha_required", captchaRequired);
        baseFragment.setArguments(args);
        return baseFragment;
    }

    private void sendRecoveryRequest(boolean captchaRequired) {
        // A null Editable is treated as an empty string, which validatePhoneNumber then rejects.
        String phone = phoneEditText.getText() != null ? phoneEditText.getText().toString().trim() : "";
        Application.getAppComponent().getCountryCodeProvider().getCode();
        if (validatePhoneNumber(phone)) {
            try {
                PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
                // A national number is read in the picked region. For example, "4155550123" with
                // region US formats to "+14155550123".
                Phonenumber.PhoneNumber phoneNumber = PhoneNumberUtil.getInstance().parse(phone, countryCodePicker.getPickedCallingCode().regionCode);
                String phoneStr = phoneUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164);
                // Progress is shown before the request is sent. This method hides it again only on
                // a parse failure.
                getAuthHost().showProgress();
                onSearchSubmitted();
                // Both paths receive the same E.164 string. The captcha path also receives the
                // auth service so it can pass the number on.
                if (captchaRequired) {
                    CaptchaHelper.verifyWithCaptcha(requireActivity(), getAuthRouter(), phoneStr);
                } else {
                    getAuthRouter().recoverPassword(requireActivity(), phoneStr, null);
                }
            } catch (NumberParseException e) {
                phoneInputLayout.setErrorEnabled(true);
                phoneInputLayout.setError(getString(R.string.phone_not_valid));
                getAuthHost().hideProgress();
            }
        }
    }

    /**
     * Only presence is checked here, with the message coming from Validators. Badly formed numbers
     * show up later as NumberParseException in sendRecoveryRequest.
     */
    private boolean validatePhoneNumber(String phone) {
        String phoneError = Validators.checkRequired(phone);
        boolean isValid = true;
        if (phoneError != null) {
            phoneInputLayout.setErrorEnabled(true);
            phoneInputLayout.setError(phoneError);
            isValid = false;
        }
        return isValid;
    }
}
