package com.mirotra.customer.core.legal.fragments;

import androidx.compose.foundation.BackgroundKt;
import androidx.compose.foundation.ScrollKt;
import androidx.compose.foundation.ScrollState;
import androidx.compose.foundation.layout.SizeKt;

import c0.Applier;
import c0.ComposablesKt;
import c0.Composer;
import c0.ComposerKt;
import c0.CompositionLocalMap;
import c0.SkippableUpdater;
import c0.Updater;

import com.mirotra.customer.core.legal.models.WebLegalViewModel;
import com.yumasoft.ypos.tashkent.customer.R;

import f1.LayoutKt;
import f1.MeasurePolicy;

import h1.ComposeUiNode;

import jg.Unit;

import k1.ColorResources_androidKt;

import n0.Alignment;
import n0.Modifier;

import p.AnimatedVisibilityScope;

import u.Arrangement;
import u.ColumnKt;
import u.ColumnScopeInstance;
import u.RowKt;
import u.RowScopeInstance;

import ug.Function0;
import ug.Function2;
import ug.Function3;

import vg.Intrinsics;
import vg.Lambda;

/**
 * Content shown once text is loaded: a column with a weighted, scrollable HTML area above a row
 * holding the OK button.
 */
final class WebContent extends Lambda implements Function3 {
    final ScrollState scrollState;
    final ShowWebFragment fragment;
    final WebLegalViewModel viewModel;

