/*
 * Input filter for amount fields that tests the whole text an edit would produce, not only the
 * typed characters.
 */
package com.mirotra.customer.core.common.misc;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * Lets an amount of money be typed: digits with at most one decimal separator and two decimals.
 */
public class CurrencyInputFilter implements InputFilter {

    /**
     * Allows empty text, a bare separator, or digits with a dot or comma followed by at most two
     * digits; "12,5" and ".5" pass, "1.234" and "1.2.3" do not.
     */
    private static final Pattern AMOUNT = Pattern.compile("\\d*([.,]\\d{0,2})?");

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // The text as it would be after the edit: what comes before the replaced range, the new
        // characters, then what follows it.
        String result = dest.subSequence(0, dstart).toString()
                + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        // Null keeps the edit as typed and "" drops it. With "12.5" in the field, typing 7 gives
        // "12.57" and is kept, while a further 3 would give "12.573" and is dropped.
        return AMOUNT.matcher(result).matches() ? null : "";
    }
}
