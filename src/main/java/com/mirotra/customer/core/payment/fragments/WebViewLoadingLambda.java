package com.mirotra.customer.core.payment.fragments;

import c0.f_2;
import c0.k2_2;
import c0.l_2;
import c0.m3_2;
import c0.n_2;
import c0.v_2;

import com.mirotra.customer.core.common.helpers.ComposableView;
import com.yumasoft.ypos.tashkent.customer.R;

import f1.r_2;
import f1.y_2;

import h1.g_2;

import jg.s_2;

import k1.c_2;

import n0.b_2;
import n0.h_2;

import p.d_2;

import u.j_2;
import u.m_2;

import vg.p_2;
import vg.q_2;

// Full-size column on the window background that shows the web view loading indicator
final class WebViewLoadingLambda extends q_2 implements ug.q_2 {
    public static final WebViewLoadingLambda INSTANCE = new WebViewLoadingLambda();

    WebViewLoadingLambda() {
        super(3);
    }

    @Override
    public Object D(Object obj, Object obj2, Object obj3) {
        invoke((d_2) obj, (l_2) obj2, ((Number) obj3).intValue());
        return s_2.a;
    }

    /**
     * Composable body shown inside AnimatedVisibility; the receiver must not be null.
     */
    public final void invoke(d_2 $this$AnimatedVisibility, l_2 composer, int changed) {
        p_2.g($this$AnimatedVisibility, "$this$AnimatedVisibility");
        // Tracing only runs when enabled, and the start here is paired with the end at the bottom.
        if (n_2.I()) {
            n_2.T(-1814504979, changed, -1, "com.mirotra.customer.core.payment.fragments.ComposableSingletons$WebViewAddCardFragmentKt.lambda-1.<anonymous> (WebViewAddCardFragment.kt:115)");
        }
        // Background is the window colour and the modifier fills the full size.
        h_2 modifier = androidx.compose.foundation.layout.i_2.c(androidx.compose.foundation.c_2.b(h_2.a_5,
                c_2.a(R.color.window_background, composer, 0), null, 2, null), 0.0f, 1, null);
        u.a_2.e_2 arrangement = u.a_2.a.b();
        b_2.b_3 alignment = b_2.a.d();
        // Each group started here must be closed by the matching end calls below, in reverse
        // order; dropping or reordering them corrupts the composition.
        composer.e(-483455358);
        y_2 measurePolicy = j_2.a(arrangement, alignment, composer, 54);
        composer.e(-1323940314);
        int keyHash = c0.j_2.a(composer, 0);
        v_2 locals = composer.D();
        g_2.a_2 node = g_2.w0;
        ug.a_2 nodeFactory = node.a();
        ug.q_2 content = r_2.a(modifier);
        if (!(composer.v() instanceof f_2)) {
            c0.j_2.c();
        }
        composer.s();
        // A new layout node is created while inserting; otherwise the existing node is reused.
        if (composer.n()) {
            composer.B(nodeFactory);
        } else {
            composer.F();
        }
        l_2 updater = m3_2.a(composer);
        m3_2.b(updater, measurePolicy, node.c());
        m3_2.b(updater, locals, node.e());
        ug.p_2 setKeyHash = node.b();
        // The key hash is written only on insert or when it changed.
        if (updater.n() || !p_2.b(updater.f(), keyHash)) {
            updater.G(keyHash);
            updater.k(keyHash, setKeyHash);
        }
        content.D(k2_2.a(k2_2.b(composer)), composer, 0);
        composer.e(2058660585);
        m_2 columnScope = m_2.a;
        // Shows the loading text with a progress bar.
        ComposableView.INSTANCE.showProgressBar(k1.h_2.a(R.string.loading_webview_process, composer, 0), false, composer, 432);
        composer.K();
        composer.L();
        composer.K();
        composer.K();
        if (n_2.I()) {
            n_2.S();
        }
    }
}
