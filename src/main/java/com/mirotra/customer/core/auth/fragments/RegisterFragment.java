/*
 * Shows the registration form, whose fields are decided by the server response given to
 * newInstance, then checks them and submits either a phone-only anonymous sign-up or a full
 * profile sign-up, optionally through a captcha. The response travels as JSON in the arguments and
 * is restored in onCreate. onViewCreated empties the field container and re-adds the layouts for
 * the listed fields in list order, attaching live checks as it goes. Those live checks only set
 * helper text. validateAll sets the error text at submit time and decides whether
 * submitRegistration goes ahead.
 */
package com.mirotra.customer.core.auth.fragments;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.mirotra.customer.core.auth.external.hcaptcha.CaptchaHelper;
import com.mirotra.customer.core.auth.network.dto.Gender;
import com.mirotra.customer.core.auth.network.dto.RegistrationField;
import com.mirotra.customer.core.auth.network.dto.RegistrationFormResponse;
import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.analytics.firebase.AnalyticsEvent;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.CustomDatePickerDialog;
import com.mirotra.customer.core.common.helpers.DrawableUtils;
import com.mirotra.customer.core.common.helpers.FormatHelper;
import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.common.helpers.Validators;
import com.mirotra.customer.core.common.misc.CountryPickedEvent;
import com.mirotra.customer.core.common.network.misc.JsonUtils;
import com.mirotra.customer.core.common.utils.DeviceUtils;
import com.mirotra.customer.core.common.utils.StringUtils;
import com.yumasoft.ypos.tashkent.customer.R;

import app.contract.ServiceProvider;

import auth.session.AuthService;

import host.AuthHost;

import prefill.PrefillData;

import viewbinding.RegisterFragmentBinding;

import analytics.Analytics;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Auth fragment to show registration form
 */
public class RegisterFragment extends BaseFragment {

    private static final String TAG = "RegisterFragment";

    private RegisterFragmentBinding binding;

    /**
     * Shared by the live check and the submit-time check, and also passed into the error string so
     * the message shows the same number.
     */
    private static final int MIN_NAME_LENGTH = 2;

    /**
     * Stays null when newInstance got null or the argument is missing or empty; then the inflated
     * layout is left as is and validateAll accepts everything.
     */
    private RegistrationFormResponse customerInfo;
    /**
     * Written only by setBirthday, so its year is always 1904. It stays null until a date is
     * picked or prefilled and is sent as is with profile sign-up.
     */
    private Date birthday;


