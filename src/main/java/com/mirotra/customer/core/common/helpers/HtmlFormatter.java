/*
 * Rebuilds the plain characters of a Spanned in a Compose AnnotatedString, then walks every span
 * attached to it and, by the span's class, adds a matching paragraph or character style over the
 * same start and end offsets. Because the text is appended whole at offset zero, span offsets need
 * no translation. The formatter keeps no state between calls, and since the constructor is
 * private, INSTANCE is the only way to reach it.
 */
package com.mirotra.customer.core.common.helpers;

import androidx.compose.ui.unit.TextUnit;

import android.graphics.Typeface;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.AlignmentSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

import androidx.compose.ui.text.AnnotatedString;

import androidx.compose.ui.text.font.FontStyle;

import androidx.compose.ui.text.style.TextAlign;
import androidx.compose.ui.text.style.TextDecoration;
import androidx.compose.ui.text.ParagraphStyle;
import androidx.compose.ui.text.style.TextIndent;
import androidx.compose.ui.text.SpanStyle;
import androidx.compose.ui.text.font.FontWeight;
import androidx.compose.ui.graphics.ColorKt;

/**
 * Converts a Spanned into AnnotatedString, carrying over alignment, bold and italic, underline and text color.
 * Spans of any other type are dropped.
 */
public final class HtmlFormatter {

    public static final HtmlFormatter INSTANCE = new HtmlFormatter();

    public final AnnotatedString convert(Spanned spanned) {
        AnnotatedString.Builder builderWrapper = new AnnotatedString.Builder(0, 1, null);
        // Only the characters are copied here; all styling comes from the loop below. That loop
        // relies on this text starting at index 0, so Spanned offsets index the builder directly.
        builderWrapper.append(spanned.toString());
        // Asking for Object.class returns spans of every type over the whole text; types not
        // tested below fall through every branch and add nothing.
        Object[] spans = spanned.getSpans(0, spanned.length(), Object.class);
        for (Object o : spans) {
            int start = spanned.getSpanStart(o);
            int end = spanned.getSpanEnd(o);
            if (o instanceof AlignmentSpan) {
                Layout.Alignment align = ((AlignmentSpan) o).getAlignment();
                // Alignment maps relative to text direction: ALIGN_NORMAL becomes Start,
                // ALIGN_CENTER becomes Center and ALIGN_OPPOSITE becomes End, each as a
                // ParagraphStyle over the span's range.
                if (align == Layout.Alignment.ALIGN_NORMAL) {
                    builderWrapper.addStyle(new ParagraphStyle(TextAlign.box(TextAlign.Companion.getStart()), null, TextUnit.Companion.getUnspecified(),
                            TextIndent.Companion.getNone(), null, null, null, null, null, 496, null),
                            start, end);
                } else if (align == Layout.Alignment.ALIGN_CENTER) {
                    builderWrapper.addStyle(new ParagraphStyle(TextAlign.box(TextAlign.Companion.getCenter()), null, TextUnit.Companion.getUnspecified(),
                            TextIndent.Companion.getNone(), null, null, null, null, null, 496, null),
                            start, end);
                } else if (align == Layout.Alignment.ALIGN_OPPOSITE) {
                    builderWrapper.addStyle(new ParagraphStyle(TextAlign.box(TextAlign.Companion.getEnd()), null, TextUnit.Companion.getUnspecified(),
                            TextIndent.Companion.getNone(), null, null, null, null, null, 496, null),
                            start, end);
                }
            } else if (o instanceof StyleSpan) {
                // Typeface.NORMAL and any other style value match no case, so such a StyleSpan
                // adds nothing; BOLD_ITALIC sets both weight and style in one SpanStyle.
                switch (((StyleSpan) o).getStyle()) {
                    case Typeface.BOLD:
                        builderWrapper.addStyle(new SpanStyle(0, 0, FontWeight.Companion.getBold(), null, null, null, null, 0,
                                null, null, null, 0, null, null, null, null,
                                65531, null),
                                start, end);
                        break;
                    case Typeface.ITALIC:
                        builderWrapper.addStyle(new SpanStyle(0, 0, null, FontStyle.box(FontStyle.Companion.getItalic()), null, null, null,
                                0, null, null, null, 0, null, null, null, null,
                                65527, null),
                                start, end);
                        break;
                    case Typeface.BOLD_ITALIC:
                        builderWrapper.addStyle(new SpanStyle(0, 0, FontWeight.Companion.getBold(), FontStyle.box(FontStyle.Companion.getItalic()), null, null, null,
                                0, null, null, null, 0, null, null, null, null,
                                65523, null),
                                start, end);
                        break;
                }
            } else if (o instanceof UnderlineSpan) {
                // An underline becomes a TextDecoration on a SpanStyle covering the same range.
                builderWrapper.addStyle(new SpanStyle(0, 0, null, null, null, null, null,
                        0, null, null, null, 0, TextDecoration.Companion.getUnderline(), null, null, null,
                        61439, null),
                        start, end);
            } else if (o instanceof ForegroundColorSpan) {
                // The span's colour is a packed ARGB int, which ColorKt.Color turns into a Compose
                // Color for the span's range.
                builderWrapper.addStyle(new SpanStyle(ColorKt.Color(((ForegroundColorSpan) o).getForegroundColor()), 0, null, null,
                        null, null, null, 0, null, null, null, 0, null, null, null, null,
                        65534, null),
                        start, end);
            }
        }
        // Styles added for overlapping spans all stay in the result as separate ranges.
        return builderWrapper.toAnnotatedString();
    }

    private HtmlFormatter() {
    }
}
