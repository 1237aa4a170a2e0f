package com.mirotra.customer.core.common.helpers;

import a2.q_2;

import android.graphics.Typeface;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.AlignmentSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

import n1.d_2;

import s1.o_2;

import y1.i_2;
import y1.j_2;

/**
 * Converts a Spanned into d_2, carrying over alignment, bold and italic, underline and text color.
 * Spans of any other type are dropped.
 */
public final class HtmlFormatter {

    public static final HtmlFormatter INSTANCE = new HtmlFormatter();

    public final d_2 convert(Spanned spanned) {
        d_2.a_2 builderWrapper = new d_2.a_2(0, 1, null);
        // The plain text goes in first and unchanged, so the span offsets taken from spanned point
        // at the same characters in the result.
        builderWrapper.f(spanned.toString());
        // Collects every span over the whole text, of any type. Overlapping spans are each applied
        // on their own, in the order returned.
        Object[] spans = spanned.getSpans(0, spanned.length(), Object.class);
        for (Object o : spans) {
            int start = spanned.getSpanStart(o);
            int end = spanned.getSpanEnd(o);
            // Only the three Layout.Alignment values exist, and each one is handled below.
            if (o instanceof AlignmentSpan) {
                Layout.Alignment align = ((AlignmentSpan) o).getAlignment();
                if (align == Layout.Alignment.ALIGN_NORMAL) {
                    builderWrapper.a(new n1.s_2(i_2.g(i_2.b.f()), null, q_2.b.a(),
                            y1.p_2.c.a(), null, null, null, null, null, 496, null),
                            start, end);
                } else if (align == Layout.Alignment.ALIGN_CENTER) {
                    builderWrapper.a(new n1.s_2(i_2.g(i_2.b.a()), null, q_2.b.a(),
                            y1.p_2.c.a(), null, null, null, null, null, 496, null),
                            start, end);
                } else if (align == Layout.Alignment.ALIGN_OPPOSITE) {
                    builderWrapper.a(new n1.s_2(i_2.g(i_2.b.b()), null, q_2.b.a(),
                            y1.p_2.c.a(), null, null, null, null, null, 496, null),
                            start, end);
                }
            } else if (o instanceof StyleSpan) {
                // Typeface.NORMAL and any other style value add nothing.
                switch (((StyleSpan) o).getStyle()) {
                    case Typeface.BOLD:
                        builderWrapper.b(new n1.z_2(0, 0, s1.q_2.b.a(), null, null, null, null, 0,
                                null, null, null, 0, null, null, null, null,
                                65531, null),
                                start, end);
                        break;
                    case Typeface.ITALIC:
                        builderWrapper.b(new n1.z_2(0, 0, null, o_2.c(o_2.b.a()), null, null, null,
                                0, null, null, null, 0, null, null, null, null,
                                65527, null),
                                start, end);
                        break;
                    case Typeface.BOLD_ITALIC:
                        builderWrapper.b(new n1.z_2(0, 0, s1.q_2.b.a(), o_2.c(o_2.b.a()), null, null, null,
                                0, null, null, null, 0, null, null, null, null,
                                65523, null),
                                start, end);
                        break;
                }
            } else if (o instanceof UnderlineSpan) {
                builderWrapper.b(new n1.z_2(0, 0, null, null, null, null, null,
                        0, null, null, null, 0, j_2.b.c(), null, null, null,
                        61439, null),
                        start, end);
            } else if (o instanceof ForegroundColorSpan) {
                builderWrapper.b(new n1.z_2(s0.n1_2.b(((ForegroundColorSpan) o).getForegroundColor()), 0, null, null,
                        null, null, null, 0, null, null, null, 0, null, null, null, null,
                        65534, null),
                        start, end);
            }
        }
        return builderWrapper.i();
    }

    /**
     * Not instantiable; use INSTANCE.
     */
    private HtmlFormatter() {
    }
}
