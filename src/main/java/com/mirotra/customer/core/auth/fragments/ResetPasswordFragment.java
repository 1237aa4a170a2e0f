/*
 * Runs the password-reset screen, where the user enters a phone number, the code they received and
 * a new password twice, then submits them to the auth service. onViewCreated binds the views,
 * prefills the phone from the "phone_number" argument, and adds watchers and focus listeners.
 * These keep helper texts up to date for empty fields and passwords shorter than six characters.
 * It also starts the SMS user-consent flow and registers an SmsRetrieverReceiver on the activity,
 * and onDestroyView unregisters it, so the two are paired with the view's lifecycle. When the
 * consent result arrives in onActivityResult, the digits of the message are placed into the code
 * field. submitReset validates the fields, converts the phone to E.164, checks that the two
 * passwords match and then calls the auth service.
 */
package com.mirotra.customer.core.auth.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.common.helpers.ToastUtils;
import com.mirotra.customer.core.common.helpers.Validators;
import com.mirotra.customer.core.common.misc.CountryPickedEvent;
import com.mirotra.customer.core.common.utils.DeviceUtils;
import com.mirotra.customer.core.common.utils.StringUtils;
import com.yumasoft.ypos.tashkent.customer.R;

import app.contract.ServiceProvider;
import sms.SmsRetrieverReceiver;
import auth.session.AuthService;
import viewbinding.ResetPasswordBinding;
import host.AuthHost;
import com.google.android.gms.auth.api.phone.SmsRetriever;

public class ResetPasswordFragment extends BaseFragment {
    private static final String TAG = "ResetPasswordFragment";

    /**
     * Bound to the fragment's view in onViewCreated. Every helper and listener reads it, so they
     * only work while that view exists.
     */
    private ResetPasswordBinding binding;
    /**
     * Checked at the start of submitReset to refuse another submission while one is marked as
     * running.
     */
    private boolean isSubmitting;
    /**
     * Registered on the host activity rather than on the fragment. It is set to null after
     * unregistering so that onDestroyView releases it only once.
     */
    private SmsRetrieverReceiver smsReceiver;

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @SuppressLint({"UnspecifiedRegisterReceiverFlag"})
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        binding = ResetPasswordBinding.bind(view);
        String defaultRegion = Application.getAppComponent().getCountryCodeProvider().getCode();
        binding.countryCodePicker.setCodeByCca2(defaultRegion);
        binding.phoneEditText.setRegion(defaultRegion);
        binding.countryCodePicker.setVisibility(DeviceUtils.isPhoneFormattingEnabled() ? View.VISIBLE : View.GONE);

        binding.countryCodePicker.setOnCodePickedListener(this::onCountryPicked);

        // The arguments are read without a null check, which relies on newInstance always
        // supplying the bundle.
        String phone = args.getString("phone_number");
        if (!TextUtils.isEmpty(phone)) {
            if (!DeviceUtils.isPhoneFormattingEnabled()) {
                binding.phoneEditText.setText(phone);
            } else {
                try {
                    // A null region means only numbers with a leading "+" and a country code
                    // parse. Anything else falls into the catch and the field shows
                    // phone_not_valid.
                    Phonenumber.PhoneNumber phoneNum = PhoneNumberUtil.getInstance().parse(phone, null);
                    String regionWithPhone = PhoneNumberUtil.getInstance().getRegionCodeForNumber(phoneNum);
                    // Numbers that libphonenumber cannot place in a region return an empty code,
                    // and the default region set above is then kept.
                    if (!TextUtils.isEmpty(regionWithPhone)) {
                        binding.countryCodePicker.setCodeByCca2(regionWithPhone);
                        binding.phoneEditText.setRegion(regionWithPhone);
                    }
                    binding.phoneEditText.setText(PhoneNumberUtil.getInstance().format(phoneNum, PhoneNumberUtil.PhoneNumberFormat.NATIONAL));
                } catch (NumberParseException e) {
                    Logger.logException(e);
                    binding.phoneInputLayout.setErrorEnabled(true);
                    binding.phoneInputLayout.setError(getString(R.string.phone_not_valid));
                }
            }
        }

        binding.phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any edit clears the phone error set by validation, and the helper text is then
                // recomputed from the new length.
                binding.phoneInputLayout.setErrorEnabled(false);
                updatePhoneHelper();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        binding.phoneEditText.setOnFocusChangeListener(this::onPhoneFocusChanged);

