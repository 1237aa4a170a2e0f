package com.mirotra.customer.core.common.helpers;

import android.text.TextUtils;
import android.util.Patterns;
import android.widget.EditText;

import com.mirotra.customer.core.common.application.Application;
import com.yumasoft.ypos.tashkent.customer.R;

import java.util.regex.Pattern;

/**
 * Util class for validation. This class incapsulates required validation
 * methods. Use this class if you need input validation.
 */
public final class Validators {
    /**
     * Counted after trim(), so surrounding spaces do not count toward the six characters.
     */
    public static final int PASSWORD_MIN_LENGTH = 6;

    /**
     * Matches one or more ASCII or Unicode digits and nothing else, because matches() requires the
     * whole input to match.
     */
    private static Pattern DIGITS_PATTERN = Pattern.compile("\\d+");

    /**
     * Checks that a parameter is not null and not an empty string.
     *
     * @param eText field value to check.
     * @return {@code null} if parameter is valid. Error message otherwise.
     */
    public static String checkNotEmpty(final CharSequence eText) {
        Application app = Application.getInstance();
        return TextUtils.isEmpty(eText) ? app.getString(R.string.cannot_be_empty) : null;
    }

    /**
     * Validate field. In case of error - show it on the field.
     *
     * @param eText field to check.
     */
    public static void showRequiredError(final EditText eText) {
        // eText.setError(null) clears any shown error, so a valid field loses its earlier message.
        String errorText = Validators.checkRequired(eText.getText().toString());
        eText.setError(errorText);
    }

    /**
     * Validates that string is valid email.
     *
     * @param input - input string.
     * @return {@code null} if parameter is valid. Error message otherwise.
     */
    public static String validateEmail(final String input) {
        Application app = Application.getInstance();
        // A null input makes the matcher throw, because this method does not run checkNotEmpty
        // first.
        return !Patterns.EMAIL_ADDRESS.matcher(input).matches() ? app.getString(R.string.email_not_valid) : null;
    }

    /**
     * Validates that string is valid number.
     *
     * @param input - input string.
     * @return {@code null} if parameter is valid. Error message otherwise.
     */
    public static String validateNumber(final String input) {
        Application app = Application.getInstance();
        String errorMessage = Validators.checkNotEmpty(input);
        if (errorMessage != null) {
            return errorMessage;
        }
        return !DIGITS_PATTERN.matcher(input).matches() ? app.getString(R.string.number_not_valid) : null;
    }

    /**
     * Validates that string is valid passcode.
     *
     * @param input - input string.
     * @return {@code null} if parameter is valid. Error message otherwise.
     */
    public static String validatePasscode(final String input) {
        // Checks run in order: empty, then digits only, then length. For example "12a4" fails the
        // digit check before the length is checked.
        String errorMessage = Validators.validateNumber(input);
        if (errorMessage != null) {
            return errorMessage;
        }
        // Exactly four characters; "12345" is rejected with the limit value 4 passed into the
        // message.
        return input.length() != 4 ? Application.getInstance().getString(R.string.passcode_sym_limit_error, 4) : null;
    }

    /**
     * Validates that string is valid password.
     *
     * @param password - password string.
     * @return {@code null} if parameter is valid. Error message otherwise.
     */
    public static String validatePassword(final String password) {
        Application app = Application.getInstance();
        String errorMessage = Validators.checkNotEmpty(password);
        if (errorMessage != null) {
            return errorMessage;
        }
        // Whitespace-only input passes checkNotEmpty but fails here, since trim() leaves a length
        // of 0.
        errorMessage = password.trim().length() < PASSWORD_MIN_LENGTH ? app.getString(R.string.password_length_error, PASSWORD_MIN_LENGTH) : null;
        return errorMessage;
    }

    /**
     * Checks that a parameter is not null and not an empty string.
     *
     * @param text field value to check.
     * @return {@code null} if parameter is valid. Error message otherwise.
     */
    public static String checkRequired(final String text) {
        return checkNotEmpty(text);
    }
}
