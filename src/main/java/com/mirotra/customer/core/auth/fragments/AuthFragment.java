/*
 * Shows the phone-entry step of sign-in, checks the input, converts the number to E.164 and passes
 * it to the auth service's password sign-in. onViewCreated binds the views, claims the host's
 * action button, wires the listeners, prefills the phone from the auth service's saved state and
 * subscribes to the current store to decide how the legal text and the consent checkbox appear.
 * Both the host button and the keyboard Go action lead to submitPhone, which is gated by
 * isInputValid. The country picker's region decides how a nationally written number is parsed,
 * even while the picker itself is hidden.
 */
package com.mirotra.customer.core.auth.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.LegalTextFormatter;
import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.common.helpers.Validators;
import com.mirotra.customer.core.common.misc.CountryPickedEvent;
import com.mirotra.customer.core.common.utils.DeviceUtils;
import com.mirotra.customer.core.store.network.dtos.LegalAgreementType;
import com.mirotra.customer.core.store.network.dtos.StoreDetails2;
import com.yumasoft.ypos.tashkent.customer.R;

import app.contract.ServiceProvider;

import auth.session.AuthService;

import host.AuthHost;

import legal.LegalDocumentArgs;

import prefill.PrefillData;

import viewbinding.AuthFragmentBinding;

import analytics.Analytics;

/**
 * Auth fragment to show phone ID input and dispatch to other flows
 */
public class AuthFragment extends BaseFragment {

    private static final String TAG = "AuthFragment";
    /**
     * Fixed at false, so the country picker's visibility depends only on whether the device is a
     * tablet, and its code comes from the app's country rather than from tenant settings.
     */
    private final boolean useTenantSettings = false;
    private AuthFragmentBinding binding;

