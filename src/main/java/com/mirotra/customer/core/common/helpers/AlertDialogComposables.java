/*
 * Draws a Compose error alert dialog whose OK button and dismiss request both call the activity's
 * onBackPressed, with the error text centred beneath them. Error builds the dialog, and
 * ErrorTitleContent and ErrorTextContent fill its slots by calling back into ButtonOk and
 * ErrorText, always through the shared INSTANCE. Each composable opens a restart group under a
 * fixed key and emits trace events only while tracing is on. It then hands the runtime a restart
 * lambda that re-runs it with the captured arguments.
 */
package com.mirotra.customer.core.common.helpers;

import androidx.compose.material.TextKt;
import androidx.compose.material.ButtonKt;

import androidx.compose.ui.unit.TextUnitKt;

import android.app.Activity;

import androidx.compose.foundation.layout.PaddingKt;
import androidx.compose.foundation.layout.SizeKt;

import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import com.yumasoft.ypos.tashkent.customer.R;

import androidx.compose.ui.res.ColorResources_androidKt;

import androidx.compose.ui.Modifier;

import androidx.compose.ui.draw.ClipKt;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import androidx.compose.foundation.shape.RoundedCornerShapeKt;
import androidx.compose.ui.unit.Dp;
import androidx.compose.material.ButtonDefaults;
import androidx.compose.material.AndroidAlertDialog_androidKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.text.style.TextAlign;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;

/**
 * Composables for creating alert dialogs.
 */
public final class AlertDialogComposables {

    private AlertDialogComposables() {}

