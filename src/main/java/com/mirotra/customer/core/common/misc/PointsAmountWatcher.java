/*
 * Checks a typed whole number against the range 0 to a limit that can be changed, and passes the
 * nearest bound to a callback when the number falls outside it. Text that is not an integer,
 * including empty text, is only logged. Only afterTextChanged acts; the other two TextWatcher
 * methods do nothing.
 */
package com.mirotra.customer.core.common.misc;

import android.text.Editable;
import android.text.TextWatcher;

import com.mirotra.customer.core.common.helpers.Logger;

import rx.functions.Action1;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class PointsAmountWatcher implements TextWatcher {

    public static final Companion Companion = new Companion(null);
    private static final String TAG = "LimitWatcher";
    public static final int MAX_DIGITS = 8;

    private final Action1 onNumberNotInLimit;
    private int limit;

    public PointsAmountWatcher(int limit, Action1<Integer> onNumberNotInLimit) {
        this.limit = limit;
        this.onNumberNotInLimit = onNumberNotInLimit;
    }

    public final int getLimit() {
        return this.limit;
    }

    // Reports the nearest bound when the typed number falls outside 0..limit
    public void afterTextChanged(Editable editable) {
        try {
            // Read once into a local so the comparison and the callback use the same value.
            int limit = this.limit;
            // parseInt throws NumberFormatException for empty text, a lone "-", or values past the
            // int range, so those cases reach the log instead of the callback.
            int parseInt = Integer.parseInt(editable.toString());
            if (parseInt < 0) {
                // With limit 500, "-3" yields 0 and "750" yields 500; values from 0 to 500 trigger
                // no call.
                this.onNumberNotInLimit.call(0);
            } else if (parseInt > limit) {
                this.onNumberNotInLimit.call(limit);
            }
        } catch (NumberFormatException e2) {
            Logger.warnWithTag(TAG, e2.toString());
        }
    }

    /**
     * The new limit applies from the next text change; the current text is not checked again.
     */
    public final void setLimit(int i2) {
        this.limit = i2;
    }

    public void beforeTextChanged(CharSequence charSequence, int i2, int i3, int i4) {
    }

    public void onTextChanged(CharSequence charSequence, int i2, int i3, int i4) {
    }

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

}