    /**
     * The layout resource id travels in the arguments under the key layoutIdArg; the fragment's
     * own code never reads that key.
     */
    public static AuthFragment newInstance() {
        Bundle args = new Bundle();
        args.putInt("layoutIdArg", R.layout.auth_f);

        AuthFragment fragment = new AuthFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    /**
     * The consent check comes first and is enforced only once showLegalItem has made the checkbox
     * visible; an unchecked box shows a centred error and stops here, before the phone is looked
     * at. A null text fails silently. Otherwise only presence of the trimmed text is checked, so "
     * " fails, while any malformed but non-empty number passes and is rejected later by the parser
     * in submitPhone.
     */
    private boolean isInputValid() {
        boolean isPrivacyVisibleAndNotChecked = binding.privacyCheckbox.getVisibility() == View.VISIBLE && !binding.privacyCheckbox.isChecked();
        if ( isPrivacyVisibleAndNotChecked){
            binding.privacyError.setText(R.string.legal_privacy_policy_request_checkbox_error);
            binding.privacyError.setVisibility(View.VISIBLE);
            binding.privacyError.setGravity(Gravity.CENTER);
            return false;
        }
        if (binding.phoneInput.getText() == null) {
            return false;
        } else {
            String error = Validators.checkRequired(binding.phoneInput.getText().toString().trim());
            if(error != null) {
                binding.phoneLayout.setErrorEnabled(true);
                binding.phoneLayout.setError(error);
                return false;
            }
        }
        return true;
    }

    /**
     * The activity must implement AuthHost; any other activity makes this cast throw
     * ClassCastException.
     */
    private AuthHost getHostActivity() {
        return (AuthHost) requireActivity();
    }

    /**
     * The activity must also implement ServiceProvider, whose getResult supplies the AuthService
     * used for prefill and sign-in.
     */
    private AuthService getAuthService() {
        return ((ServiceProvider) requireActivity()).getResult();
    }

    /**
     * The host's bottom button submits the phone; set again when this screen is back on top.
     */
    public void setProceedButton() {
        getHostActivity().setActionButton(getString(R.string.proceed), this::onProceedClick);
    }

    private void onProceedClick(View v){
        submitPhone();
    }
    private void onPrivacyClick(View v){
        getHostActivity().dismissKeyboard();
        getHostActivity().openLegalDocument(new LegalDocumentArgs(getString(R.string.legal_privacy_policy_title), Application.getAppComponent().getLegal().getPrivacyUrl()));
    }
    /**
     * Unchecking shows the error view again with the text isInputValid last put into it; checking
     * hides it.
     */
    private void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked){
            binding.privacyError.setVisibility(View.GONE);
        } else {
            binding.privacyError.setVisibility(View.VISIBLE);
        }
    }
    private void onTermsClick(View v) {
        getHostActivity().dismissKeyboard();
        getHostActivity().openLegalDocument(new LegalDocumentArgs(getString(R.string.legal_terms_service_title), Application.getAppComponent().getLegal().getTermsUrl()));
    }
    /**
     * Only the input's region changes here; submitPhone reads the region from the picker itself
     * when it parses.
     */
    private void onCountryPicked(CountryPickedEvent event){
        binding.phoneInput.setRegion(event.regionCode);
    }

    /**
     * Returning false for every other action lets the editor's default handling run.
     */
    private boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_GO) {
            submitPhone();
            return true;
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The binding must exist before any listener or the store subscription touches the views.
        binding = AuthFragmentBinding.bind(view);

        Analytics.logScreen("mirotra.customer.auth.main");

        setProceedButton();
        getHostActivity().hideProgress();
        getHostActivity().setBackButtonVisible(true);

        // The checkbox starts hidden, so consent is not required until the store reports a
        // CHECKBOX agreement.
        binding.privacyError.setVisibility(View.GONE);
        binding.privacyCheckbox.setVisibility(View.GONE);

        binding.countryPicker.setVisibility(DeviceUtils.isTablet() || useTenantSettings ? View.VISIBLE : View.GONE);

        binding.privacyText.setOnClickListener(this::onPrivacyClick);

        binding.privacyCheckbox.setOnCheckedChangeListener(this::onCheckedChanged);
        // Sets neutral legal text as a placeholder until the store subscription supplies the real
        // agreement type.
        setNoLegalAgreement();

        binding.termsText.setOnClickListener(this::onTermsClick);

        // The app's two-letter country code seeds both the picker and the input region, so a
        // number typed without a leading + is read as belonging to that country.
        String code2 = Application.getAppComponent().getCountry().getCode();
        if (useTenantSettings) {
            binding.countryPicker.setCodeByTenantSettings();
        } else {
            binding.countryPicker.setCodeByCca2(code2);
        }
        binding.countryPicker.setOnCodePickedListener(this::onCountryPicked);

        binding.phoneInput.setRegion(code2);
        binding.phoneInput.setOnEditorActionListener(this::onEditorAction);
        binding.phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, so deleting the last character shows the empty error at once
                // and typing again removes it.
                if (binding.phoneInput.length() == 0) {
                    binding.phoneLayout.setErrorEnabled(true);
                    binding.phoneLayout.setError(getString(R.string.cannot_be_empty));
                } else {
                    binding.phoneLayout.setErrorEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // init from ex-data
        PrefillData prefillData = getAuthService().getState();
        // Phones put the saved phone in as stored. Tablets parse it with no default region, so
        // only an international form starting with + parses. The number's region then moves both
        // the picker and the input, and the number is shown in national format. A parse failure
        // shows the invalid-phone error instead of the text.
        if (prefillData != null) {
            if (!DeviceUtils.isTablet() && !useTenantSettings) {
                binding.phoneInput.setText(prefillData.getPhone());
            } else {
                try {
                    Phonenumber.PhoneNumber phoneNumber = PhoneNumberUtil.getInstance().parse(prefillData.getPhone(), null);
                    String countryCode = PhoneNumberUtil.getInstance().getRegionCodeForNumber(phoneNumber);
                    if (!TextUtils.isEmpty(countryCode)) {
                        if (useTenantSettings) {
                            binding.countryPicker.setCodeByTenantSettings();
                        } else {
                            binding.countryPicker.setCodeByCca2(countryCode);
                        }
                        binding.phoneInput.setRegion(countryCode);
                    }
                    binding.phoneInput.setText(PhoneNumberUtil.getInstance().format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.NATIONAL));
                } catch (NumberParseException e) {
                    Logger.logException(e);
                    binding.phoneLayout.setErrorEnabled(true);
                    binding.phoneLayout.setError(getString(R.string.phone_not_valid));
                }
            }
        }

        // An empty URL hides its link. showLegalItem can hide the privacy text later but never
        // shows it again.
        binding.privacyText.setVisibility(TextUtils.isEmpty(Application.getAppComponent().getLegal().getPrivacyUrl()) ? View.GONE : View.VISIBLE);
        binding.termsText.setVisibility(TextUtils.isEmpty(Application.getAppComponent().getLegal().getTermsUrl()) ? View.GONE : View.VISIBLE);

        // Every emission of the current store reapplies showLegalItem, so the legal text follows
        // store changes while the view exists.
        track(Application.getAppComponent().getStoreComponent().getCurrentStore().subscribe(it -> {
            showLegalItem(it);
        }));
    }

    /**
     * A null store changes nothing. EMPTY hides the privacy text. CHECKBOX reveals the checkbox,
     * which isInputValid then requires. Other types keep the visibility set from the URL. A
     * checkbox once shown is never hidden again here.
     */
    private void showLegalItem(StoreDetails2 store){
        if (store!= null) {
            binding.privacyText.setText(LegalTextFormatter.buildPrivacyPolicyText(requireContext(), store.getLegalAgreementSignIn(), false));
            if (store.getLegalAgreementSignIn() == LegalAgreementType.EMPTY){
                binding.privacyText.setVisibility(View.GONE);
            } else if (store.getLegalAgreementSignIn() == LegalAgreementType.CHECKBOX){
                binding.privacyCheckbox.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setNoLegalAgreement(){
        binding.privacyText.setText(LegalTextFormatter.buildPrivacyPolicyText(requireContext(), LegalAgreementType.EMPTY, false));
    }
    /**
     * Progress is shown only after validation passes; only the parse-failure branch hides it.
     */
    public void submitPhone() {
        if (!isInputValid()) {
            return;
        }

        getHostActivity().showProgress();
        onSearchSubmitted();

        String phone;
        try {
            String enteredPhone = binding.phoneInput.getText().toString().trim();
            // The picked region applies only to numbers written without a leading +. For example,
            // a national number entered with a region picked becomes "+", then the country calling
            // code, then the national digits. An input that already starts with + keeps its own
            // country code.
            phone = PhoneNumberUtil.getInstance().format(PhoneNumberUtil.getInstance().parse(
                    enteredPhone, binding.countryPicker.getPickedCallingCode().regionCode),
                    PhoneNumberUtil.PhoneNumberFormat.E164);

            // An empty string is passed as the password, so this step sends only the phone.
            getAuthService().signInWithPassword(requireActivity(), phone, "");
        } catch (NumberParseException e) {
            binding.phoneLayout.setErrorEnabled(true);
            binding.phoneLayout.setError(getString(R.string.phone_not_valid));
            Logger.logException(e);
            getHostActivity().hideProgress();
        } catch (Exception ex) {
            Logger.logException(ex);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
