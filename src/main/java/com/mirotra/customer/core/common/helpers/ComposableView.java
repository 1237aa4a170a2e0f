/*
 * Two composable helpers: one draws centered status text, the other draws a loading block with a
 * circular spinner, and each takes a Composer and a changed bitmask as its last two arguments.
 * showProgressBar calls showLoadingText once or twice and then draws the indicator, passing along
 * the change bits of its own inputs. Each method opens a restart group and skips its body when
 * every input is marked unchanged and the composer is skipping. It then registers a lambda that
 * calls the method again with the same arguments when its scope must recompose.
 */
package com.mirotra.customer.core.common.helpers;

import androidx.compose.material.TextKt;
import androidx.compose.material.ProgressIndicatorKt;

import androidx.compose.ui.unit.TextUnitKt;

import androidx.compose.foundation.layout.PaddingKt;

import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import com.yumasoft.ypos.tashkent.customer.R;

import androidx.compose.ui.res.ColorResources_androidKt;

import androidx.compose.ui.Modifier;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import androidx.compose.ui.text.style.TextAlign;
import androidx.compose.ui.unit.Dp;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import androidx.compose.ui.res.StringResources_androidKt;

public final class ComposableView {

    /**
     * Used only as ZERO + 1 when the restart lambdas rebuild the changed flags.
     */
    public static final int ZERO = 0;

    /**
     * Single shared instance; the private constructor keeps other code from creating more.
     */
    public static final ComposableView INSTANCE = new ComposableView();

    private ComposableView() {
    }

    /**
     * Draws loadingText centered, in the text_color resource, at fontSize sp. changed holds three
     * bits per argument: mask 14 for loadingText, 112 for fontSize and 896 for topPadding.
     */
    public final void showLoadingText(final String loadingText,final int fontSize,final int topPadding, Composer composer, final int changed) {

        Intrinsics.checkNotNullParameter(loadingText, "loadingText");
        Composer internalComposer = composer.startRestartGroup(-1870214712);
        int internalChanged = changed;
        // When the caller's slot for this argument is zero, the composer is asked instead: 4 marks
        // the value changed and 2 marks it the same as last time; the next two checks do the same
        // for the other slots.
        if ((changed & 14) == 0) {
            internalChanged |= internalComposer.changed(loadingText) ? 4 : 2;
        }
        if ((changed & 112) == 0) {
            internalChanged |= internalComposer.changed(fontSize) ? 32 : 16;
        }
        if ((changed & 896) == 0) {
            internalChanged |= internalComposer.changed(topPadding) ? 256 : 128;
        }
        // 146 is 2 + 16 + 128, the same-as-before bit of each argument, and mask 731 also requires
        // bit 0 and each slot's top bit to be clear. So the stored output is reused only when all
        // three arguments are marked the same and the composer is skipping.
        if ((internalChanged & 731) == 146 && internalComposer.getSkipping()) {
            internalComposer.skipToGroupEnd();
        } else {
            // The trace start here and the trace end after the body must stay paired.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1870214712, internalChanged, -1, "com.mirotra.customer.core.common.helpers.ComposableView.LoadingText (ComposableView.kt:17)");
            }
            // Mask 7 in padding$default leaves start, top and end at their defaults, so only the
            // fourth side, bottom, gets topPadding dp. internalChanged & 14 forwards the text's
            // change bits to Text.
            TextKt.Text(loadingText, PaddingKt.padding$default(Modifier.Companion, 0, 0, 0, Dp.constructor(topPadding), 7, null), ColorResources_androidKt.colorResource(R.color.text_color, internalComposer, 0), TextUnitKt.getSp(fontSize), null, null, null, 0L, null, TextAlign.box(TextAlign.Companion.getCenter()), 0L, 0, false, 0, 0, null, null, internalComposer, (internalChanged) & 14, 0, 130544);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        // endRestartGroup returns null when nothing read in the body can trigger recomposition;
        // otherwise the scope is given a lambda that reruns this call.
        ScopeUpdateScope endRestartGroupInternal = internalComposer.endRestartGroup();
        if (endRestartGroupInternal != null) {
            final class _loadingText$lambda_18 extends Lambda implements Function2 {
                public final void content(Composer innerComposer, int innerChanged) {
                    // changed | ZERO + 1 evaluates as changed | 1, because + binds tighter than |;
                    // bit 0 is one of the bits the skip test above requires to be clear.
                    ComposableView.this.showLoadingText(loadingText, fontSize, topPadding, innerComposer, RecomposeScopeImplKt.updateChangedFlags(changed | ZERO + 1));
                }

                _loadingText$lambda_18() {
                    super(2);
                }

                @Override
                public Object invoke(Object o, Object o1) {
                    content((Composer) o, ((Number) o1).intValue());
                    return Unit.INSTANCE;
                }
            }
            endRestartGroupInternal.updateScope(new _loadingText$lambda_18());
        }
    }

