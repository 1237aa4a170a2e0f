// Stand-in for Jetpack Compose's ui text ParagraphStyle.
package androidx.compose.ui.text;

import androidx.compose.ui.text.style.TextAlign;
import androidx.compose.ui.text.style.TextIndent;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Paragraph styling as text shows it: the alignment. Parameters whose bit is set in mask take
 * their default.
 */
public final class ParagraphStyle {
    private final TextAlign textAlign;

    public ParagraphStyle(TextAlign textAlign, Object textDirection, long lineHeight, TextIndent textIndent,
            Object platformStyle, Object lineHeightStyle, Object lineBreak, Object hyphens, Object textMotion,
            int mask, DefaultConstructorMarker marker) {
        // Only the alignment is kept; Compose's ParagraphStyle also keeps the indent, line height
        // and the other arguments.
        this.textAlign = (mask & 1) != 0 ? null : textAlign;
    }

    public TextAlign getTextAlign() {
        return textAlign;
    }
}