    /**
     * Draws a full-width, 50dp-high button with the accent background and inverse text colour, and
     * runs ButtonOkNavigateBack on click. Its label comes from AlertDialogSingletons. No change
     * check happens here, so it draws every time it is invoked.
     */
    public void ButtonOk(Activity activity, Composer $composer, int $changed) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Composer $composer2 = $composer.startRestartGroup(-434949699);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-434949699, $changed, -1, "com.mirotra.customer.core.common.helpers.AlertDialogHelperKt.ButtonOk (AlertDialogHelperKt.kt:24)");
        }
        // Modifier order matters: the width is filled first, then padding of 20dp start, 8dp top,
        // 20dp end and 12dp bottom is applied, so the clip to 20dp rounded corners falls inside
        // the padding, and the 50dp height comes last. The mask 380 makes Button use its defaults
        // for enabled, interaction source, elevation, shape, border and content padding, so the
        // false and nulls passed in those positions are not used.
        ButtonKt.Button(
                new ButtonOkNavigateBack(activity),
                SizeKt.height(ClipKt.clip(PaddingKt.padding(SizeKt.fillMaxWidth$default(Modifier.Companion, 0.0F, 1, null), Dp.constructor(20), Dp.constructor(8), Dp.constructor(20), Dp.constructor(12)), RoundedCornerShapeKt.RoundedCornerShape(Dp.constructor(20))), Dp.constructor(50)),
                false,
                null,
                null,
                null,
                null,
                ButtonDefaults.INSTANCE.buttonColors(
                        ColorResources_androidKt.colorResource(R.color.accent, $composer2, 0),
                        ColorResources_androidKt.colorResource(R.color.text_primary_inverse, $composer2, 0),
                        0L, 0L, $composer2, (ButtonDefaults.$stable << 12), 12),
                null,
                AlertDialogSingletons.INSTANCE.getButtonContentLambda(),
                $composer2,
                805306368, 380);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        // A non-null scope means the runtime may redraw this group later; it gets a lambda that
        // calls ButtonOk again with the captured activity and flags.
        ScopeUpdateScope endRestartGroup = $composer2.endRestartGroup();
        if (endRestartGroup != null) {
            endRestartGroup.updateScope(new ButtonOkComposable(activity, $changed));
        }
    }

    /**
     * Shows a material AlertDialog on window_background with 15 percent rounded corners.
     * ErrorNavigateBack handles dismiss requests, ErrorTitleContent fills the confirm-button slot
     * with ButtonOk, AlertDialogSingletons supplies the title slot, and ErrorTextContent fills the
     * text slot. The mask 780 leaves modifier, dismiss button, content colour and properties at
     * their defaults, so no dismiss button appears.
     */
    public void Error(Activity activity, String errorText, Composer $composer, int $changed) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(errorText, "errorText");
        Composer $composer2 = $composer.startRestartGroup(-2055811198);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-2055811198, $changed, -1, "com.mirotra.customer.core.common.helpers.AlertDialogHelperKt.Error (AlertDialogHelperKt.kt:51)");
        }
        long backgroundColor = ColorResources_androidKt.colorResource(R.color.window_background, $composer2, 0);
        AndroidAlertDialog_androidKt.AlertDialog(
                new ErrorNavigateBack(activity),
                ComposableLambdaKt.composableLambda($composer2, 1741663290, true, new ErrorTitleContent(activity)),
                null,
                null,
                AlertDialogSingletons.INSTANCE.getDialogContentLambda(),
                ComposableLambdaKt.composableLambda($composer2, 1212368310, true, new ErrorTextContent(errorText, $changed)),
                RoundedCornerShapeKt.RoundedCornerShape(15),
                backgroundColor,
                0L,
                null,
                $composer2,
                221232,
                780);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        ScopeUpdateScope endRestartGroup = $composer2.endRestartGroup();
        if (endRestartGroup != null) {
            endRestartGroup.updateScope(new ErrorComposable(activity, errorText, $changed));
        }
    }


    /**
     * Draws text in text_color with the same padding on every side. textRes is used as the font
     * size in sp and color as the TextAlign value, so ErrorTextContent's arguments 16, 12 and
     * center give 16sp centred text with 12dp padding.
     */
    public void ErrorText(String text, int textRes, int paddingDp, int color, Composer $composer, int $changed) {
        Intrinsics.checkNotNullParameter(text, "text");
        int $dirty = $changed;
        Composer $composer2 = $composer.startRestartGroup(-1250201306);
        // Each argument owns three bits of $changed: text bits 1-3, textRes bits 4-6, paddingDp
        // bits 7-9 and color bits 10-12. If the caller left a slot empty, the composer compares
        // the new value with the last one and records either the different bit (4, 32, 256, 2048)
        // or the same bit (2, 16, 128, 1024).
        if (($changed & 14) == 0) {
            $dirty |= $composer2.changed(text) ? 4 : 2;
        }
        if (($changed & 112) == 0) {
            $dirty |= $composer2.changed(textRes) ? 32 : 16;
        }
        if (($changed & 896) == 0) {
            $dirty |= $composer2.changed(paddingDp) ? 256 : 128;
        }
        if (($changed & 7168) == 0) {
            $dirty |= $composer2.changed(color) ? 2048 : 1024;
        }
        // 5851 masks bit 0 and two bits of each argument slot. The result equals 1170
        // (2+16+128+1024) only when all four arguments are marked same and no forced run is
        // requested.
        if ((($dirty & 5851) == 1170) && $composer2.getSkipping()) {
            $composer2.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1250201306, $dirty, -1, "com.mirotra.customer.core.common.helpers.AlertDialogHelperKt.ErrorText (AlertDialogHelperKt.kt:40)");
            }
            // Only the change bits for text ($dirty & 14) and for color are forwarded. The color
            // bits are shifted 18 places, from bits 10-12 into Text's alignment slot at bits
            // 28-30.
            TextKt.Text(
                    text,
                    PaddingKt.padding(Modifier.Companion, Dp.constructor(paddingDp)),
                    ColorResources_androidKt.colorResource(R.color.text_color, $composer2, 0),
                    TextUnitKt.getSp(textRes),
                    null,
                    null,
                    null,
                    0L,
                    null,
                    TextAlign.box(color),
                    0L,
                    0,
                    false,
                    0,
                    0,
                    null,
                    null,
                    $composer2,
                    (($dirty & 14) | (($dirty << 18) & 1879048192)),
                    0,
                    130544);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        ScopeUpdateScope endRestartGroup = $composer2.endRestartGroup();
        if (endRestartGroup != null) {
            endRestartGroup.updateScope(new ErrorTextComposable(text, textRes, paddingDp, color, $changed));
        }
    }

    public static final int STABLE = 0;

    /**
     * Shared instance through which all three composables are called, including from the restart
     * lambdas below.
     */
    public static final AlertDialogComposables INSTANCE = new AlertDialogComposables();

    /**
     * Restart lambda for ButtonOk. It ignores the flags it is invoked with and re-runs ButtonOk
     * with the captured activity and changed value.
     */
    final class ButtonOkComposable extends Lambda implements Function2 {
        final Activity activity;
        final int changed;

        @Override
        public Object invoke(Object o, Object o2) {
            renderContent((Composer) o, ((Number) o2).intValue());
            return Unit.INSTANCE;
        }

        public final void renderContent(Composer composer, int flags) {
            // Setting bit 0 asks for a forced run, and updateChangedFlags adjusts the captured
            // argument bits for reuse in the restart.
            AlertDialogComposables.INSTANCE.ButtonOk(activity, composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
        }

        ButtonOkComposable(Activity activity, int changed) {
            super(2);
            this.activity = activity;
            this.changed = changed;
        }
    }

    /**
     * Restart lambda for Error, built like ButtonOkComposable but also capturing errorText.
     */
    final class ErrorComposable extends Lambda implements Function2 {
        final Activity activity;
        final String errorText;
        final int changed;

        @Override
        public Object invoke(Object o, Object o2) {
            renderContent((Composer) o, ((Number) o2).intValue());
            return Unit.INSTANCE;
        }

        public final void renderContent(Composer composer, int flags) {
            AlertDialogComposables.INSTANCE.Error(activity, errorText, composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
        }


        ErrorComposable(Activity activity, String errorText, int changed) {
            super(2);
            this.activity = activity;
            this.errorText = errorText;
            this.changed = changed;
        }
    }

    /**
     * Restart lambda for ErrorText, carrying all four drawing arguments.
     */
    final class ErrorTextComposable extends Lambda implements Function2 {
        final String text;
        final int textRes;
        final int paddingDp;
        final int color;
        final int changed;

        @Override
        public Object invoke(Object o, Object o2) {
            renderContent((Composer) o, ((Number) o2).intValue());
            return Unit.INSTANCE;
        }

        public final void renderContent(Composer composer, int flags) {
            AlertDialogComposables.INSTANCE.ErrorText(text, textRes, paddingDp, color, composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
        }

        ErrorTextComposable(String text, int textRes, int paddingDp, int color, int changed) {
            super(2);
            this.text = text;
            this.textRes = textRes;
            this.paddingDp = paddingDp;
            this.color = color;
            this.changed = changed;
        }
    }


}
