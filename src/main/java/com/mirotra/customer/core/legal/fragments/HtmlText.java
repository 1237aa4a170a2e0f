/*
 * Renders one HTML string as styled text: the string is parsed into a Spanned, passed through
 * HtmlFormatter.convert, and drawn by a Material Text with 16 dp padding in the text_color
 * resource. TextHtml in ShowWebFragment wraps an instance in a composable lambda inside
 * DisableSelection, and invoke adapts the untyped Function2 call to drawHtml.
 */
package com.mirotra.customer.core.legal.fragments;

import androidx.compose.material.TextKt;

import androidx.compose.ui.unit.Dp;

import android.text.Spanned;

import androidx.compose.foundation.layout.PaddingKt;
import androidx.core.text.HtmlCompat;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import com.mirotra.customer.core.common.helpers.HtmlFormatter;
import com.yumasoft.ypos.tashkent.customer.R;

import kotlin.Unit;

import androidx.compose.ui.res.ColorResources_androidKt;

import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class HtmlText extends Lambda implements Function2 {
    final String text;

    public final void drawHtml(Composer $composer, int $changed) {
        // When the composer is skipping and the changed flags masked by 11 equal 2, the previous
        // output is kept through skipToGroupEnd instead of parsing the HTML again; for example
        // $changed = 2 gives 2 & 11 = 2 and allows the skip.
        if (($changed & 11) != 2 || !$composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-634653754, $changed, -1, "com.mirotra.customer.core.legal.fragments.ShowLegalInfoFragment.TextHtml.<anonymous> (ShowLegalInfoFragment.kt:83)");
            }
            HtmlFormatter htmlFormatter = HtmlFormatter.INSTANCE;
            // Parsing and conversion run on every pass that is not skipped; nothing is cached
            // between passes.
            Spanned spanned = HtmlCompat.fromHtml(text, 0, null, null);
            Intrinsics.checkNotNullExpressionValue(spanned, "fromHtml(this, flags, imageGetter, tagHandler)");
            TextKt.Text(htmlFormatter.convert(spanned), PaddingKt.padding(Modifier.Companion, Dp.constructor(16)), ColorResources_androidKt.colorResource(R.color.text_color, $composer, 0), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, null, $composer, 48, 0, 262136);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            $composer.skipToGroupEnd();
        }
    }

    HtmlText(String str) {
        super(2);
        this.text = str;
    }

    @Override // kotlin.jvm.functions.Function2
    public Object invoke(Object object, Object object2) {
        drawHtml(
                (Composer) object,
                ((Number) object2).intValue()
        );
        return Unit.INSTANCE;
    }
}