    /**
     * Builds an outer column, then a nested scroll column, then a row; each start call below is
     * paired with an end call in reverse order near the bottom.
     */
    public final void drawContent(AnimatedVisibilityScope $this$AnimatedVisibility, Composer $composer, int $changed) {
        Intrinsics.checkNotNullParameter($this$AnimatedVisibility, "$this$AnimatedVisibility");
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(1290317828, $changed, -1, "com.mirotra.customer.core.legal.fragments.ShowLegalInfoFragment.ShowWebInfo.<anonymous> (ShowLegalInfoFragment.kt:123)");
        }
        Modifier.Companion companion = Modifier.Companion;
        Modifier background = BackgroundKt.b(companion, ColorResources_androidKt.colorResource(R.color.window_background, $composer, 0), null, 2, null);
        $composer.startReplaceableGroup(-483455358);
        Arrangement arrangement = Arrangement.INSTANCE;
        Arrangement.k_2 verticalArrangement = arrangement.d();
        Alignment.Companion alignment = Alignment.Companion;
        MeasurePolicy columnMeasurePolicy = ColumnKt.columnMeasurePolicy(verticalArrangement, alignment.g(), $composer, 0);
        $composer.startReplaceableGroup(-1323940314);
        int compositeKeyHash = ComposablesKt.getCurrentCompositeKeyHash($composer, 0);
        CompositionLocalMap currentCompositionLocalMap = $composer.getCurrentCompositionLocalMap();
        ComposeUiNode.Companion companion2 = ComposeUiNode.Companion;
        Function0 constructor = companion2.getConstructor();
        Function3 materializerOf = LayoutKt.materializerOf(background);
        if (!($composer.getApplier() instanceof Applier)) {
            ComposablesKt.invalidApplier();
        }
        $composer.startReusableNode();
        if ($composer.getInserting()) {
            $composer.createNode(constructor);
        } else {
            $composer.useNode();
        }
        Composer constructor2 = Updater.a($composer);
        Updater.b(constructor2, columnMeasurePolicy, companion2.getSetMeasurePolicy());
        Updater.b(constructor2, currentCompositionLocalMap, companion2.getSetResolvedCompositionLocals());
        Function2 setCompositeKeyHash = companion2.getSetCompositeKeyHash();
        if (constructor2.getInserting() || !Intrinsics.areEqual(constructor2.rememberedValue(), Integer.valueOf(compositeKeyHash))) {
            constructor2.updateRememberedValue(Integer.valueOf(compositeKeyHash));
            constructor2.apply(Integer.valueOf(compositeKeyHash), setCompositeKeyHash);
        }
        materializerOf.invoke(SkippableUpdater.a(SkippableUpdater.b($composer)), $composer, 0);
        $composer.startReplaceableGroup(2058660585);
        ColumnScopeInstance columnScopeInstance = ColumnScopeInstance.INSTANCE;
        // Weight 1 lets the scroll area take all height the button row leaves, so the button stays
        // pinned at the bottom.
        Modifier scrollModifier = ScrollKt.d(u.k_2.a(columnScopeInstance, companion, 1.0f, false, 2, null), scrollState, false, null, false, 14, null);
        $composer.startReplaceableGroup(-483455358);
        MeasurePolicy columnMeasurePolicy2 = ColumnKt.columnMeasurePolicy(arrangement.d(), alignment.g(), $composer, 0);
        $composer.startReplaceableGroup(-1323940314);
        int compositeKeyHash2 = ComposablesKt.getCurrentCompositeKeyHash($composer, 0);
        CompositionLocalMap currentCompositionLocalMap2 = $composer.getCurrentCompositionLocalMap();
        Function0 constructor3 = companion2.getConstructor();
        Function3 materializerOf2 = LayoutKt.materializerOf(scrollModifier);
        if (!($composer.getApplier() instanceof Applier)) {
            ComposablesKt.invalidApplier();
        }
        $composer.startReusableNode();
        if ($composer.getInserting()) {
            $composer.createNode(constructor3);
        } else {
            $composer.useNode();
        }
        Composer constructor4 = Updater.a($composer);
        Updater.b(constructor4, columnMeasurePolicy2, companion2.getSetMeasurePolicy());
        Updater.b(constructor4, currentCompositionLocalMap2, companion2.getSetResolvedCompositionLocals());
        Function2 setCompositeKeyHash2 = companion2.getSetCompositeKeyHash();
        if (constructor4.getInserting() || !Intrinsics.areEqual(constructor4.rememberedValue(), Integer.valueOf(compositeKeyHash2))) {
            constructor4.updateRememberedValue(Integer.valueOf(compositeKeyHash2));
            constructor4.apply(Integer.valueOf(compositeKeyHash2), setCompositeKeyHash2);
        }
        materializerOf2.invoke(SkippableUpdater.a(SkippableUpdater.b($composer)), $composer, 0);
        $composer.startReplaceableGroup(2058660585);
        // Text comes from the view model on each draw, so a later reload shows new content once
        // recomposed.
        fragment.TextHtml(viewModel.getLegalText(), $composer, 64);
        $composer.endReplaceableGroup();
        $composer.endNode();
        // Closes the scroll column before the button row opens, so the button sits outside the
        // scrolling area.
        $composer.endReplaceableGroup();
        $composer.endReplaceableGroup();
        // The button row fills the width so the full-width button inside can stretch.
        Modifier fillMaxWidth = SizeKt.e(companion, 0.0f, 1, null);
        Alignment.Vertical verticalAlignment = alignment.a();
        $composer.startReplaceableGroup(693286680);
        MeasurePolicy rowMeasurePolicy = RowKt.rowMeasurePolicy(arrangement.c(), verticalAlignment, $composer, 48);
        $composer.startReplaceableGroup(-1323940314);
        int compositeKeyHash3 = ComposablesKt.getCurrentCompositeKeyHash($composer, 0);
        CompositionLocalMap currentCompositionLocalMap3 = $composer.getCurrentCompositionLocalMap();
        Function0 constructor5 = companion2.getConstructor();
        Function3 materializerOf3 = LayoutKt.materializerOf(fillMaxWidth);
        if (!($composer.getApplier() instanceof Applier)) {
            ComposablesKt.invalidApplier();
        }
        $composer.startReusableNode();
        if ($composer.getInserting()) {
            $composer.createNode(constructor5);
        } else {
            $composer.useNode();
        }
        Composer constructor6 = Updater.a($composer);
        Updater.b(constructor6, rowMeasurePolicy, companion2.getSetMeasurePolicy());
        Updater.b(constructor6, currentCompositionLocalMap3, companion2.getSetResolvedCompositionLocals());
        Function2 setCompositeKeyHash3 = companion2.getSetCompositeKeyHash();
        if (constructor6.getInserting() || !Intrinsics.areEqual(constructor6.rememberedValue(), Integer.valueOf(compositeKeyHash3))) {
            constructor6.updateRememberedValue(Integer.valueOf(compositeKeyHash3));
            constructor6.apply(Integer.valueOf(compositeKeyHash3), setCompositeKeyHash3);
        }
        materializerOf3.invoke(SkippableUpdater.a(SkippableUpdater.b($composer)), $composer, 0);
        $composer.startReplaceableGroup(2058660585);
        RowScopeInstance rowScopeInstance = RowScopeInstance.INSTANCE;
        fragment.ButtonOk($composer, 8);
        $composer.endReplaceableGroup();
        $composer.endNode();
        $composer.endReplaceableGroup();
        $composer.endReplaceableGroup();
        // These last closures end the outer column started at the top of this method.
        $composer.endReplaceableGroup();
        $composer.endNode();
        $composer.endReplaceableGroup();
        $composer.endReplaceableGroup();
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
    }

    WebContent(ScrollState scrollState, ShowWebFragment showWeb, WebLegalViewModel viewModel) {
        super(3);
        this.scrollState = scrollState;
        this.fragment = showWeb;
        this.viewModel = viewModel;
    }

    @Override // ug.Function3
    public Object invoke(Object object, Object object2, Object object3) {
        drawContent(
                (AnimatedVisibilityScope) object,
                (Composer) object2,
                ((Number) object3).intValue()
        );
        return Unit.INSTANCE;
    }
}
