/*
 * Builds the spannable privacy-policy request text. The string resource is chosen by agreement
 * type and checkout flag, and a tail of fixed length is underlined. The tail is 14 characters, or
 * 47 when the default language starts with "ru", and 56 for a Russian checkbox text.
 * isFeatureEnabled always returns false and noOp does nothing.
 */
package com.mirotra.customer.core.common.helpers;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;

import com.mirotra.customer.core.store.network.dtos.LegalAgreementType;
import com.yumasoft.ypos.tashkent.customer.R;

import kotlin.text.StringsKt;

import java.util.Locale;

public final class LegalTextFormatter {
    public static final LegalTextFormatter INSTANCE = new LegalTextFormatter();
    public static final int ZERO = 0;

    private LegalTextFormatter() {
    }

    public static final boolean isFeatureEnabled() {
        return false;
    }

    public static void noOp() {
    }

    /**
     * Builds the privacy-policy request text with its trailing link underlined. The underline
     * length depends on the agreement type and on whether StringsKt.startsWith matches the default language
     * against "ru".
     */
    public static final SpannableString buildPrivacyPolicyText(Context context, LegalAgreementType termsAgreementType, boolean inCheckout) {
        String language = Locale.getDefault().getLanguage();
        // length of the underlined link text at the end of the message
        int indexTouchUpTextLink = StringsKt.startsWith(language, "ru", false) ? 47 : 14;
        SpannableString spannableString = new SpannableString(context.getString(R.string.legal_privacy_policy_request));
        // CHECKBOX always replaces the text and may widen the tail; MESSAGE replaces it only in
        // checkout; every other type keeps the base request text. Example: English, MESSAGE, in
        // checkout gives the checkout string with its last 14 characters underlined.
        switch (termsAgreementType) {
            case CHECKBOX: {
                String language2 = Locale.getDefault().getLanguage();
                if (StringsKt.startsWith(language2, "ru", false)) {
                    indexTouchUpTextLink = 56;
                }
                spannableString = inCheckout ? new SpannableString(context.getString(R.string.legal_privacy_policy_request_checkbox_checkout)) : new SpannableString(context.getString(R.string.legal_privacy_policy_request_checkbox));
                break;
            }
            case MESSAGE:
                if (inCheckout) {
                    spannableString = new SpannableString(context.getString(R.string.legal_privacy_policy_request_in_checkout));
                }
                break;
            default:
                break;
        }
        // The underline runs from length minus tail length to the end, so each chosen string must
        // be at least that long or setSpan throws.
        spannableString.setSpan(new UnderlineSpan(), spannableString.length() - indexTouchUpTextLink, spannableString.length(), 0);
        return spannableString;
    }
}
