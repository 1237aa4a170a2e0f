/*
 * Reformats the field after each change: it keeps at most four digits and adds a slash after the
 * first two when more follow. It writes back only if the text differs, then puts the cursor at the
 * end.
 */
package com.mirotra.customer.core.profile.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps a card expiry field in MM/YY form while it is typed: the slash goes in after the month
 * digits, for example "0726" shows as "07/26", and goes away again with the month's last digit.
 */
public class ExpiryDateWatcher implements TextWatcher {
    private final EditText field;
    private boolean editing;

    public ExpiryDateWatcher(EditText field) {
        this.field = field;
    }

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
        if (digits.length() > 4) {
            digits = digits.substring(0, 4);
        }
        // The slash appears only once a third digit exists. Deleting "07/2" down to "07/" gives
        // the digits "07", which format as "07", so the slash goes away.
        String formatted = digits.length() > 2 ? digits.substring(0, 2) + "/" + digits.substring(2) : digits;
        if (!formatted.equals(s.toString())) {
            editing = true;
            s.replace(0, s.length(), formatted);
            editing = false;
            // Moves the cursor to the end after the rewrite, so the next digit is typed after the
            // slash.
            field.setSelection(s.length());
        }
    }
}
