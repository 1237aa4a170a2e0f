// Stand-in for Jetpack Compose's material TextKt: Text is a TextView.
package androidx.compose.material;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AlignmentSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.graphics.ColorKt;
import androidx.compose.ui.node.ViewModifier;
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;
import androidx.compose.ui.text.AnnotatedString;
import androidx.compose.ui.text.ParagraphStyle;
import androidx.compose.ui.text.SpanStyle;
import androidx.compose.ui.text.font.FontStyle;
import androidx.compose.ui.text.font.FontWeight;
import androidx.compose.ui.text.style.TextAlign;
import androidx.compose.ui.text.style.TextDecoration;
import androidx.compose.ui.unit.TextUnit;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Text as a TextView with the color, size (sp) and alignment given; an AnnotatedString's styles
 * become Android spans. Parameters whose bit is set in defaults take their default.
 */
public final class TextKt {
    private static final int KEY = 1528453968;

    private TextKt() {
    }

    public static void Text(String text, Modifier modifier, long color, long fontSize, FontStyle fontStyle,
            FontWeight fontWeight, Object fontFamily, long letterSpacing, TextDecoration textDecoration,
            TextAlign textAlign, long lineHeight, int overflow, boolean softWrap, int maxLines, int minLines,
            Function1<Object, Unit> onTextLayout, Object style, Composer composer, int changed, int changed1,
            int defaults) {
        // Only the modifier, color, font size and alignment are used; font style, weight, family,
        // letter spacing, decoration, line height, overflow, soft wrap, line limits, onTextLayout
        // and style are ignored, whereas Compose's Text applies them all.
        emit(text, modifier, color, fontSize, textAlign, composer, defaults);
    }

    public static void Text(AnnotatedString text, Modifier modifier, long color, long fontSize, FontStyle fontStyle,
            FontWeight fontWeight, Object fontFamily, long letterSpacing, TextDecoration textDecoration,
            TextAlign textAlign, long lineHeight, int overflow, boolean softWrap, int maxLines, int minLines,
            Map<String, Object> inlineContent, Function1<Object, Unit> onTextLayout, Object style, Composer composer,
            int changed, int changed1, int defaults) {
        emit(toSpanned(text), modifier, color, fontSize, textAlign, composer, defaults);
    }

    private static void emit(CharSequence text, Modifier modifier, long color, long fontSize, TextAlign textAlign,
            Composer composer, int defaults) {
        Modifier textModifier = (defaults & 2) != 0 ? Modifier.Companion : modifier;
        long textColor = (defaults & 4) != 0 ? Color.Companion.getUnspecified() : color;
        // A size given in em is dropped, which leaves the view's own size, whereas Compose scales
        // an em size against the style's font size.
        boolean sized = (defaults & 8) == 0 && TextUnit.isSp(fontSize);
        TextAlign align = (defaults & 512) != 0 ? null : textAlign;
        Context context = composer.consume(AndroidCompositionLocals_androidKt.getLocalContext());
        composer.startReplaceableGroup(KEY);
        composer.startReusableNode();
        if (composer.getInserting()) {
            composer.createNode(() -> new TextView(context));
        } else {
            composer.useNode();
        }
        composer.apply(text, (Function2<TextView, CharSequence, Unit>) (view, value) -> {
            view.setText(value);
            if (ColorKt.isSpecified(textColor)) {
                view.setTextColor(ColorKt.toArgb(textColor));
            }
            if (sized) {
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, TextUnit.getValue(fontSize));
            }
            if (align != null) {
                view.setGravity(gravity(align.unbox()));
            }
            ViewModifier.applyTo(textModifier, view);
            return Unit.INSTANCE;
        });
        composer.endNode();
        composer.endReplaceableGroup();
    }

    private static int gravity(int align) {
        if (align == TextAlign.Companion.getCenter()) {
            return Gravity.CENTER_HORIZONTAL;
        }
        return align == TextAlign.Companion.getEnd() ? Gravity.END : Gravity.START;
    }

    private static CharSequence toSpanned(AnnotatedString text) {
        SpannableString spanned = new SpannableString(text.getText());
        for (AnnotatedString.Range<SpanStyle> range : text.getSpanStyles()) {
            SpanStyle style = range.getItem();
            // Weights of 600 and up show as bold and all others as regular, and a span style keeps
            // only its weight, italic, underline and color; Compose renders each weight and every
            // other SpanStyle field as well.
            boolean bold = style.getFontWeight() != null && style.getFontWeight().getWeight() >= 600;
            boolean italic = style.getFontStyle() != null
                    && style.getFontStyle().unbox() == FontStyle.Companion.getItalic();
            if (bold || italic) {
                int typeface = bold && italic ? Typeface.BOLD_ITALIC : bold ? Typeface.BOLD : Typeface.ITALIC;
                setSpan(spanned, new StyleSpan(typeface), range);
            }
            if (style.getTextDecoration() != null
                    && style.getTextDecoration().contains(TextDecoration.Companion.getUnderline())) {
                setSpan(spanned, new UnderlineSpan(), range);
            }
            if (ColorKt.isSpecified(style.getColor())) {
                setSpan(spanned, new ForegroundColorSpan(ColorKt.toArgb(style.getColor())), range);
            }
        }
        for (AnnotatedString.Range<ParagraphStyle> range : text.getParagraphStyles()) {
            TextAlign align = range.getItem().getTextAlign();
            if (align != null) {
                int value = align.unbox();
                Layout.Alignment alignment = value == TextAlign.Companion.getCenter() ? Layout.Alignment.ALIGN_CENTER
                        : value == TextAlign.Companion.getEnd() ? Layout.Alignment.ALIGN_OPPOSITE
                        : Layout.Alignment.ALIGN_NORMAL;
                setSpan(spanned, new AlignmentSpan.Standard(alignment), range);
            }
        }
        return spanned;
    }

    private static void setSpan(SpannableString spanned, Object span, AnnotatedString.Range<?> range) {
        spanned.setSpan(span, range.getStart(), range.getEnd(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
