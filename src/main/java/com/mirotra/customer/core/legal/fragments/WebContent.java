/*
 * Draws the loaded legal document: an outer column over the window_background colour containing a
 * scrollable column with the HTML text and, beneath it, a full-width row holding the OK button.
 * ShowWebInfo builds it with its remembered ScrollState, the fragment and the view model, and
 * shows it only while the legal text is non-empty; the text comes from viewModel.getLegalText and
 * is drawn by fragment.TextHtml, while fragment.ButtonOk supplies the button. invoke unpacks the
 * AnimatedVisibility scope, composer and flags into drawContent.
 */
package com.mirotra.customer.core.legal.fragments;

import androidx.compose.foundation.BackgroundKt;
import androidx.compose.foundation.ScrollKt;
import androidx.compose.foundation.ScrollState;
import androidx.compose.foundation.layout.SizeKt;

import androidx.compose.runtime.Applier;
import androidx.compose.runtime.ComposablesKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.runtime.SkippableUpdater;
import androidx.compose.runtime.Updater;

import com.mirotra.customer.core.legal.models.WebLegalViewModel;
import com.yumasoft.ypos.tashkent.customer.R;

import androidx.compose.ui.layout.LayoutKt;
import androidx.compose.ui.layout.MeasurePolicy;

import androidx.compose.ui.node.ComposeUiNode;

import kotlin.Unit;

import androidx.compose.ui.res.ColorResources_androidKt;

import androidx.compose.ui.Alignment;
import androidx.compose.ui.Modifier;

import androidx.compose.animation.AnimatedVisibilityScope;

import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.foundation.layout.ColumnKt;
import androidx.compose.foundation.layout.ColumnScopeInstance;
import androidx.compose.foundation.layout.RowKt;
import androidx.compose.foundation.layout.RowScopeInstance;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import androidx.compose.foundation.layout.ColumnScope;

final class WebContent extends Lambda implements Function3 {
    /**
     * Owned by ShowWebInfo, so scrolling is kept across hiding and showing of this block.
     */
    final ScrollState scrollState;
    final ShowWebFragment fragment;
    final WebLegalViewModel viewModel;

