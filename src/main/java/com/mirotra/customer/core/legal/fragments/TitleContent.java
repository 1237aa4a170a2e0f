/*
 * Draws the waiting screen ShowWebInfo shows while the legal text is empty: a column filling the
 * available size over the window_background colour, centred on both axes, holding
 * ComposableView.showProgressBar with the document title. The title and the flags ShowWebInfo
 * received are captured at construction, and invoke unpacks the AnimatedVisibility scope, composer
 * and changed flags into drawTitle.
 */
package com.mirotra.customer.core.legal.fragments;

import androidx.compose.foundation.BackgroundKt;
import androidx.compose.foundation.layout.SizeKt;

import androidx.compose.runtime.Applier;
import androidx.compose.runtime.ComposablesKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.runtime.SkippableUpdater;
import androidx.compose.runtime.Updater;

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

import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.foundation.layout.ColumnKt;
import androidx.compose.foundation.layout.ColumnScopeInstance;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class TitleContent extends Lambda implements Function3 {
    final String title;
    /**
     * Flags ShowWebInfo was called with; part of them is forwarded to showProgressBar.
     */
    final int flags;

    public final void drawTitle(AnimatedVisibilityScope $this$AnimatedVisibility, Composer $composer, int $changed) {
        Intrinsics.checkNotNullParameter($this$AnimatedVisibility, "$this$AnimatedVisibility");
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-940230195, $changed, -1, "com.mirotra.customer.core.legal.fragments.ShowLegalInfoFragment.ShowWebInfo.<anonymous> (ShowLegalInfoFragment.kt:112)");
        }
        Modifier modifier = SizeKt.fillMaxSize$default(BackgroundKt.background$default(Modifier.Companion, ColorResources_androidKt.colorResource(R.color.window_background, $composer, 0), null, 2, null), 0.0F, 1, null);
        Arrangement.HorizontalOrVertical verticalArrangement = Arrangement.INSTANCE.getCenter();
        Alignment.Horizontal horizontalAlignment = Alignment.Companion.getCenterHorizontally();
        // The column is laid out inline: groups are opened, a layout node is created on first
        // insertion or reused on later passes, its measure policy, composition locals and key hash
        // are set, the modifier is applied, and then the content is emitted. The three groups and
        // the node opened here are closed in reverse order after the content; dropping or
        // reordering any end call leaves the composer's group stack unbalanced.
        $composer.startReplaceableGroup(-483455358);
        MeasurePolicy columnMeasurePolicy = ColumnKt.columnMeasurePolicy(verticalArrangement, horizontalAlignment, $composer, 54);
        $composer.startReplaceableGroup(-1323940314);
        int compositeKeyHash = ComposablesKt.getCurrentCompositeKeyHash($composer, 0);
        CompositionLocalMap currentCompositionLocalMap = $composer.getCurrentCompositionLocalMap();
        ComposeUiNode.Companion companion = ComposeUiNode.Companion;
        Function0 constructor = companion.getConstructor();
        Function3 materializerOf = LayoutKt.materializerOf(modifier);
        // invalidApplier throws when the current applier is not an Applier, stopping composition
        // before a node is created.
        if (!($composer.getApplier() instanceof Applier)) {
            ComposablesKt.invalidApplier();
        }
        $composer.startReusableNode();
        // Inserting is true the first time this column enters the composition; afterwards the
        // existing node is reused instead of building a new one.
        if ($composer.getInserting()) {
            $composer.createNode(constructor);
        } else {
            $composer.useNode();
        }
        Composer constructor2 = Updater.constructor($composer);
        Updater.set(constructor2, columnMeasurePolicy, companion.getSetMeasurePolicy());
        Updater.set(constructor2, currentCompositionLocalMap, companion.getSetResolvedCompositionLocals());
        Function2 setCompositeKeyHash = companion.getSetCompositeKeyHash();
        // The key hash is applied to the node only when the node is new or the remembered hash
        // differs, so an unchanged column does no update work here.
        if (constructor2.getInserting() || !Intrinsics.areEqual(constructor2.rememberedValue(), Integer.valueOf(compositeKeyHash))) {
            constructor2.updateRememberedValue(Integer.valueOf(compositeKeyHash));
            constructor2.apply(Integer.valueOf(compositeKeyHash), setCompositeKeyHash);
        }
        materializerOf.invoke(SkippableUpdater.box(SkippableUpdater.constructor($composer)), $composer, 0);
        $composer.startReplaceableGroup(2058660585);
        ColumnScopeInstance columnScopeInstance = ColumnScopeInstance.INSTANCE;
        // The flags passed are the outer flags masked by 14 combined with the constant 432.
        ComposableView.INSTANCE.showProgressBar(title, true, $composer, (flags & 14) | 432);
        $composer.endReplaceableGroup();
        $composer.endNode();
        $composer.endReplaceableGroup();
        $composer.endReplaceableGroup();
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
    }

    TitleContent(String str, int i) {
        super(3);
        this.title = str;
        this.flags = i;
    }

    @Override // kotlin.jvm.functions.Function3
    public Object invoke(Object object, Object object2, Object object3) {
        drawTitle(
                (AnimatedVisibilityScope) object,
                (Composer) object2,
                ((Number) object3).intValue()
        );
        return Unit.INSTANCE;
    }
}
