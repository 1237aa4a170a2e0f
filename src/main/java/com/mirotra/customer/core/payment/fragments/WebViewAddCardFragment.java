/*
 * Shows a Compose screen for adding a payment card inside a fragment, backed by the fragment's
 * AddCardViewModel. onCreateView builds a ComposeView whose root reads the store id from the
 * arguments and calls WebViewContent. WebViewContent gets the view model, wraps OpenWebView in a
 * Scaffold and runs a side effect built from the view model and store id after each composition.
 * OpenWebView keeps remembered states and picks among three animated sections from the view
 * model's card number, completion, failure and submitting flags, and ButtonForAction draws the
 * cancel and retry buttons. The store id must be set through the one-argument constructor or the
 * companion factory, since requireArguments throws when a fragment has no arguments.
 */
package com.mirotra.customer.core.payment.fragments;

import androidx.compose.material.ButtonColors;
import androidx.compose.material.ButtonDefaults;
import androidx.compose.material.ButtonKt;
import androidx.compose.material.ScaffoldKt;
import androidx.compose.material.TextKt;

import androidx.compose.ui.unit.Dp;
import androidx.compose.ui.unit.TextUnitKt;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.compose.foundation.BackgroundKt;
import androidx.compose.foundation.layout.PaddingKt;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;
import androidx.compose.ui.platform.ComposeView;
import androidx.compose.ui.platform.ViewCompositionStrategy;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import androidx.compose.runtime.Applier;
import androidx.compose.runtime.ComposablesKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.runtime.EffectsKt;
import androidx.compose.runtime.MutableFloatState;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.runtime.SkippableUpdater;
import androidx.compose.runtime.SnapshotStateKt;
import androidx.compose.runtime.Updater;
import androidx.compose.runtime.PrimitiveSnapshotStateKt;

import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.payment.models.AddCardViewModel;
import com.yumasoft.ypos.tashkent.customer.R;

import androidx.compose.ui.layout.LayoutKt;
import androidx.compose.ui.layout.MeasurePolicy;

import androidx.compose.ui.node.ComposeUiNode;

import androidx.compose.runtime.internal.ComposableLambdaKt;

import kotlin.Unit;

import androidx.compose.ui.res.ColorResources_androidKt;
import androidx.compose.ui.res.PainterResources_androidKt;

import androidx.compose.ui.Alignment;
import androidx.compose.ui.Modifier;

import androidx.compose.animation.AnimatedVisibilityKt;
import androidx.compose.animation.AnimatedVisibilityScope;
import androidx.compose.animation.EnterExitTransitionKt;

import androidx.compose.ui.draw.ClipKt;

import androidx.compose.foundation.ImageKt;

import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.foundation.layout.ColumnKt;
import androidx.compose.foundation.layout.ColumnScopeInstance;
import androidx.compose.foundation.layout.PaddingValues;
import androidx.compose.foundation.layout.RowKt;
import androidx.compose.foundation.layout.RowScope;
import androidx.compose.foundation.layout.RowScopeInstance;

import androidx.compose.ui.graphics.painter.Painter;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

import androidx.compose.foundation.shape.RoundedCornerShapeKt;

public final class WebViewAddCardFragment extends BaseFragment {

