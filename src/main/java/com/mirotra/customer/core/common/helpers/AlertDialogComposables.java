package com.mirotra.customer.core.common.helpers;

import a0.e1_2;
import a0.j_2;

import a2.r_2;

import android.app.Activity;

import androidx.compose.foundation.layout.PaddingKt;
import androidx.compose.foundation.layout.SizeKt;

import c0.b2_2;
import c0.i2_2;
import c0.l_2;
import c0.n_2;

import com.yumasoft.ypos.tashkent.customer.R;

import k1.c_2;

import n0.h_2;

import p0.a_2;

import vg.p_2;
import vg.q_2;

import w.g_2;

/**
 * Composables for creating alert dialogs.
 */
public final class AlertDialogComposables {

    private AlertDialogComposables() {}

    /**
     * Full-width accent button with 20/8/20/12 dp padding and 50 dp height; a tap navigates back
     * on the given activity.
     */
    public void ButtonOk(Activity activity, l_2 $composer, int $changed) {
        p_2.g(activity, "activity");
        l_2 $composer2 = $composer.q(-434949699);
        if (n_2.I()) {
            n_2.T(-434949699, $changed, -1, "com.mirotra.customer.core.common.helpers.AlertDialogHelperKt.ButtonOk (AlertDialogHelperKt.kt:24)");
        }
        j_2.a(
                new ButtonOkNavigateBack(activity),
                SizeKt.f(a_2.a(PaddingKt.i(SizeKt.e(h_2.a_5, 0.0F, 1, null), a2.h_2.j(20), a2.h_2.j(8), a2.h_2.j(20), a2.h_2.j(12)), g_2.c(a2.h_2.j(20))), a2.h_2.j(50)),
                false,
                null,
                null,
                null,
                null,
                a0.h_2.a.a(
                        c_2.a(R.color.accent, $composer2, 0),
                        c_2.a(R.color.text_primary_inverse, $composer2, 0),
                        0L, 0L, $composer2, (a0.h_2.l << 12), 12),
                null,
                StopListInfo.INSTANCE.getButtonContent(),
                $composer2,
                805306368, 380);
        if (n_2.I()) {
            n_2.S();
        }
        // Registers a restart lambda so Compose can recompose this call alone, passing the same
        // activity and flags.
        i2_2 endRestartGroup = $composer2.x();
        if (endRestartGroup != null) {
            endRestartGroup.a(new ButtonOkComposable(activity, $changed));
        }
    }

    /**
     * Dialog with a 15 dp corner radius; dismissing it or pressing its OK button both go back on
     * the activity.
     */
    public void Error(Activity activity, String errorText, l_2 $composer, int $changed) {
        p_2.g(activity, "activity");
        p_2.g(errorText, "errorText");
        l_2 $composer2 = $composer.q(-2055811198);
        if (n_2.I()) {
            n_2.T(-2055811198, $changed, -1, "com.mirotra.customer.core.common.helpers.AlertDialogHelperKt.Error (AlertDialogHelperKt.kt:51)");
        }
        long backgroundColor = c_2.a(R.color.window_background, $composer2, 0);
        a0.f_2.a(
                new ErrorNavigateBack(activity),
                j0.c_2.b($composer2, 1741663290, true, new ErrorTitleContent(activity)),
                null,
                null,
                StopListInfo.INSTANCE.getTitleContent(),
                j0.c_2.b($composer2, 1212368310, true, new ErrorTextContent(errorText, $changed)),
                g_2.a(15),
                backgroundColor,
                0L,
                null,
                $composer2,
                221232,
                780);
        if (n_2.I()) {
            n_2.S();
        }
        i2_2 endRestartGroup = $composer2.x();
        if (endRestartGroup != null) {
            endRestartGroup.a(new ErrorComposable(activity, errorText, $changed));
        }
    }


    public void ErrorText(String text, int textRes, int paddingDp, int color, l_2 $composer, int $changed) {
        p_2.g(text, "text");
        int $dirty = $changed;
        l_2 $composer2 = $composer.q(-1250201306);
        // Each parameter takes a 3-bit slot in $changed (masks 14, 112, 896 and 7168). The slot is
        // only computed here when the caller left it unknown.
        if (($changed & 14) == 0) {
            $dirty |= $composer2.N(text) ? 4 : 2;
        }
        if (($changed & 112) == 0) {
            $dirty |= $composer2.h(textRes) ? 32 : 16;
        }
        if (($changed & 896) == 0) {
            $dirty |= $composer2.h(paddingDp) ? 256 : 128;
        }
        if (($changed & 7168) == 0) {
            $dirty |= $composer2.h(color) ? 2048 : 1024;
        }
        // Skips the body when every parameter is known unchanged and the composer allows skipping.
        if ((($dirty & 5851) == 1170) && $composer2.t()) {
            $composer2.z();
        } else {
            if (n_2.I()) {
                n_2.T(-1250201306, $dirty, -1, "com.mirotra.customer.core.common.helpers.AlertDialogHelperKt.ErrorText (AlertDialogHelperKt.kt:40)");
            }
            e1_2.b(
                    text,
                    PaddingKt.f(h_2.a_5, a2.h_2.j(paddingDp)),
                    c_2.a(R.color.text_color, $composer2, 0),
                    r_2.c(textRes),
                    null,
                    null,
                    null,
                    0L,
                    null,
                    y1.i_2.g(color),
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
            if (n_2.I()) {
                n_2.S();
            }
        }
        i2_2 endRestartGroup = $composer2.x();
        if (endRestartGroup != null) {
            endRestartGroup.a(new ErrorTextComposable(text, textRes, paddingDp, color, $changed));
        }
    }

    public static final int STABLE = 0;

    public static final AlertDialogComposables INSTANCE = new AlertDialogComposables();

    final class ButtonOkComposable extends q_2 implements ug.p_2 {
        final Activity activity;
        final int changed;

        @Override
        public Object invoke(Object o, Object o2) {
            renderContent((l_2) o, ((Number) o2).intValue());
            return jg.s_2.a;
        }

        /**
         * Sets the lowest bit of the passed flags so the restarted call is treated as forced.
         */
        public final void renderContent(l_2 composer, int flags) {
            AlertDialogComposables.INSTANCE.ButtonOk(activity, composer, b2_2.a(changed | 1));
        }

        ButtonOkComposable(Activity activity, int changed) {
            super(2);
            this.activity = activity;
            this.changed = changed;
        }
    }

    final class ErrorComposable extends q_2 implements ug.p_2 {
        final Activity activity;
        final String errorText;
        final int changed;

        @Override
        public Object invoke(Object o, Object o2) {
            renderContent((l_2) o, ((Number) o2).intValue());
            return jg.s_2.a;
        }

        public final void renderContent(l_2 composer, int flags) {
            AlertDialogComposables.INSTANCE.Error(activity, errorText, composer, b2_2.a(changed | 1));
        }


        ErrorComposable(Activity activity, String errorText, int changed) {
            super(2);
            this.activity = activity;
            this.errorText = errorText;
            this.changed = changed;
        }
    }

    final class ErrorTextComposable extends q_2 implements ug.p_2 {
        final String text;
        final int textRes;
        final int paddingDp;
        final int color;
        final int changed;

        @Override
        public Object invoke(Object o, Object o2) {
            renderContent((l_2) o, ((Number) o2).intValue());
            return jg.s_2.a;
        }

        public final void renderContent(l_2 composer, int flags) {
            AlertDialogComposables.INSTANCE.ErrorText(text, textRes, paddingDp, color, composer, b2_2.a(changed | 1));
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
