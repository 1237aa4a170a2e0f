/*
 * Draws the body of an animated loading screen: a column that fills the available space on the
 * window background colour, centres its content both ways and holds one progress indicator
 * labelled with the web view loading string. One shared INSTANCE serves as the three-argument
 * composable wrapped in ComposableSingletons$WebViewAddCardFragmentKt. The composer's groups and
 * its node are opened and closed in strictly nested order, and that order must be kept for the
 * composer to stay consistent.
 */
package com.mirotra.customer.core.payment.fragments;

import androidx.compose.runtime.Applier;
import androidx.compose.runtime.SkippableUpdater;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.Updater;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.CompositionLocalMap;

import com.mirotra.customer.core.common.helpers.ComposableView;
import com.yumasoft.ypos.tashkent.customer.R;

import androidx.compose.ui.layout.LayoutKt;
import androidx.compose.ui.layout.MeasurePolicy;

import androidx.compose.ui.node.ComposeUiNode;

import kotlin.Unit;

import androidx.compose.ui.res.ColorResources_androidKt;

import androidx.compose.ui.Alignment;
import androidx.compose.ui.Modifier;

import androidx.compose.animation.AnimatedVisibilityScope;

import androidx.compose.foundation.layout.ColumnKt;
import androidx.compose.foundation.layout.ColumnScopeInstance;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function3;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.foundation.BackgroundKt;
import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.runtime.ComposablesKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import androidx.compose.ui.res.StringResources_androidKt;

// Full-size column on the window background that shows the web view loading indicator
final class WebViewLoadingLambda extends Lambda implements Function3 {
    public static final WebViewLoadingLambda INSTANCE = new WebViewLoadingLambda();

    WebViewLoadingLambda() {
        // Arity 3 matches the animated-visibility scope, composer and change-flags arguments.
        super(3);
    }

    @Override
    public Object invoke(Object obj, Object obj2, Object obj3) {
        // The generic entry point unboxes the change flags and returns Unit because the content
        // yields no value.
        invoke((AnimatedVisibilityScope) obj, (Composer) obj2, ((Number) obj3).intValue());
        return Unit.INSTANCE;
    }

    public final void invoke(AnimatedVisibilityScope $this$AnimatedVisibility, Composer composer, int changed) {
        Intrinsics.checkNotNullParameter($this$AnimatedVisibility, "$this$AnimatedVisibility");
        // Trace start and trace end are gated by the same check, so they stay paired.
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-1814504979, changed, -1, "com.mirotra.customer.core.payment.fragments.ComposableSingletons$WebViewAddCardFragmentKt.lambda-1.<anonymous> (WebViewAddCardFragment.kt:115)");
        }
        // The background is applied before the size, so the colour covers the whole filled area.
        Modifier modifier = SizeKt.fillMaxSize$default(BackgroundKt.background$default(Modifier.Companion,
                ColorResources_androidKt.colorResource(R.color.window_background, composer, 0), null, 2, null), 0.0f, 1, null);
        Arrangement.HorizontalOrVertical arrangement = Arrangement.INSTANCE.getCenter();
        Alignment.Horizontal alignment = Alignment.Companion.getCenterHorizontally();
        // Groups open here, at the measure-policy group and at the content group, plus one node.
        // They close in reverse order: content group, node, then the two outer groups.
        composer.startReplaceableGroup(-483455358);
        MeasurePolicy measurePolicy = ColumnKt.columnMeasurePolicy(arrangement, alignment, composer, 54);
        composer.startReplaceableGroup(-1323940314);
        int keyHash = ComposablesKt.getCurrentCompositeKeyHash(composer, 0);
        CompositionLocalMap locals = composer.getCurrentCompositionLocalMap();
        ComposeUiNode.Companion node = ComposeUiNode.Companion;
        Function0 nodeFactory = node.getConstructor();
        Function3 content = LayoutKt.modifierMaterializerOf(modifier);
        // Checks that the composer's applier is usable before a layout node is emitted.
        if (!(composer.getApplier() instanceof Applier)) {
            ComposablesKt.invalidApplier();
        }
        composer.startReusableNode();
        // On first composition a new layout node is created; on recomposition the existing one is
        // reused.
        if (composer.getInserting()) {
            composer.createNode(nodeFactory);
        } else {
            composer.useNode();
        }
        Composer updater = Updater.constructor(composer);
        Updater.set(updater, measurePolicy, node.getSetMeasurePolicy());
        Updater.set(updater, locals, node.getSetResolvedCompositionLocals());
        Function2 setKeyHash = node.getSetCompositeKeyHash();
        // The key hash is stored and applied only when inserting or when it differs from the
        // remembered value, which avoids a redundant update.
        if (updater.getInserting() || !Intrinsics.areEqual(updater.rememberedValue(), keyHash)) {
            updater.updateRememberedValue(keyHash);
            updater.apply(keyHash, setKeyHash);
        }
        // Applies the materialized modifier to the node before its children are emitted.
        content.invoke(SkippableUpdater.box(SkippableUpdater.constructor(composer)), composer, 0);
        composer.startReplaceableGroup(2058660585);
        ColumnScopeInstance columnScope = ColumnScopeInstance.INSTANCE;
        // The column's single child: the progress indicator with the localized loading text.
        ComposableView.INSTANCE.showProgressBar(StringResources_androidKt.stringResource(R.string.loading_webview_process, composer, 0), false, composer, 432);
        composer.endReplaceableGroup();
        composer.endNode();
        composer.endReplaceableGroup();
        composer.endReplaceableGroup();
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
    }
}