    public static final int DEFAULT_FLAG = 0;
    /**
     * Single companion instance; the static createWithStoreId forwards to its newInstance.
     */
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);
    /**
     * Bundle key under which the one-argument constructor stores the store id and readStoreId
     * reads it back.
     */
    private static final String STORE_ID_ARG = "store_id";
    /**
     * Fixed to "AddCardFragment" by the no-argument constructor; returned both by getLogTag and by
     * readTag.
     */
    private final String tag;

    // The system recreates the fragment through this constructor; the store id stays in the arguments.
    public WebViewAddCardFragment() {
        this.tag = "AddCardFragment";
    }

    /**
     * Calls this() first so the tag is set, then puts the store id into a fresh argument bundle. A
     * null store id is stored as-is, and the root content then composes nothing.
     */
    public WebViewAddCardFragment(String str) {
        this();
        Bundle args = new Bundle();
        args.putString(STORE_ID_ARG, str);
        setArguments(args);
    }

    /**
     * Static accessor for the private tag field of a given fragment instance.
     */
    public static final String readTag(WebViewAddCardFragment fragment) {
        return fragment.tag;
    }

    /**
     * Goes through requireArguments, so it throws IllegalStateException on a fragment built with
     * the no-argument constructor and never given arguments; it returns null if the bundle has no
     * store_id entry.
     */
    public static final String readStoreId(WebViewAddCardFragment fragment) {
        return fragment.requireArguments().getString(STORE_ID_ARG);
    }

    /**
     * Same result as Companion.newInstance: a new fragment whose arguments hold the given store
     * id.
     */
    public static final Fragment createWithStoreId(String str) {
        return Companion.newInstance(str);
    }

    @Override
    protected String getLogTag() {
        return this.tag;
    }

    /**
     * Composable that draws one rounded material button with a string-resource label. The changed
     * bitmask holds three bits per parameter (textRes, onClickAction, then the fragment itself)
     * telling whether the caller already knows that parameter is the same or different. The method
     * skips its body when all three are the same and the composer allows skipping.
     */
    public final void ButtonForAction(int textRes, Function0<Unit> onClickAction, Composer composer, int changed) {
        int dirty = changed;
        Intrinsics.checkNotNullParameter(onClickAction, "onClickAction");
        // The restart group's key must stay constant; the matching endRestartGroup at the end
        // closes it whatever branch runs in between.
        Composer restarted = composer.startRestartGroup(1861012391);
        // A zero group means the caller gave no information, so the method asks the composer and
        // writes 4 for changed or 2 for same into the textRes bits.
        if ((changed & 0xe) == 0) {
            dirty = (restarted.changed(textRes) ? 4 : 2) | changed;
        }
        // The same check for the click lambda uses instance identity, writing 32 for changed or 16
        // for same into the second group.
        if ((changed & 0x70) == 0) {
            dirty |= restarted.changedInstance(onClickAction) ? 32 : 16;
        }
        // The third group tracks the fragment itself, 256 when changed and 128 when same, because
        // the label reads strings through this fragment.
        if ((changed & 0x380) == 0) {
            dirty |= restarted.changed(this) ? 256 : 128;
        }
        // 146 is 2 | 16 | 128, the "same" code for each of the three groups with the low force bit
        // clear. Only then, and only if the composer is skipping, is the previous output reused
        // unchanged.
        if ((dirty & 0x2db) == 146 && restarted.getSkipping()) {
            restarted.skipToGroupEnd();
        } else {
            // Tracing calls are paired: every traceEventStart here is matched by the traceEventEnd
            // at the close of this branch.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1861012391, dirty, -1,
                        "com.mirotra.customer.core.payment.fragments.WebViewAddCardFragment.ButtonForAction (WebViewAddCardFragment.kt:282)");
            }
            // button takes 45% of the screen width
            Modifier modifier = SizeKt.height(ClipKt.clip(PaddingKt.padding(SizeKt.width(Modifier.Companion,
                    Dp.constructor(restarted.consume(AndroidCompositionLocals_androidKt.getLocalConfiguration()).screenWidthDp * 0.45F)), Dp.constructor(8)),
                    RoundedCornerShapeKt.RoundedCornerShape(Dp.constructor(20))), Dp.constructor(50));
            // Background uses the accent color and content uses text_primary_inverse; the two zero
            // longs leave the disabled colors at their defaults.
            ButtonColors colors = ButtonDefaults.INSTANCE.buttonColors(ColorResources_androidKt.colorResource(R.color.accent, restarted, 0),
                    ColorResources_androidKt.colorResource(R.color.text_primary_inverse, restarted, 0), 0L, 0L,
                    restarted, ButtonDefaults.$stable << 12, 12);
            // Remembers the click wrapper in the slot table so recompositions pass the same object
            // to Button unless the click lambda itself changes.
            restarted.startReplaceableGroup(1157296644);
            boolean invalid = restarted.changed(onClickAction);
            Object remembered = restarted.rememberedValue();
            // Rebuilds the wrapper when the lambda differs from the stored one or on first
            // composition, when the slot still holds the Empty marker.
            if (invalid || remembered == Composer.Companion.getEmpty()) {
                remembered = new ClickActionWrapper(onClickAction);
                restarted.updateRememberedValue(remembered);
            }
            restarted.endReplaceableGroup();
            // Label content placed inside the button's row scope; it captures textRes and the
            // enclosing fragment.
            final class ButtonLabel extends Lambda implements Function3 {
                @Override
                public Object invoke(Object obj, Object obj2, Object obj3) {
                    draw((RowScope) obj, (Composer) obj2, ((Number) obj3).intValue());
                    return Unit.INSTANCE;
                }

                public final void draw(RowScope rowScope, Composer labelComposer, int labelChanged) {
                    Intrinsics.checkNotNullParameter(rowScope, "$this$Button");
                    // Skips redrawing the label when its changed bits report nothing new and the
                    // composer permits skipping.
                    if ((labelChanged & 0x51) == 16 && labelComposer.getSkipping()) {
                        labelComposer.skipToGroupEnd();
                    } else {
                        if (ComposerKt.isTraceInProgress()) {
                            ComposerKt.traceEventStart(-2137534025, labelChanged, -1,
                                    "com.mirotra.customer.core.payment.fragments.WebViewAddCardFragment.ButtonForAction.<anonymous> (WebViewAddCardFragment.kt:294)");
                        }
                        // Resolves the label through the fragment, so it needs the fragment to be
                        // attached to a context at composition time.
                        String string = WebViewAddCardFragment.this.getString(textRes);
                        Intrinsics.checkNotNullExpressionValue(string, "getString(text)");
                        TextKt.Text(string, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                                labelComposer, 0, 0, 131070);
                        if (ComposerKt.isTraceInProgress()) {
                            ComposerKt.traceEventEnd();
                        }
                    }
                }

                ButtonLabel() {
                    super(3);
                }
            }
            // The label lambda is keyed by a fixed id and created against this composer so its
            // identity survives recomposition.
            ButtonKt.Button((Function0) remembered, modifier, false, null, null, null, null, colors, null,
                    ComposableLambdaKt.composableLambda(restarted, -2137534025, true, new ButtonLabel()), restarted, 805306368, 380);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        // endRestartGroup returns null when the body read no state that could invalidate it, and
        // then no restart lambda is registered.
        ScopeUpdateScope scope = restarted.endRestartGroup();
        if (scope != null) {
            final class ButtonForActionRestart extends Lambda implements Function2 {
                ButtonForActionRestart() {
                    super(2);
                }

                public final void recompose(Composer restartComposer, int force) {
                    // Re-invokes the method with the captured arguments; changed | 1 sets the
                    // force bit so the restarted call does not skip itself.
                    WebViewAddCardFragment.this.ButtonForAction(textRes, onClickAction, restartComposer,
                            RecomposeScopeImplKt.updateChangedFlags(changed | 1));
                }

                @Override
                public Object invoke(Object obj, Object obj2) {
                    recompose((Composer) obj, ((Number) obj2).intValue());
                    return Unit.INSTANCE;
                }
            }
            scope.updateScope(new ButtonForActionRestart());
        }
    }

    /**
     * Composable body of the screen. It remembers a page-loading flag that starts true, a progress
     * value that starts at 0, and a finished flag. It then lays out three AnimatedVisibility
     * sections: a fixed singleton section while nothing is finished, entered or completed; a
     * section built with the shared states once a card number exists; and a completion section
     * with success or error output. Each section slides in vertically and fades out.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public final void OpenWebView(FragmentActivity activity, AddCardViewModel viewModel, String storeId,
            Composer composer, int changed) {
        Intrinsics.checkNotNullParameter(viewModel, "viewModel");
        Intrinsics.checkNotNullParameter(storeId, "storeId");
        // Unlike ButtonForAction, no changed-bit comparison happens here, so the body runs on
        // every call instead of skipping.
        Composer restarted = composer.startRestartGroup(-1691652843);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-1691652843, changed, -1,
                    "com.mirotra.customer.core.payment.fragments.WebViewAddCardFragment.OpenWebView (WebViewAddCardFragment.kt:102)");
        }
        restarted.startReplaceableGroup(-492369756);
        Object pageLoadingValue = restarted.rememberedValue();
        Composer.Companion composerCompanion = Composer.Companion;
        if (pageLoadingValue == composerCompanion.getEmpty()) {
            // Created once per composition slot and kept across recompositions, so later writes by
            // the card-number section are not reset by recomposition.
            pageLoadingValue = SnapshotStateKt.mutableStateOf$default(Boolean.TRUE, null, 2, null);
            restarted.updateRememberedValue(pageLoadingValue);
        }
        restarted.endReplaceableGroup();
        MutableState pageLoading = (MutableState) pageLoadingValue;
        restarted.startReplaceableGroup(-492369756);
        Object progressValue = restarted.rememberedValue();
        if (progressValue == composerCompanion.getEmpty()) {
            // Float state holding progress, starting at 0.0; it is passed into the card-number
            // section along with pageLoading.
            progressValue = PrimitiveSnapshotStateKt.mutableFloatStateOf(0.0F);
            restarted.updateRememberedValue(progressValue);
        }
        restarted.endReplaceableGroup();
        MutableFloatState progress = (MutableFloatState) progressValue;
        restarted.startReplaceableGroup(-492369756);
        Object finishedValue = restarted.rememberedValue();
        if (finishedValue == composerCompanion.getEmpty()) {
            // Computed only on first composition and then kept. With progress at 0.0 at that
            // point, both comparisons are false, so the stored value starts as false.
            finishedValue = SnapshotStateKt.mutableStateOf$default((progress.getFloatValue() > 0.0F || progress.getFloatValue() > 100.0F) && viewModel.equals(""),
                    null, 2, null);
            restarted.updateRememberedValue(finishedValue);
        }
        restarted.endReplaceableGroup();
        // The first section shows only when the finished flag is false, the card number is empty
        // and the view model is not completed; for example, an empty card number with isCompleted
        // false makes it visible.
        AnimatedVisibilityKt.AnimatedVisibility(!(Boolean) ((MutableState) finishedValue).getValue()
                        && viewModel.getCardNumber().length() == 0 && !viewModel.isCompleted(), null,
                EnterExitTransitionKt.slideInVertically$default(null, null, 3, null), EnterExitTransitionKt.fadeOut$default(null, 0.0F, 3, null), null,
                ComposableSingletons$WebViewAddCardFragmentKt.INSTANCE.getLambda(), restarted, 200064, 18);
        // Becomes visible as soon as the card number has at least one character; it receives the
        // view model, the fragment, the store id, both remembered states, this call's changed bits
        // and the activity.
        AnimatedVisibilityKt.AnimatedVisibility(viewModel.getCardNumber().length() > 0, null,
                EnterExitTransitionKt.slideInVertically$default(null, null, 3, null), EnterExitTransitionKt.fadeOut$default(null, 0.0F, 3, null), null,
                ComposableLambdaKt.composableLambda(restarted, 1464995492, true,
                        new OpenWebViewContent(viewModel, this, storeId, pageLoading, progress, changed, activity)),
                restarted, 200064, 18);
        // Completion section content. It builds a full-size centered column on the window
        // background with a 125dp image and an 18sp message, and adds a button row only on
        // failure.
        final class CompletionContent extends Lambda implements Function3 {
            @Override
            public Object invoke(Object obj, Object obj2, Object obj3) {
                draw((AnimatedVisibilityScope) obj, (Composer) obj2, ((Number) obj3).intValue());
                return Unit.INSTANCE;
            }

            public final void draw(AnimatedVisibilityScope animatedVisibilityScope, Composer contentComposer, int contentChanged) {
                Intrinsics.checkNotNullParameter(animatedVisibilityScope, "$this$AnimatedVisibility");
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventStart(-358191771, contentChanged, -1,
                            "com.mirotra.customer.core.payment.fragments.WebViewAddCardFragment.OpenWebView.<anonymous> (WebViewAddCardFragment.kt:246)");
                }
                Modifier.Companion modifierCompanion = Modifier.Companion;
                // fillMaxSize follows background, so the background color covers the whole filled
                // area.
                Modifier columnModifier = SizeKt.fillMaxSize$default(BackgroundKt.background$default(modifierCompanion,
                        ColorResources_androidKt.colorResource(R.color.window_background, contentComposer, 0), null, 2, null), 0.0F, 1, null);
                Arrangement arrangement = Arrangement.INSTANCE;
                Alignment.Companion alignments = Alignment.Companion;
                Alignment.Horizontal horizontalAlignment = alignments.getCenterHorizontally();
                contentComposer.startReplaceableGroup(-483455358);
                // The column centers children both vertically (arrangement center) and
                // horizontally.
                MeasurePolicy columnPolicy = ColumnKt.columnMeasurePolicy(arrangement.getCenter(), horizontalAlignment, contentComposer, 54);
                contentComposer.startReplaceableGroup(-1323940314);
                int keyHash = ComposablesKt.getCurrentCompositeKeyHash(contentComposer, 0);
                CompositionLocalMap localMap = contentComposer.getCurrentCompositionLocalMap();
                ComposeUiNode.Companion uiNode = ComposeUiNode.Companion;
                Function0 constructor = uiNode.getConstructor();
                Function3 materializer = LayoutKt.modifierMaterializerOf(columnModifier);
                // Fails fast through invalidApplier if the composer's applier is not the expected
                // type, before any layout node is created.
                if (!(contentComposer.getApplier() instanceof Applier)) {
                    ComposablesKt.invalidApplier();
                }
                contentComposer.startReusableNode();
                // On first insertion a new layout node is created; on recomposition the existing
                // node is reused, so the updates below apply in both cases.
                if (contentComposer.getInserting()) {
                    contentComposer.createNode(constructor);
                } else {
                    contentComposer.useNode();
                }
                Composer updater = Updater.constructor(contentComposer);
                Updater.set(updater, columnPolicy, uiNode.getSetMeasurePolicy());
                Updater.set(updater, localMap, uiNode.getSetResolvedCompositionLocals());
                Function2 setKeyHash = uiNode.getSetCompositeKeyHash();
                // The composite key hash is written to the node only when inserting or when it
                // differs from the remembered value, which avoids needless node updates.
                if (updater.getInserting() || !Intrinsics.areEqual(updater.rememberedValue(), keyHash)) {
                    updater.updateRememberedValue(keyHash);
                    updater.apply(keyHash, setKeyHash);
                }
                // Applies the column modifier to the node through the materializer created from
                // columnModifier.
                materializer.invoke(SkippableUpdater.box(SkippableUpdater.constructor(contentComposer)), contentComposer, 0);
                contentComposer.startReplaceableGroup(2058660585);
                ColumnScopeInstance columnScope = ColumnScopeInstance.INSTANCE;
                String string = getString(R.string.complete_card_add);
                Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.complete_card_add)");
                Painter painter = PainterResources_androidKt.painterResource(R.drawable.check_mark, contentComposer, 0);
                contentComposer.startReplaceableGroup(-1244898051);
                // Defaults are the success text and check-mark icon; a failed or submitting view
                // model swaps in the error text and void icon. The replaceable group around this
                // branch keeps slot positions stable whichever branch is taken.
                if (viewModel.isFailed() || viewModel.isSubmitting()) {
                    string = getString(R.string.complete_with_error_card_add);
                    Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.complete_with_error_card_add)");
                    painter = PainterResources_androidKt.painterResource(R.drawable.ic_order_status_void_colored, contentComposer, 0);
                }
                contentComposer.endReplaceableGroup();
                // Fixed at 125dp on each side; the content description is null.
                ImageKt.Image(painter, null, SizeKt.size(modifierCompanion, Dp.constructor(125)), null, null, 0.0F, null,
                        contentComposer, 440, 120);
                float topPadding = 40;
                // Only the top inset of 40dp is set; start, end and bottom keep their zero
                // defaults.
                TextKt.Text(string, PaddingKt.padding$default(modifierCompanion, 0.0F, Dp.constructor(topPadding), 0.0F, 0.0F, 13, null),
                        ColorResources_androidKt.colorResource(R.color.text_color, contentComposer, 0),
                        TextUnitKt.getSp(18), null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                        contentComposer, 3120, 0, 131056);
                contentComposer.startReplaceableGroup(1547652139);
                // The cancel and retry row appears only on failure; the same 40dp top padding
                // separates it from the message, and its children are centered vertically.
                if (viewModel.isFailed()) {
                    Alignment.Vertical verticalAlignment = alignments.getCenterVertically();
                    Modifier rowModifier = PaddingKt.padding$default(modifierCompanion, 0.0F, Dp.constructor(topPadding), 0.0F, 0.0F, 13, null);
                    contentComposer.startReplaceableGroup(693286680);
                    MeasurePolicy rowPolicy = RowKt.rowMeasurePolicy(arrangement.getStart(), verticalAlignment, contentComposer, 48);
                    contentComposer.startReplaceableGroup(-1323940314);
                    int rowKeyHash = ComposablesKt.getCurrentCompositeKeyHash(contentComposer, 0);
                    CompositionLocalMap rowLocalMap = contentComposer.getCurrentCompositionLocalMap();
                    Function0 rowConstructor = uiNode.getConstructor();
                    Function3 rowMaterializer = LayoutKt.modifierMaterializerOf(rowModifier);
                    if (!(contentComposer.getApplier() instanceof Applier)) {
                        ComposablesKt.invalidApplier();
                    }
                    contentComposer.startReusableNode();
                    if (contentComposer.getInserting()) {
                        contentComposer.createNode(rowConstructor);
                    } else {
                        contentComposer.useNode();
                    }
                    Composer rowUpdater = Updater.constructor(contentComposer);
                    Updater.set(rowUpdater, rowPolicy, uiNode.getSetMeasurePolicy());
                    Updater.set(rowUpdater, rowLocalMap, uiNode.getSetResolvedCompositionLocals());
                    Function2 setRowKeyHash = uiNode.getSetCompositeKeyHash();
                    if (rowUpdater.getInserting() || !Intrinsics.areEqual(rowUpdater.rememberedValue(), rowKeyHash)) {
                        rowUpdater.updateRememberedValue(rowKeyHash);
                        rowUpdater.apply(rowKeyHash, setRowKeyHash);
                    }
                    rowMaterializer.invoke(SkippableUpdater.box(SkippableUpdater.constructor(contentComposer)), contentComposer, 0);
                    contentComposer.startReplaceableGroup(2058660585);
                    RowScopeInstance rowScope = RowScopeInstance.INSTANCE;
                    contentComposer.startReplaceableGroup(1157296644);
                    // The back action is keyed by the fragment instance, so it is rebuilt only
                    // when the fragment changes.
                    boolean backInvalid = contentComposer.changed(WebViewAddCardFragment.this);
                    Object backAction = contentComposer.rememberedValue();
                    if (backInvalid || backAction == Composer.Companion.getEmpty()) {
                        backAction = new BackAction(WebViewAddCardFragment.this);
                        contentComposer.updateRememberedValue(backAction);
                    }
                    contentComposer.endReplaceableGroup();
                    Function0 onCancel = (Function0) backAction;
                    // Takes the fragment's change bits from this method's fourth group (bits 10 to
                    // 12) and shifts them down to bits 7 to 9, the slot ButtonForAction uses for
                    // the fragment; the label and click groups stay zero, so the button compares
                    // those itself.
                    int buttonChanged = changed >> 3 & 0x380;
                    ButtonForAction(R.string.cancel, onCancel, contentComposer, buttonChanged);
                    contentComposer.startReplaceableGroup(511388516);
                    // Bitwise or makes both changed calls run every time, which keeps the
                    // composer's slot reads in the same order; a short-circuit would skip the
                    // storeId read whenever viewModel changed.
                    boolean retryInvalid = contentComposer.changed(viewModel) | contentComposer.changed(storeId);
                    Object retryAction = contentComposer.rememberedValue();
                    if (retryInvalid || retryAction == Composer.Companion.getEmpty()) {
                        retryAction = new RetryAction(viewModel, storeId);
                        contentComposer.updateRememberedValue(retryAction);
                    }
                    contentComposer.endReplaceableGroup();
                    ButtonForAction(R.string.retry, (Function0) retryAction, contentComposer, buttonChanged);
                    // Closes, in reverse order of opening, the row content group, the row node,
                    // the node group and the row layout group; adding or removing any start call
                    // above needs a matching end here.
                    contentComposer.endReplaceableGroup();
                    contentComposer.endNode();
                    contentComposer.endReplaceableGroup();
                    contentComposer.endReplaceableGroup();
                }
                // Closes the failure-branch group, then the column content group, column node,
                // node group and column layout group, again in reverse order of opening.
                contentComposer.endReplaceableGroup();
                contentComposer.endReplaceableGroup();
                contentComposer.endNode();
                contentComposer.endReplaceableGroup();
                contentComposer.endReplaceableGroup();
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventEnd();
                }
            }

            CompletionContent() {
                super(3);
            }
        }
        // The completion section shows only when the view model is completed and not submitting.
        AnimatedVisibilityKt.AnimatedVisibility(viewModel.isCompleted() && !viewModel.isSubmitting(), null,
                EnterExitTransitionKt.slideInVertically$default(null, null, 3, null), EnterExitTransitionKt.fadeOut$default(null, 0.0F, 3, null), null,
                ComposableLambdaKt.composableLambda(restarted, -358191771, true, new CompletionContent()), restarted, 200064, 18);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        // Registers a restart lambda that re-calls OpenWebView with the same activity, view model
        // and store id when state read in this body changes.
        ScopeUpdateScope scope = restarted.endRestartGroup();
        if (scope != null) {
            final class OpenWebViewRestart extends Lambda implements Function2 {
                public final void recompose(Composer restartComposer, int force) {
                    WebViewAddCardFragment.this.OpenWebView(activity, viewModel, storeId, restartComposer,
                            RecomposeScopeImplKt.updateChangedFlags(changed | 1));
                }

                OpenWebViewRestart() {
                    super(2);
                }

                @Override
                public Object invoke(Object obj, Object obj2) {
                    recompose((Composer) obj, ((Number) obj2).intValue());
                    return Unit.INSTANCE;
                }
            }
            scope.updateScope(new OpenWebViewRestart());
        }
    }

    /**
     * Composable that connects the fragment's view model to the screen. It puts OpenWebView inside
     * a Scaffold, ignoring the padding the Scaffold provides, then runs a remembered action after
     * each composition.
     */
    @SuppressLint("UnusedMaterialScaffoldPaddingParameter")
    public final void WebViewContent(FragmentActivity activity, String storeId, Composer composer, int changed) {
        Intrinsics.checkNotNullParameter(storeId, "storeId");
        Composer restarted = composer.startRestartGroup(-1230169867);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-1230169867, changed, -1,
                    "com.mirotra.customer.core.payment.fragments.WebViewAddCardFragment.WebViewContent (WebViewAddCardFragment.kt:90)");
        }
        // The fragment's own view model, so a recomposition keeps the card and completion state.
        AddCardViewModel viewModel = new ViewModelProvider(this).get(AddCardViewModel.class);
        final class ScaffoldContent extends Lambda implements Function3 {
            @Override
            public Object invoke(Object obj, Object obj2, Object obj3) {
                draw((PaddingValues) obj, (Composer) obj2, ((Number) obj3).intValue());
                return Unit.INSTANCE;
            }

            public final void draw(PaddingValues it, Composer contentComposer, int contentChanged) {
                Intrinsics.checkNotNullParameter(it, "it");
                if ((contentChanged & 0x51) == 16 && contentComposer.getSkipping()) {
                    contentComposer.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-753525709, contentChanged, -1,
                                "com.mirotra.customer.core.payment.fragments.WebViewAddCardFragment.WebViewContent.<anonymous> (WebViewAddCardFragment.kt:93)");
                    }
                    // Remaps this method's change bits for OpenWebView: storeId moves from bits 4
                    // to 6 up to bits 7 to 9, and the fragment bits move from 7 to 9 up to 10 to
                    // 12; the literal 8 is added to the low bits.
                    WebViewAddCardFragment.this.OpenWebView(activity, viewModel, storeId, contentComposer,
                            changed << 3 & 0x380 | 8 | changed << 3 & 0x1c00);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
            }

            ScaffoldContent() {
                super(3);
            }
        }
        // Only the content lambda is supplied; all other Scaffold slots keep their defaults.
        ScaffoldKt.Scaffold(null, null, null, null, null, null, 0, false, null, false, null, 0.0F, 0L, 0L, 0L, 0L, 0L,
                ComposableLambdaKt.composableLambda(restarted, -753525709, true, new ScaffoldContent()), restarted, 0, 12582912, 131071);
        restarted.startReplaceableGroup(511388516);
        // Both changed calls always run because of the bitwise or, so the slot read order stays
        // fixed; the action is rebuilt only when the view model or store id differs from the
        // stored one.
        boolean invalid = restarted.changed(viewModel) | restarted.changed(storeId);
        Object remembered = restarted.rememberedValue();
        if (invalid || remembered == Composer.Companion.getEmpty()) {
            remembered = new StoreLoadAction(viewModel, storeId);
            restarted.updateRememberedValue(remembered);
        }
        restarted.endReplaceableGroup();
        // SideEffect runs the remembered action after every successful composition of this method,
        // not once, so the action must tolerate repeated calls.
        EffectsKt.SideEffect((Function0) remembered, restarted, 0);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        // Registers a restart lambda that re-calls WebViewContent with the same activity and store
        // id.
        ScopeUpdateScope scope = restarted.endRestartGroup();
        if (scope != null) {
            final class WebViewContentRestart extends Lambda implements Function2 {
                public final void recompose(Composer restartComposer, int force) {
                    WebViewAddCardFragment.this.WebViewContent(activity, storeId, restartComposer,
                            RecomposeScopeImplKt.updateChangedFlags(changed | 1));
                }

                WebViewContentRestart() {
                    super(2);
                }

                @Override
                public Object invoke(Object obj, Object obj2) {
                    recompose((Composer) obj, ((Number) obj2).intValue());
                    return Unit.INSTANCE;
                }
            }
            scope.updateScope(new WebViewContentRestart());
        }
    }

    /**
     * Builds the fragment's view as a ComposeView rather than inflating a layout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        onSearchSubmitted();
        Context context = requireContext();
        Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
        // The trailing 6 and null leave the attribute set and style at their defaults.
        ComposeView composeView = new ComposeView(context, null, 0, 6, null);
        // The composition is disposed when the view tree's lifecycle owner is destroyed, so it
        // follows the fragment's view lifecycle rather than the fragment itself.
        composeView.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed.INSTANCE);
        final class RootContent extends Lambda implements Function2 {
            public final void draw(Composer rootComposer, int rootChanged) {
                // Root content skips recomposition when its change bits report nothing new and the
                // composer allows skipping.
                if ((rootChanged & 0xb) == 2 && rootComposer.getSkipping()) {
                    rootComposer.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(920510783, rootChanged, -1,
                                "com.mirotra.customer.core.payment.fragments.WebViewAddCardFragment.onCreateView.<anonymous>.<anonymous> (WebViewAddCardFragment.kt:71)");
                    }
                    // Reads the store id on each composition of the root, so a fragment without
                    // arguments throws here, during composition.
                    String currentStoreId = WebViewAddCardFragment.readStoreId(WebViewAddCardFragment.this);
                    // A null store id leaves the compose view empty, because nothing is composed.
                    if (currentStoreId != null) {
                        WebViewAddCardFragment fragment = WebViewAddCardFragment.this;
                        fragment.WebViewContent(fragment.getActivity(), currentStoreId, rootComposer, 8);
                    }
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
            }

            @Override
            public Object invoke(Object obj, Object obj2) {
                draw((Composer) obj, ((Number) obj2).intValue());
                return Unit.INSTANCE;
            }

            RootContent() {
                super(2);
            }
        }
        // composableLambdaInstance is used because setContent runs outside any composition, so no
        // composer exists yet to create the lambda against.
        composeView.setContent(ComposableLambdaKt.composableLambdaInstance(920510783, true, new RootContent()));
        return composeView;
    }

    /**
     * Factory holder reached through the static Companion field; the public constructor with the
     * marker argument only forwards to the private one.
     */
    public static final class Companion {
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Returns the fragment typed as Fragment, with the store id already placed in its
         * arguments by the one-argument constructor.
         */
        public final Fragment newInstance(String str) {
            return new WebViewAddCardFragment(str);
        }

        private Companion() {
        }
    }
}