        binding.codeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Typing in the code field removes a validation error in the same way and
                // refreshes the empty-field helper.
                binding.codeInputLayout.setErrorEnabled(false);
                updateCodeHelper();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        binding.codeEditText.setOnFocusChangeListener(this::onCodeFocusChanged);

        binding.passwordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                updatePasswordHelper();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        binding.passwordEditText.setOnFocusChangeListener(this::onPasswordFocusChanged);

        binding.confirmPasswordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                updateConfirmHelper();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        binding.confirmPasswordEditText.setOnFocusChangeListener(this::onConfirmPasswordFocusChanged);

        getAuthHost().setActionButton(getString(R.string.reset), this::onResetClicked);
        getAuthHost().hideProgress();
        getAuthHost().setBackButtonVisible(true);

        // Passing null accepts a consent prompt for an SMS from any sender. The retrieved message
        // reaches the app as the SMS_RETRIEVED broadcast that the receiver below listens for.
        SmsRetriever.getClient(requireContext()).startSmsUserConsent(null);

        smsReceiver = new SmsRetrieverReceiver(requireActivity());
        // From Android 14, a receiver registered at runtime must declare whether it is exported.
        // It is exported because the broadcast comes from Google Play services, and
        // SEND_PERMISSION limits senders to holders of that permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            requireActivity().registerReceiver(smsReceiver,
                    new IntentFilter("com.google.android.gms.auth.api.phone.SMS_RETRIEVED"),
                    SmsRetriever.SEND_PERMISSION, null,
                    Context.RECEIVER_EXPORTED);
        } else {
            requireActivity().registerReceiver(smsReceiver,
                    new IntentFilter("com.google.android.gms.auth.api.phone.SMS_RETRIEVED"),
                    SmsRetriever.SEND_PERMISSION, null);
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistering a receiver that is not registered throws IllegalArgumentException, so the
        // null check keeps a second call from failing.
        if (smsReceiver != null) {
            requireActivity().unregisterReceiver(smsReceiver);
            smsReceiver = null;
        }
        super.onDestroyView();
    }

    /**
     * When the field is empty the helper shows "cannot be empty"; otherwise helper text is turned
     * off. This runs on every edit and every focus change.
     */
    private void updateCodeHelper() {
        if (binding.codeEditText.length() == 0) {
            binding.codeInputLayout.setHelperText(getString(R.string.cannot_be_empty));
        } else {
            binding.codeInputLayout.setHelperTextEnabled(false);
        }
    }

    private void onCodeFocusChanged(View view, boolean hasFocus) {
        updateCodeHelper();
    }

    /**
     * The threshold is six characters. A length of 5 shows password_length_error with 6 filled in,
     * and a length of 6 hides the helper.
     */
    private void updatePasswordHelper() {
        if (binding.passwordEditText.length() < 6) {
            binding.passwordInputLayout.setHelperText(getString(R.string.password_length_error, 6));
        } else {
            binding.passwordInputLayout.setHelperTextEnabled(false);
        }
    }

    private void onPasswordFocusChanged(View view, boolean hasFocus) {
        updatePasswordHelper();
    }

    /**
     * The confirmation field gets only the same length hint. Whether it matches the first password
     * is checked in submitReset.
     */
    private void updateConfirmHelper() {
        if (binding.confirmPasswordEditText.length() < 6) {
            binding.confirmPasswordInputLayout.setHelperText(getString(R.string.password_length_error, 6));
        } else {
            binding.confirmPasswordInputLayout.setHelperTextEnabled(false);
        }
    }

    private void onConfirmPasswordFocusChanged(View view, boolean hasFocus) {
        updateConfirmHelper();
    }

    private void updatePhoneHelper() {
        if (binding.phoneEditText.length() == 0) {
            binding.phoneInputLayout.setHelperText(getString(R.string.cannot_be_empty));
        } else {
            binding.phoneInputLayout.setHelperTextEnabled(false);
        }
    }

    private void onPhoneFocusChanged(View view, boolean hasFocus) {
        updatePhoneHelper();
    }

    private AuthHost getAuthHost() {
        return (AuthHost) getActivity();
    }

    private AuthService getAuthRouter() {
        return ((ServiceProvider) requireActivity()).getResult();
    }

    public static Fragment newInstance(String phoneNumber) {
        BaseFragment baseFragment = new ResetPasswordFragment();
        Bundle args = new Bundle();
        args.putInt("layoutIdArg", R.layout.auth_f_reset_password);
        args.putString("phone_number", phoneNumber);
        baseFragment.setArguments(args);
        return baseFragment;
    }

    private void onResetClicked(View v) {
        submitReset();
    }

    private void onCountryPicked(CountryPickedEvent e) {
        binding.phoneEditText.setRegion(e.regionCode);
    }

    /**
     * The steps run in this order: field validation, parsing the phone in the picked region, the
     * password-match check and then the request. A mismatch returns before the progress indicator
     * appears.
     */
    private void submitReset() {
        if (isSubmitting) return;
        String code = binding.codeEditText.getText().toString();
        String password = binding.passwordEditText.getText().toString();
        String confirmPassword = binding.confirmPasswordEditText.getText().toString();
        String phone = binding.phoneEditText.getText().toString().trim();
        if (validateInputs()) {
            try {
                PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
                // The picked region lets a national number parse. For example, "4155550123" with
                // region US becomes "+14155550123".
                Phonenumber.PhoneNumber phoneNumber = phoneUtil.parse(phone, binding.countryCodePicker.getPickedCallingCode().regionCode);
                String phoneStr = phoneUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164);

                if (StringUtils.isEmpty(phone)) {
                    binding.phoneInputLayout.setErrorEnabled(true);
                    binding.phoneInputLayout.setError(getString(R.string.cannot_be_empty));
                }

                // On a mismatch, both password layouts are marked and a toast repeats the message,
                // so the user sees the error even if the fields are off screen.
                if (!password.equals(confirmPassword)) {
                    binding.passwordInputLayout.setErrorEnabled(true);
                    binding.passwordInputLayout.setError(getString(R.string.passwords_dont_match));
                    binding.confirmPasswordInputLayout.setErrorEnabled(true);
                    binding.confirmPasswordInputLayout.setError(getString(R.string.passwords_dont_match));
                    ToastUtils.showShortMessage(this, R.string.passwords_dont_match);
                    return;
                }
                isSubmitting = true;
                getAuthHost().showProgress();
                // Sends the E.164 phone, the typed code and the new password. The last argument is
                // passed as null.
                getAuthRouter().signInWithSocial(requireActivity(), phoneStr, code, password, null);
                isSubmitting = false;
            } catch (NumberParseException e) {
                binding.phoneInputLayout.setErrorEnabled(true);
                binding.phoneInputLayout.setError(getString(R.string.phone_not_valid));
                getAuthHost().hideProgress();
            }
        }
    }

    /**
     * Every field is checked without stopping at the first failure, so all problems are flagged at
     * once. The code only has to be non-empty, and each password goes through
     * Validators.validatePassword separately.
     */
    private boolean validateInputs() {
        String code = binding.codeEditText.getText().toString();
        String password = binding.passwordEditText.getText().toString();
        String confirmPassword = binding.confirmPasswordEditText.getText().toString();
        String phone = binding.phoneEditText.getText().toString().trim();

        if (StringUtils.isEmpty(phone)) {
            binding.phoneInputLayout.setErrorEnabled(true);
            binding.phoneInputLayout.setError(getString(R.string.cannot_be_empty));
        }
        boolean allValid = true;
        String codeError = Validators.checkNotEmpty(code);
        if (codeError != null) {
            allValid = false;
            binding.codeInputLayout.setErrorEnabled(true);
            binding.codeInputLayout.setError(codeError);
        }
        String passwordError = Validators.validatePassword(password);
        if (passwordError != null) {
            allValid = false;
            binding.passwordInputLayout.setErrorEnabled(true);
            binding.passwordInputLayout.setError(passwordError);
        }
        passwordError = Validators.validatePassword(confirmPassword);
        if (passwordError != null) {
            allValid = false;
            binding.confirmPasswordInputLayout.setErrorEnabled(true);
            binding.confirmPasswordInputLayout.setError(passwordError);
        }

        return allValid;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only a successful result for the consent request code defined on
        // SmsRetrieverReceiver. A cancelled consent prompt leaves the code field as it is.
        if (requestCode == SmsRetrieverReceiver.SMS_CONSENT_REQUEST && resultCode == Activity.RESULT_OK) {
            // Get SMS message contents
            String message =  data.getStringExtra("com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE");
            if (message != null) {
                // Every non-digit character is removed. For example, "Your code: 123-456" becomes
                // "123456".
                String cleaned = message.replaceAll("\\D+","");  //get all digits and form a new string
                binding.codeEditText.setText(cleaned);
            }
        }
    }

}
