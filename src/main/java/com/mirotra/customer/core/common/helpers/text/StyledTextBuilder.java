/*
 * Collects text in one SpannableStringBuilder and remembers where the current style began; each
 * style switch or build applies that style from its start to the current end.
 */
package com.mirotra.customer.core.common.helpers.text;

import android.text.SpannableStringBuilder;

/**
 * Builds text in parts: after style(...) the parts appended take that style, until the next
 * style(...), finish() or build().
 */
public final class StyledTextBuilder {

    private final SpannableStringBuilder text = new SpannableStringBuilder();
    private SpanStyles currentStyle;
    private int styleStart;

    public StyledTextBuilder append(CharSequence part) {
        if (part != null) {
            text.append(part);
        }
        return this;
    }

    public StyledTextBuilder style(SpanStyles style) {
        finish();
        currentStyle = style;
        // For example, after appending "Total: " a style set now starts at offset 7.
        styleStart = text.length();
        return this;
    }

    /**
     * Ends the current style at the text appended so far.
     */
    public StyledTextBuilder finish() {
        if (currentStyle != null) {
            currentStyle.applyTo(text, styleStart, text.length());
            currentStyle = null;
        }
        return this;
    }

    public CharSequence build() {
        finish();
        // Returns the internal builder itself, so appending after build() changes the text already
        // returned.
        return text;
    }
}