    /**
     * A Bundle cannot hold the response object directly, so it is stored as a Gson JSON string
     * under ex_customer_info, the key onCreate reads.
     */
    public static Fragment newInstance(RegistrationFormResponse customerInfo) {
        Fragment fragment = new RegisterFragment();
        Bundle args = new Bundle();
        args.putInt("layoutIdArg", R.layout.auth_f_register);
        if (customerInfo != null) {
            args.putString("ex_customer_info", JsonUtils.getGson().toJson(customerInfo));
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    /**
     * Cast like AuthFragment's, but through getActivity, so it relies on the fragment still being
     * attached.
     */
    private AuthHost getHostActivity() {
        return (AuthHost) getActivity();
    }
    private AuthService getAuthService() {
        return ((ServiceProvider) requireActivity()).getResult();
    }
    /**
     * Returns null for a null field, a field that is not VISIBLE, or a field with no parent.
     * Otherwise it returns the raw text, untrimmed.
     */
    private String getTextIfVisible(EditText editText) {
        if (editText == null || editText.getVisibility() != View.VISIBLE || editText.getParent() == null) {
            return null;
        }
        return editText.getText().toString();
    }

    /**
     * Runs on every creation, including recreation, so the funnel step can be logged more than
     * once per registration.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String jsonUserData;
        Bundle bundle = getArguments();

        if (bundle != null) {
            jsonUserData = bundle.getString("ex_customer_info");
            if (!TextUtils.isEmpty(jsonUserData)) {
                customerInfo = JsonUtils.getGson().fromJson(jsonUserData, RegistrationFormResponse.class);
            }
        }
        Analytics.logFunnelStep(AnalyticsEvent.FUNNEL_STEP_REGISTRATION);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding = RegisterFragmentBinding.bind(view);

        getHostActivity().setActionButton(getString(R.string.register_button), this::onRegisterClick);
        getHostActivity().hideProgress();
        getHostActivity().setBackButtonVisible(true);

        // The arrow icon and the removed key listener turn the birthday field into a picker
        // trigger: typing does nothing, and focus opens the date dialog.
        Drawable spinnerIcon = DrawableUtils.getTintedDrawable(R.drawable.ic_arrow_spinner, R.color.line_normal);
        binding.birthdayInput.setCompoundDrawablesWithIntrinsicBounds(null, null, spinnerIcon, null);
        binding.birthdayInput.setKeyListener(null);
        binding.birthdayInput.setOnFocusChangeListener(this::onBirthdayFocusChanged);
        // Visible only on tablets. Re-adding the picker for a PHONE field later does not change
        // this, so on phones it stays hidden while its code still drives parsing.
        binding.countryPicker.setVisibility(DeviceUtils.isTablet() ? View.VISIBLE : View.GONE);

        String code2 = Application.getAppComponent().getCountry().getCode();
        binding.countryPicker.setCodeByCca2(code2);
        binding.phoneInput.setRegion(code2);
        binding.countryPicker.setOnCodePickedListener(this::onCountryPicked);

        // init from ex-data
        PrefillData prefillData = getAuthService().getState();
        // Same prefill as the sign-in screen, except that a parse failure here is only logged and
        // the field is left empty with no error.
        if (prefillData != null) {
            if (!DeviceUtils.isTablet()) {
                binding.phoneInput.setText(prefillData.getPhone());
            } else {
                try {
                    Phonenumber.PhoneNumber phoneNumber = PhoneNumberUtil.getInstance().parse(prefillData.getPhone(), null);
                    String countryCode = PhoneNumberUtil.getInstance().getRegionCodeForNumber(phoneNumber);
                    if (!TextUtils.isEmpty(countryCode)) {
                        binding.countryPicker.setCodeByCca2(countryCode);
                        binding.phoneInput.setRegion(countryCode);
                    }
                    binding.phoneInput.setText(PhoneNumberUtil.getInstance().format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.NATIONAL));
                } catch (NumberParseException e) {
                    Logger.logException(e);
                }
            }
        }

        // checking if we have a registration form fields from server.
        if (customerInfo != null) {
            // Each listed field re-adds its layout, so the server's list order is the on-screen
            // order. A type listed twice would add the same view a second time, which Android
            // rejects with IllegalStateException. When the list is null or empty the container
            // stays empty.
            binding.container.removeAllViews();

            if (customerInfo.fields != null && !customerInfo.fields.isEmpty()) {
                for (RegistrationField regField : customerInfo.fields) {
                    switch (regField.type) {
                        case PASSWORD:
                            binding.container.addView(binding.passwordLayout);
                            binding.passwordLayout.setHint(R.string.password_hint);
                            binding.passwordInput.addTextChangedListener(new TextWatcher() {
                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                }

                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {
                                    validatePassword();
                                }

                                @Override
                                public void afterTextChanged(Editable s) {
                                }
                            });
                            binding.passwordInput.setOnFocusChangeListener(this::onPasswordFocusChanged);
                            break;
                        case BIRTHDAY:
                            binding.container.addView(binding.birthdayLayout);
                            // The field value is read as an ISO date. An empty value passes null,
                            // which leaves the birthday unset and only clears the error.
                            setBirthday(!TextUtils.isEmpty(regField.value) ? FormatHelper.parseIsoDate(regField.value) : null);
                            binding.birthdayLayout.setHint(R.string.birthday_hint);
                            break;
                        case FIRST_NAME:
                            binding.container.addView(binding.firstNameLayout);
                            // The prefill is set before the watcher is attached, so a short
                            // prefilled name shows no helper text until it is edited or focused.
                            binding.firstNameInput.setText(regField.value);
                            binding.firstNameLayout.setHint(R.string.first_name_hint);
                            binding.firstNameInput.addTextChangedListener(new TextWatcher() {
                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                }

                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {
                                    validateFirstName();
                                }

                                @Override
                                public void afterTextChanged(Editable s) {
                                }
                            });
                            binding.firstNameInput.setOnFocusChangeListener(this::onFirstNameFocusChanged);
                            break;
                        case LAST_NAME:
                            binding.container.addView(binding.lastNameLayout);
                            binding.lastNameInput.setText(regField.value);
                            binding.lastNameLayout.setHint(R.string.last_name_hint);
                            binding.lastNameInput.setOnFocusChangeListener(this::onLastNameFocusChanged);
                            break;
                        case EMAIL:
                            binding.container.addView(binding.emailLayout);
                            binding.emailInput.setText(regField.value);
                            binding.emailLayout.setHint(R.string.email_hint);
                            // A required email gets checks on every edit and on focus. An optional
                            // one only shows a not-required hint while focused, and its format is
                            // checked at submit.
                            if (regField.isRequired == true){
                                binding.emailInput.addTextChangedListener(new TextWatcher() {
                                    @Override
                                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                    }
                                    @Override
                                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                                        validateEmail();
                                    }
                                    @Override
                                    public void afterTextChanged(Editable s) {
                                    }
                                });
                                binding.emailInput.setOnFocusChangeListener(this::onEmailFocusChanged);
                            } else {
                                binding.emailInput.setOnFocusChangeListener(this::onEmailFocusChangedNoRequire);
                            }
                            break;
                        case PHONE:
                            // The picker is added just before the phone layout so the two stay
                            // next to each other in the form.
                            binding.container.addView(binding.countryPicker);
                            binding.container.addView(binding.phoneLayout);
                            binding.phoneLayout.setHint(R.string.homephone_hint);
                            binding.phoneInput.addTextChangedListener(new TextWatcher() {
                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                }
                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {
                                    validatePhone();
                                }
                                @Override
                                public void afterTextChanged(Editable s) {
                                }
                            });
                            binding.phoneInput.setOnFocusChangeListener(this::onPhoneFocusChanged);
                            break;
                    }
                }
            }
        }
    }


    private void onRegisterClick(View v){
        submitRegistration();
    }

    /**
     * Reopens the picker when the focused field is tapped again, starting from the date now shown,
     * or from today if that text cannot be read.
     */
    private void onBirthdayClick(View v){
        Date date = FormatHelper.parseLocalDate(getTextIfVisible(binding.birthdayInput), true);
        showBirthdayPicker(date);
    }
    /**
     * Gaining focus opens the picker and installs a click handler so later taps reopen it; losing
     * focus removes that handler. The empty check runs on both changes, so an empty field shows
     * its error as soon as it is focused, until setBirthday clears it.
     */
    private void onBirthdayFocusChanged(View v, boolean hasFocus){
        if (hasFocus) {
            Date date = FormatHelper.parseLocalDate(getTextIfVisible(binding.birthdayInput), true);
            showBirthdayPicker(date);
            v.setOnClickListener(this::onBirthdayClick);
        } else {
            v.setOnClickListener(null);
        }
        String error = Validators.checkNotEmpty(binding.birthdayInput.getText().toString());
        if(error != null) {
            binding.birthdayLayout.setErrorEnabled(true);
            binding.birthdayLayout.setError(error);
        } else {
            binding.birthdayLayout.setErrorEnabled(false);
        }
    }
    private void onCountryPicked(CountryPickedEvent event){
        binding.phoneInput.setRegion(event.regionCode);
    }
    private void onPhoneFocusChanged(View v, boolean hasFocus){
        validatePhone();
    }
    private void onFirstNameFocusChanged(View v, boolean hasFocus){
        validateFirstName();
    }
    /**
     * Only a not-required hint is shown while focused; the last name is never checked live.
     */
    private void onLastNameFocusChanged(View v, boolean hasFocus){
        if (hasFocus) {
            binding.lastNameLayout.setHelperText(getString(R.string.helper_text_do_not_require));
        } else {
            binding.lastNameLayout.setHelperTextEnabled(false);
        }
    }
    private void onEmailFocusChanged(View v, boolean hasFocus){
        validateEmail();
    }
    private void onEmailFocusChangedNoRequire(View v, boolean hasFocus){
        if (hasFocus) {
            binding.emailLayout.setHelperText(getString(R.string.helper_text_do_not_require));
        } else {
            binding.emailLayout.setHelperTextEnabled(false);
        }
    }
    private void onPasswordFocusChanged(View v, boolean hasFocus){
        validatePassword();
    }

    /**
     * The calendar is the UTC one from showBirthdayPicker, so its time of day is kept; setBirthday
     * then replaces the picked year with 1904.
     */
    private void onDateSet(Calendar calendar, DatePicker datePicker, int year, int month, int day){
        calendar.set(year, month, day);
        setBirthday(calendar.getTime());
    }

    /**
     * The dialog always opens on year 1904, with the month and day of the given date, or of today
     * in UTC when the date is null. This matches the stored birthday, which keeps only day and
     * month.
     */
    private void showBirthdayPicker(Date date) {
        final Calendar c = Calendar.getInstance();
        c.setTimeZone(TimeZone.getTimeZone("UTC"));
        if (date != null) {
            c.setTime(date);
        }

        CustomDatePickerDialog dialog = new CustomDatePickerDialog(DeviceUtils.getDialogTheme(requireContext()),
                (datePicker, year, month, day) -> {
                    onDateSet(c, datePicker, year, month, day);
                },
                1904, c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), true);
        // Dates after today cannot be picked.
        dialog.getDatePicker().setMaxDate(new Date().getTime());  // Set maxDate to today
        dialog.setTitle("");
        showDialog(dialog);
        dialog.show();
    }

    /**
     * Nothing changes unless hasView is true. The year is forced to 1904, a leap year, so 29
     * February survives. For example, 1990-05-14 is stored as 1904-05-14. A null date leaves the
     * previous birthday but still clears the error.
     */
    private void setBirthday(Date date) {
        if (!hasView()) {
            return;
        }
        if (date != null) {
            Calendar tempCalendar = Calendar.getInstance();
            tempCalendar.setTimeZone(TimeZone.getTimeZone("UTC"));
            tempCalendar.setTime(date);
            tempCalendar.set(Calendar.YEAR, 1904);   // keep only day and month
            date = tempCalendar.getTime();
            binding.birthdayInput.setText(FormatHelper.formatDateNoYear(date));
            birthday = date;
        }
        binding.birthdayLayout.setErrorEnabled(false);
    }
    /**
     * Only a helper hint is set here, and only emptiness is checked; format errors appear only
     * when submitRegistration parses the number.
     */
    private void validatePhone() {
        if (binding.phoneInput.length() == 0) {
            binding.phoneLayout.setHelperText(getString(R.string.cannot_be_empty));
        } else {
            binding.phoneLayout.setHelperTextEnabled(false);
        }
    }

    /**
     * For example, "A" has length 1, below 2, so the helper shows the length message with 2; "Al"
     * clears it.
     */
    private void validateFirstName() {
        if (binding.firstNameInput.length() < MIN_NAME_LENGTH) {
            binding.firstNameLayout.setHelperText(getString(R.string.name_length_error, MIN_NAME_LENGTH));
        } else {
            binding.firstNameLayout.setHelperTextEnabled(false);
        }
    }
    /**
     * An empty field shows the empty hint. Otherwise, whatever Validators.validateEmail returns
     * becomes the helper text.
     */
    private void validateEmail() {
        if (binding.emailInput.length() == 0) {
            binding.emailLayout.setHelperText(getString(R.string.cannot_be_empty));
        } else if (binding.emailInput.getText() != null) {
            String error = Validators.validateEmail(binding.emailInput.getText().toString());
            binding.emailLayout.setHelperText(error);
        } else {
            binding.emailLayout.setHelperTextEnabled(false);
        }
    }

    /**
     * The live rule is a plain length of at least 6. At submit, validateAll uses
     * Validators.validatePassword instead.
     */
    private void validatePassword() {
        if (binding.passwordInput.length() < 6) {
            binding.passwordLayout.setHelperText(getString(R.string.password_length_error, 6));
        } else {
            binding.passwordLayout.setHelperTextEnabled(false);
        }
    }


    @SuppressLint("UseCompatLoadingForDrawables")
    private boolean validateAll() {
        boolean isValid = true;

        if (customerInfo != null && customerInfo.fields != null && !customerInfo.fields.isEmpty()) {

            for (RegistrationField registrationField : customerInfo.fields) {
                switch (registrationField.type) {
                    case PHONE:
                        if (StringUtils.isBlank(binding.phoneInput.getText().toString())) {
                            isValid = false;
                            binding.phoneLayout.setErrorEnabled(false);
                            binding.phoneLayout.setError(getString(R.string.cannot_be_empty));
                        }
                        break;
                    case FIRST_NAME:
                        if (registrationField.isRequired) {
                            String firstNameText = binding.firstNameInput.getText().toString();
                            String error = Validators.checkNotEmpty(firstNameText);
                            if (error != null) {
                                isValid = false;
                                binding.firstNameLayout.setErrorEnabled(true);
                                binding.firstNameLayout.setError(error);
                            } else if (firstNameText.length() < MIN_NAME_LENGTH) {
                                isValid = false;
                                binding.firstNameLayout.setErrorEnabled(true);
                                binding.firstNameLayout.setError(getString(R.string.name_length_error, MIN_NAME_LENGTH));
                            } else {
                                binding.firstNameLayout.setErrorEnabled(false);
                            }
                        }
                        break;
                    case LAST_NAME:
                        if (registrationField.isRequired) {
                            String error = Validators.checkNotEmpty(binding.lastNameInput.getText().toString());
                            if (error != null) {
                                isValid = false;
                                binding.lastNameLayout.setErrorEnabled(true);
                                binding.lastNameLayout.setError(error);
                            } else {
                                binding.lastNameLayout.setErrorEnabled(false);
                            }
                        }
                        break;
                    case EMAIL:
                        if (registrationField.isRequired) {
                            String emailText = binding.emailInput.getText().toString();
                            String error = Validators.checkNotEmpty(emailText);
                            if (error == null) {
                                error = Validators.validateEmail(emailText);
                            }
                            if (error != null) {
                                isValid = false;
                                binding.emailLayout.setErrorEnabled(true);
                                binding.emailLayout.setError(error);
                            } else {
                                binding.emailLayout.setErrorEnabled(false);
                            }
                        } else {
                            String emailText = binding.emailInput.getText().toString();
                            String error = null;
                            if (!TextUtils.isEmpty(emailText)){
                                error = Validators.validateEmail(emailText);
                            }
                            if (error != null) {
                                isValid = false;
                                binding.emailLayout.setErrorEnabled(true);
                                binding.emailLayout.setError(error);
                            } else {
                                binding.emailLayout.setErrorEnabled(false);
                            }
                        }
                        break;

                    case PASSWORD:
                        if (registrationField.isRequired) {
                            String error = Validators.validatePassword(binding.passwordInput.getText().toString());
                            if (error != null) {
                                isValid = false;
                                binding.passwordLayout.setErrorEnabled(true);
                                binding.passwordLayout.setError(error);
                            } else {
                                binding.passwordLayout.setErrorEnabled(false);
                            }
                        }
                        break;

                    case BIRTHDAY:
                        if (registrationField.isRequired) {
                            String error = Validators.checkNotEmpty(binding.birthdayInput.getText().toString());
                            if (error != null) {
                                isValid = false;
                                binding.birthdayLayout.setErrorEnabled(true);
                                binding.birthdayLayout.setError(error);
                            } else {
                                binding.birthdayLayout.setErrorEnabled(false);
                            }
                        }
                        break;
                }
            }
        }
        return isValid;
    }


    /**
     * Progress is shown only after validateAll passes. Each field is read through
     * getTextIfVisible, so a hidden field is sent as null.
     */
    void submitRegistration() {

        if (!validateAll()) {
            return;
        }

        getHostActivity().showProgress();
        onSearchSubmitted();
        String email = getTextIfVisible(binding.emailInput);
        String password = getTextIfVisible(binding.passwordInput);
        String phone = getTextIfVisible(binding.phoneInput);
        String firstName = getTextIfVisible(binding.firstNameInput);
        String lastName = getTextIfVisible(binding.lastNameInput);

        try {
            // Parsed with the picker's region, even when the picker is hidden, and formatted as
            // E.164 the same way as on the sign-in screen.
            String preparedPhone = PhoneNumberUtil.getInstance().format(PhoneNumberUtil.getInstance().parse(
                    phone, binding.countryPicker.getPickedCallingCode().regionCode),
                    PhoneNumberUtil.PhoneNumberFormat.E164);

            // With phone auth enabled, only the phone and first name are sent. Otherwise the full
            // profile is sent, always with Gender.UNKNOWN.
            if (Application.getAppComponent().getConfiguration().isPhoneAuthEnabled()){
                if(customerInfo != null && customerInfo.showCaptcha) {
                    // Progress is hidden before the captcha flow starts, and the captcha helper
                    // performs the registration.
                    getHostActivity().hideProgress();
                    CaptchaHelper.registerWithCaptcha(requireActivity(), getAuthService(), null, null, preparedPhone, firstName, null, null, null);
                } else {
                    getAuthService().signUpAnonymously(requireActivity(), preparedPhone, firstName, "", false);
                }
            } else {
                if(customerInfo != null && customerInfo.showCaptcha) {
                    getHostActivity().hideProgress();
                    CaptchaHelper.registerWithCaptcha(requireActivity(), getAuthService(), email, password, preparedPhone, firstName, lastName, birthday, Gender.UNKNOWN);
                } else {
                    getAuthService().signUpWithProfile(requireActivity(), email, password, preparedPhone, firstName, lastName, birthday, Gender.UNKNOWN, null);
                }
            }

        } catch (NumberParseException e) {
            // An unparsable phone puts the error on the phone field and hides progress, so the
            // user can correct it and submit again.
            binding.phoneLayout.setErrorEnabled(true);
            binding.phoneLayout.setError(getString(R.string.phone_not_valid));
            getHostActivity().hideProgress();
        } catch (Exception ex) {
            Logger.logException(ex);
            getHostActivity().hideProgress();
        }
    }
}