    /**
     * Shows an optional localized loading line, then title, then an accent-colored spinner 4 dp
     * thick with 40 dp padding on its bottom side. The third flag slot, mask 896, tracks the
     * receiver rather than an argument.
     */
    public final void showProgressBar(final String title, final boolean isDialogDisplayed, Composer composer, final int changed) {
        Intrinsics.checkNotNullParameter(title, "title");
        Composer internalComposer = composer.startRestartGroup(28920801);
        int internalChanged = changed;
        if ((changed & 14) == 0) {
            internalChanged |= internalComposer.changed(title) ? 4 : 2;
        }
        if ((changed & 112) == 0) {
            internalChanged |= internalComposer.changed(isDialogDisplayed) ? 32 : 16;
        }
        if ((changed & 896) == 0) {
            internalChanged |= internalComposer.changed(this) ? 256 : 128;
        }
        if ((internalChanged & 731) == 146 && internalComposer.getSkipping()) {
            internalComposer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(28920801, internalChanged, -1, "com.mirotra.customer.core.common.helpers.ComposableView.ProgressBar (ComposableView.kt:28)");
            }
            // The conditional text sits in its own replaceable group, so toggling
            // isDialogDisplayed adds or removes only that group and the later calls keep their
            // positions.
            internalComposer.startReplaceableGroup(-1821959904);
            if (isDialogDisplayed) {
                // The text comes from a resource, so no title bits are passed. The shift by 3
                // moves the receiver bits from mask 896 into the next slot, mask 7168, and 432
                // sets bits in the fontSize and topPadding slots, whose values here are constants.
                showLoadingText(StringResources_androidKt.stringResource(R.string.loading, internalComposer, 0), 20, 10, internalComposer, ((internalChanged) << 3) & 7168 | 432);
            }
            internalComposer.endReplaceableGroup();
            // Unlike the call above, this one forwards title's bits under mask 14, because the
            // text is the caller's own argument.
            showLoadingText(title, 20, 40, internalComposer, ((internalChanged) & 14) | 432 | ((internalChanged) << 3) & 7168);
            long accentColor = ColorResources_androidKt.colorResource(R.color.accent, internalComposer, 0);
            float strokeWidth = Dp.constructor(4);
            ProgressIndicatorKt.CircularProgressIndicator(PaddingKt.padding$default(Modifier.Companion, 0, 0, 0, Dp.constructor(40), 7, null), accentColor, strokeWidth, 0L, 0, internalComposer, 390, 24);

            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        ScopeUpdateScope endRestartGroupInternal = internalComposer.endRestartGroup();

        if (endRestartGroupInternal != null) {
            final class _progressBar_18 extends Lambda implements Function2 {
                public final void content(Composer innerComposer, int innerChanged) {
                    ComposableView.this.showProgressBar(title, isDialogDisplayed, innerComposer, RecomposeScopeImplKt.updateChangedFlags(changed | ZERO + 1));
                }

                _progressBar_18() {
                    super(2);
                }

                @Override
                public Object invoke(Object o, Object o1) {
                    content((Composer) o, ((Number) o1).intValue());
                    return Unit.INSTANCE;
                }
            }
            endRestartGroupInternal.updateScope(new _progressBar_18());
        }
    }
}
