/*
 * A text watcher reformats the whole field after each edit. It feeds the field's digits through a
 * fresh libphonenumber AsYouTypeFormatter for the current region and writes the result back.
 * setRegion stores the region and reformats at once. The formatting flag guards that write-back,
 * so the watcher's own replace does not start another round.
 */
package com.mirotra.customer.core.common.views;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import com.google.android.material.textfield.TextInputEditText;
import com.google.i18n.phonenumbers.AsYouTypeFormatter;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

/**
 * Phone field that formats the number as it is typed the way its region writes numbers, for
 * example "901234567" in region "UZ" shows as "90 123 45 67".
 */
public class PhoneNumberEditText extends TextInputEditText {

    private String region;
    /**
     * True only while format replaces the text, so afterTextChanged skips the edit that format
     * itself makes.
     */
    private boolean formatting;

    public PhoneNumberEditText(Context context) {
        super(context);
        init();
    }

    public PhoneNumberEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PhoneNumberEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!formatting) {
                    format(s);
                }
            }
        });
    }

    /**
     * The two-letter region the number is formatted for; the text already typed is formatted
     * again for it.
     */
    public void setRegion(String region) {
        this.region = region;
        format(getText());
    }

    private void format(Editable text) {
        // Nothing is formatted until setRegion gives a region, so text typed earlier stays as
        // typed until then.
        if (text == null || region == null) {
            return;
        }
        // A new formatter on each call replays the text from the start, so deletions and pasted
        // text go through the same path as typing.
        AsYouTypeFormatter formatter = PhoneNumberUtil.getInstance().getAsYouTypeFormatter(region);
        String formatted = "";
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Spaces and other marks from an earlier pass are dropped and only digits are fed. A
            // plus counts only before any output; for example, "+44 20" feeds +, 4, 4, 2, 0.
            if (Character.isDigit(c) || (c == '+' && formatted.isEmpty())) {
                formatted = formatter.inputDigit(c);
            }
        }
        // Writes back only on change, so an empty field or already formatted text is left alone.
        if (!formatted.equals(text.toString())) {
            formatting = true;
            text.replace(0, text.length(), formatted);
            formatting = false;
        }
    }
}
