/*
 * Holds a font family, a typeface style and a colour already resolved from its resource, and lays
 * the three over a range of a Spannable as separate spans; StyledTextBuilder calls applyTo.
 */
package com.mirotra.customer.core.common.helpers.text;

import android.content.Context;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;

import androidx.core.content.ContextCompat;

/**
 * One text style (font family, typeface style and colour) that a {@link StyledTextBuilder} lays
 * over a stretch of its text.
 */
public final class SpanStyles {

    private final String fontFamily;
    private final int typefaceStyle;
    private final int color;

    private SpanStyles(String fontFamily, int typefaceStyle, int color) {
        this.fontFamily = fontFamily;
        this.typefaceStyle = typefaceStyle;
        this.color = color;
    }

    /**
     * @param fontFamily    e.g. "sans-serif-light"
     * @param typefaceStyle a Typeface style such as Typeface.BOLD
     * @param colorRes      the colour resource of the text
     */
    public static SpanStyles create(Context context, String fontFamily, int typefaceStyle, int colorRes) {
        // The colour is looked up once here with the given context, not on each use.
        return new SpanStyles(fontFamily, typefaceStyle, ContextCompat.getColor(context, colorRes));
    }

    void applyTo(Spannable text, int start, int end) {
        // An empty or reversed range sets nothing, e.g. start 5 and end 5.
        if (start >= end) {
            return;
        }
        // Exclusive at both ends, so text later inserted right at start or end does not take the
        // style.
        int flags = Spannable.SPAN_EXCLUSIVE_EXCLUSIVE;
        // A null family adds no TypefaceSpan; style and colour still apply.
        if (fontFamily != null) {
            text.setSpan(new TypefaceSpan(fontFamily), start, end, flags);
        }
        text.setSpan(new StyleSpan(typefaceStyle), start, end, flags);
        text.setSpan(new ForegroundColorSpan(color), start, end, flags);
    }
}