    public final void drawContent(AnimatedVisibilityScope $this$AnimatedVisibility, Composer $composer, int $changed) {
        Intrinsics.checkNotNullParameter($this$AnimatedVisibility, "$this$AnimatedVisibility");
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(1290317828, $changed, -1, "com.mirotra.customer.core.legal.fragments.ShowLegalInfoFragment.ShowWebInfo.<anonymous> (ShowLegalInfoFragment.kt:123)");
        }
        // Three layouts are emitted inline in nesting order: the outer column, then the scrollable
        // column, then the row; each opens two replaceable groups and a node, then a content
        // group, and the closing calls further down unwind them innermost first.
        Modifier.Companion companion = Modifier.Companion;
        Modifier background = BackgroundKt.background$default(companion, ColorResources_androidKt.colorResource(R.color.window_background, $composer, 0), null, 2, null);
        // Top-arranged, start-aligned column; unlike the progress screen it sets no fillMaxSize,
        // only a background.
        $composer.startReplaceableGroup(-483455358);
        Arrangement arrangement = Arrangement.INSTANCE;
        Arrangement.Vertical verticalArrangement = arrangement.getTop();
        Alignment.Companion alignment = Alignment.Companion;
        MeasurePolicy columnMeasurePolicy = ColumnKt.columnMeasurePolicy(verticalArrangement, alignment.getStart(), $composer, 0);
        $composer.startReplaceableGroup(-1323940314);
        int compositeKeyHash = ComposablesKt.getCurrentCompositeKeyHash($composer, 0);
        CompositionLocalMap currentCompositionLocalMap = $composer.getCurrentCompositionLocalMap();
        ComposeUiNode.Companion companion2 = ComposeUiNode.Companion;
        Function0 constructor = companion2.getConstructor();
        Function3 materializerOf = LayoutKt.materializerOf(background);
        // invalidApplier throws if the composer's applier is not an Applier.
        if (!($composer.getApplier() instanceof Applier)) {
            ComposablesKt.invalidApplier();
        }
        $composer.startReusableNode();
        // On first insertion a new layout node is created; on later passes the existing one is
        // reused.
        if ($composer.getInserting()) {
            $composer.createNode(constructor);
        } else {
            $composer.useNode();
        }
        Composer constructor2 = Updater.constructor($composer);
        Updater.set(constructor2, columnMeasurePolicy, companion2.getSetMeasurePolicy());
        Updater.set(constructor2, currentCompositionLocalMap, companion2.getSetResolvedCompositionLocals());
        Function2 setCompositeKeyHash = companion2.getSetCompositeKeyHash();
        // The key hash is pushed to the node only when the node is new or the hash remembered for
        // it changed.
        if (constructor2.getInserting() || !Intrinsics.areEqual(constructor2.rememberedValue(), Integer.valueOf(compositeKeyHash))) {
            constructor2.updateRememberedValue(Integer.valueOf(compositeKeyHash));
            constructor2.apply(Integer.valueOf(compositeKeyHash), setCompositeKeyHash);
        }
        // materializerOf applies the background modifier to the node before any child is emitted.
        materializerOf.invoke(SkippableUpdater.box(SkippableUpdater.constructor($composer)), $composer, 0);
        $composer.startReplaceableGroup(2058660585);
        ColumnScopeInstance columnScopeInstance = ColumnScopeInstance.INSTANCE;
        // weight 1 in the outer column gives this inner column all height left after the button
        // row is measured, so the button stays below the text and only the text scrolls through
        // scrollState.
        Modifier scrollModifier = ScrollKt.verticalScroll$default(ColumnScope.weight$default(columnScopeInstance, companion, 1.0f, false, 2, null), scrollState, false, null, false, 14, null);
        $composer.startReplaceableGroup(-483455358);
        MeasurePolicy columnMeasurePolicy2 = ColumnKt.columnMeasurePolicy(arrangement.getTop(), alignment.getStart(), $composer, 0);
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
        // Same node setup as the outer column, now for the scrollable inner column with its own
        // key hash.
        Composer constructor4 = Updater.constructor($composer);
        Updater.set(constructor4, columnMeasurePolicy2, companion2.getSetMeasurePolicy());
        Updater.set(constructor4, currentCompositionLocalMap2, companion2.getSetResolvedCompositionLocals());
        Function2 setCompositeKeyHash2 = companion2.getSetCompositeKeyHash();
        if (constructor4.getInserting() || !Intrinsics.areEqual(constructor4.rememberedValue(), Integer.valueOf(compositeKeyHash2))) {
            constructor4.updateRememberedValue(Integer.valueOf(compositeKeyHash2));
            constructor4.apply(Integer.valueOf(compositeKeyHash2), setCompositeKeyHash2);
        }
        materializerOf2.invoke(SkippableUpdater.box(SkippableUpdater.constructor($composer)), $composer, 0);
        $composer.startReplaceableGroup(2058660585);
        // 64 & 14 is 0, so TextHtml asks the composer whether the text read from the view model
        // changed and skips re-parsing when it did not.
        fragment.TextHtml(viewModel.getLegalText(), $composer, 64);
        // These four calls close the inner column's content group, node and two groups; they must
        // come before the row so the row becomes a sibling, not a child, of the scrolling column.
        $composer.endReplaceableGroup();
        $composer.endNode();
        $composer.endReplaceableGroup();
        $composer.endReplaceableGroup();
        // Full-width row with start arrangement and children aligned to the bottom.
        Modifier fillMaxWidth = SizeKt.fillMaxWidth$default(companion, 0.0f, 1, null);
        Alignment.Vertical verticalAlignment = alignment.getBottom();
        $composer.startReplaceableGroup(693286680);
        MeasurePolicy rowMeasurePolicy = RowKt.rowMeasurePolicy(arrangement.getStart(), verticalAlignment, $composer, 48);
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
        Composer constructor6 = Updater.constructor($composer);
        Updater.set(constructor6, rowMeasurePolicy, companion2.getSetMeasurePolicy());
        Updater.set(constructor6, currentCompositionLocalMap3, companion2.getSetResolvedCompositionLocals());
        Function2 setCompositeKeyHash3 = companion2.getSetCompositeKeyHash();
        if (constructor6.getInserting() || !Intrinsics.areEqual(constructor6.rememberedValue(), Integer.valueOf(compositeKeyHash3))) {
            constructor6.updateRememberedValue(Integer.valueOf(compositeKeyHash3));
            constructor6.apply(Integer.valueOf(compositeKeyHash3), setCompositeKeyHash3);
        }
        materializerOf3.invoke(SkippableUpdater.box(SkippableUpdater.constructor($composer)), $composer, 0);
        $composer.startReplaceableGroup(2058660585);
        RowScopeInstance rowScopeInstance = RowScopeInstance.INSTANCE;
        // ButtonOk has no skip check of its own, so it redraws each time this block composes.
        fragment.ButtonOk($composer, 8);
        $composer.endReplaceableGroup();
        $composer.endNode();
        $composer.endReplaceableGroup();
        $composer.endReplaceableGroup();
        // The last four calls close the outer column; the groups opened at the top of drawContent
        // end here in reverse order.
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

    @Override // kotlin.jvm.functions.Function3
    public Object invoke(Object object, Object object2, Object object3) {
        drawContent(
                (AnimatedVisibilityScope) object,
                (Composer) object2,
                ((Number) object3).intValue()
        );
        return Unit.INSTANCE;
    }
}
