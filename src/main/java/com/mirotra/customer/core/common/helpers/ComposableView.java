package com.mirotra.customer.core.common.helpers;

import a0.e1_2;
import a0.q0_2;

import a2.r_2;

import androidx.compose.foundation.layout.f_2;

import c0.b2_2;
import c0.i2_2;
import c0.l_2;
import c0.n_2;

import com.yumasoft.ypos.tashkent.customer.R;

import k1.c_2;

import n0.h_2;

import vg.p_2;
import vg.q_2;

import y1.i_2;

/**
 * Holds two Compose-style helpers that take an explicit composer and a changed bitmask and
 * re-register themselves for recomposition.
 */
public final class ComposableView {

    public static final int ZERO = 0;

    public static final ComposableView INSTANCE = new ComposableView();

    private ComposableView() {
    }

    public final void showLoadingText(final String loadingText,final int fontSize,final int topPadding, l_2 composer, final int changed) {

        p_2.g(loadingText, "loadingText");
        l_2 internalComposer = composer.q(-1870214712);
        int internalChanged = changed;
        // Each parameter owns a three-bit slot in the changed mask (mask 14, then 112, then 896);
        // its state is only computed when the caller left that slot at zero.
        if ((changed & 14) == 0) {
            internalChanged |= internalComposer.N(loadingText) ? 4 : 2;
        }
        if ((changed & 112) == 0) {
            internalChanged |= internalComposer.h(fontSize) ? 32 : 16;
        }
        if ((changed & 896) == 0) {
            internalChanged |= internalComposer.h(topPadding) ? 256 : 128;
        }
        // When the check equals 146, every slot reports its parameter as unchanged; if the
        // composer also allows skipping, nothing is emitted.
        if ((internalChanged & 731) == 146 && internalComposer.t()) {
            internalComposer.z();
        } else {
            if (n_2.I()) {
                n_2.T(-1870214712, internalChanged, -1, "com.mirotra.customer.core.common.helpers.ComposableView.LoadingText (ComposableView.kt:17)");
            }
            // The text gets bottom padding equal to topPadding in dp, because the trailing 7 keeps
            // the first three padding values at their defaults.
            e1_2.b(loadingText, f_2.j(h_2.a_5, 0, 0, 0, a2.h_2.j(topPadding), 7, null), c_2.a(R.color.text_color, internalComposer, 0), r_2.c(fontSize), null, null, null, 0L, null, i_2.g(i_2.b.a()), 0L, 0, false, 0, 0, null, null, internalComposer, (internalChanged) & 14, 0, 130544);
            if (n_2.I()) {
                n_2.S();
            }
        }
        i2_2 endRestartGroupInternal = internalComposer.x();
        if (endRestartGroupInternal != null) {
            final class _loadingText$lambda_18 extends q_2 implements ug.p_2 {
                public final void content(l_2 innerComposer, int innerChanged) {
                    // Calling with changed | 1 forces this function to re-run with the same
                    // arguments whenever the restart scope fires.
                    ComposableView.this.showLoadingText(loadingText, fontSize, topPadding, innerComposer, b2_2.a(changed | ZERO + 1));
                }

                _loadingText$lambda_18() {
                    super(2);
                }

                @Override
                public Object invoke(Object o, Object o1) {
                    content((l_2) o, ((Number) o1).intValue());
                    return jg.s_2.a;
                }
            }
            endRestartGroupInternal.a(new _loadingText$lambda_18());
        }
    }

    public final void showProgressBar(final String title, final boolean isDialogDisplayed, l_2 composer, final int changed) {
        p_2.g(title, "title");
        l_2 internalComposer = composer.q(28920801);
        int internalChanged = changed;
        if ((changed & 14) == 0) {
            internalChanged |= internalComposer.N(title) ? 4 : 2;
        }
        if ((changed & 112) == 0) {
            internalChanged |= internalComposer.c(isDialogDisplayed) ? 32 : 16;
        }
        if ((changed & 896) == 0) {
            // The third slot tracks this instance, so a different receiver counts as a changed
            // input.
            internalChanged |= internalComposer.N(this) ? 256 : 128;
        }
        if ((internalChanged & 731) == 146 && internalComposer.t()) {
            internalComposer.z();
        } else {
            if (n_2.I()) {
                n_2.T(28920801, internalChanged, -1, "com.mirotra.customer.core.common.helpers.ComposableView.ProgressBar (ComposableView.kt:28)");
            }
            // The optional loading text sits in its own group, so toggling isDialogDisplayed only
            // changes what is inside that group.
            internalComposer.e(-1821959904);
            if (isDialogDisplayed) {
                // Shifting left by 3 moves the receiver's slot to mask 7168; 432 reports the
                // constant 20 and 10 as known-unchanged.
                showLoadingText(k1.h_2.a(R.string.loading, internalComposer, 0), 20, 10, internalComposer, ((internalChanged) << 3) & 7168 | 432);
            }
            internalComposer.K();
            showLoadingText(title, 20, 40, internalComposer, ((internalChanged) & 14) | 432 | ((internalChanged) << 3) & 7168);
            long accentColor = c_2.a(R.color.accent, internalComposer, 0);
            float strokeWidth = a2.h_2.j(4);
            // The progress indicator gets 40 dp of bottom padding and a 4 dp accent stroke.
            q0_2.a(f_2.j(h_2.a_5, 0, 0, 0, a2.h_2.j(40), 7, null), accentColor, strokeWidth, 0L, 0, internalComposer, 390, 24);

            if (n_2.I()) {
                n_2.S();
            }
        }
        i2_2 endRestartGroupInternal = internalComposer.x();

        if (endRestartGroupInternal != null) {
            final class _progressBar_18 extends q_2 implements ug.p_2 {
                public final void content(l_2 innerComposer, int innerChanged) {
                    ComposableView.this.showProgressBar(title, isDialogDisplayed, innerComposer, b2_2.a(changed | ZERO + 1));
                }

                _progressBar_18() {
                    super(2);
                }

                @Override
                public Object invoke(Object o, Object o1) {
                    content((l_2) o, ((Number) o1).intValue());
                    return jg.s_2.a;
                }
            }
            endRestartGroupInternal.a(new _progressBar_18());
        }
    }
}
