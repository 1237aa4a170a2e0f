/*
 * Reformats the whole text on every change: it strips non-digits, caps the number at nineteen
 * digits, puts a space before every fourth digit, and writes the result back only when it differs.
 */
package com.mirotra.customer.core.profile.utils;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Groups a card number into blocks of four digits as it is typed, for example "4111111111111111"
 * shows as "4111 1111 1111 1111"; anything but digits is dropped.
 */
public class CardNumberFormatter implements TextWatcher {
    /**
     * Nineteen digits give five blocks of 4, 4, 4, 4 and 3, so the longest formatted text is 23
     * characters.
     */
    private static final int MAX_DIGITS = 19;

    /**
     * Set while this watcher rewrites the text. replace fires afterTextChanged again, and the
     * early return keeps that nested call from reformatting in a loop.
     */
    private boolean editing;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (editing) {
            return;
        }
        String digits = s.toString().replaceAll("\\D", "");
        if (digits.length() > MAX_DIGITS) {
            digits = digits.substring(0, MAX_DIGITS);
        }
        StringBuilder formatted = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            if (i > 0 && i % 4 == 0) {
                formatted.append(' ');
            }
            formatted.append(digits.charAt(i));
        }
        if (!formatted.toString().equals(s.toString())) {
            editing = true;
            s.replace(0, s.length(), formatted);
            editing = false;
        }
    }
}
