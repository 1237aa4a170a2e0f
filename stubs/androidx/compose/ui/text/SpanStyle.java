// Stand-in for Jetpack Compose's ui text SpanStyle.
package androidx.compose.ui.text;

import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.text.font.FontStyle;
import androidx.compose.ui.text.font.FontWeight;
import androidx.compose.ui.text.style.TextDecoration;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Character styling as text shows it: color, weight, slant, decoration. Parameters whose bit is set
 * in mask take their default (unspecified or none).
 */
public final class SpanStyle {
    private final long color;
    private final FontWeight fontWeight;
    private final FontStyle fontStyle;
    private final TextDecoration textDecoration;

    public SpanStyle(long color, long fontSize, FontWeight fontWeight, FontStyle fontStyle, Object fontSynthesis,
            Object fontFamily, String fontFeatureSettings, long letterSpacing, Object baselineShift,
            Object textGeometricTransform, Object localeList, long background, TextDecoration textDecoration,
            Object shadow, Object platformStyle, Object drawStyle, int mask, DefaultConstructorMarker marker) {
        // Only color, weight, slant and decoration are kept; font size, background and the other
        // arguments are ignored, though Compose's SpanStyle keeps them.
        this.color = (mask & 1) != 0 ? Color.Companion.getUnspecified() : color;
        this.fontWeight = (mask & 4) != 0 ? null : fontWeight;
        this.fontStyle = (mask & 8) != 0 ? null : fontStyle;
        this.textDecoration = (mask & 4096) != 0 ? null : textDecoration;
    }

    public long getColor() {
        return color;
    }

    public FontWeight getFontWeight() {
        return fontWeight;
    }

    public FontStyle getFontStyle() {
        return fontStyle;
    }

    public TextDecoration getTextDecoration() {
        return textDecoration;
    }
}
