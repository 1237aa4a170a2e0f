/*
 * Shows one legal document inside a ComposeView: Factory.newInstance serializes LegalDocumentArgs
 * to JSON in the arguments, and onCreateView parses it back and composes ShowWebInfo with the
 * title and a WebLegalViewModel built from the URL. ShowWebInfo switches between a progress
 * screen, the loaded text with an OK button, and an error dialog according to the view model's
 * legalText and loading state, and calls loadLegalInfo through a side effect. TextHtml and
 * ButtonOk are the pieces WebContent places inside that layout, and each of the three public
 * composables registers itself to be re-run on recomposition through a restart group.
 */
package com.mirotra.customer.core.legal.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.compose.foundation.ScrollKt;
import androidx.compose.foundation.ScrollState;
import androidx.compose.foundation.layout.PaddingKt;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.ui.platform.ComposeView;
import androidx.compose.ui.platform.ViewCompositionStrategy;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import androidx.compose.material.ButtonDefaults;
import androidx.compose.material.ButtonKt;
import androidx.compose.material.TextKt;
import androidx.compose.ui.unit.Dp;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.EffectsKt;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.res.ColorResources_androidKt;
import androidx.compose.ui.res.StringResources_androidKt;
import androidx.compose.ui.Modifier;
import androidx.compose.animation.AnimatedVisibilityKt;
import androidx.compose.animation.AnimatedVisibilityScope;
import androidx.compose.animation.EnterExitTransitionKt;
import androidx.compose.ui.draw.ClipKt;
import androidx.compose.foundation.layout.RowScope;

import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.helpers.AlertDialogComposables;
import com.mirotra.customer.core.common.network.misc.JsonUtils;
import com.mirotra.customer.core.legal.models.WebLegalViewModel;
import com.yumasoft.ypos.tashkent.customer.R;
import legal.LegalDocumentArgs;
import kotlin.Unit;
import web.WebPageSource;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import androidx.compose.foundation.shape.RoundedCornerShapeKt;
import androidx.compose.foundation.text.selection.SelectionContainerKt;

public final class ShowWebFragment extends BaseFragment {

    /**
     * Single Factory instance through which the static newInstance builds fragments.
     */
    public static final Factory Companion = new Factory(null);
    public static final int $stable;

    /**
     * Parsed in each onCreateView from the JSON argument; the composition reads title and url from
     * it and requires it to be non-null.
     */
    private LegalDocumentArgs params;
    private final String screenName = "ShowWebFragment";

    static {
        $stable = 8;
    }

    public static final Fragment newInstance(LegalDocumentArgs params) {
        return Companion.newInstance(params);
    }

    @Override
    protected String getLogTag() {
        return screenName;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        onSearchSubmitted();
        // The key must match the one Factory.newInstance writes; when the key is absent, the
        // default "{}" is parsed instead.
        String json = requireArguments().getString("extra_auth_web_view_params",
                "{}");
        params = JsonUtils.getGson().fromJson(json, LegalDocumentArgs.class);
        // A null parse result asks the activity to navigate back.
        if (params == null) {
            requireActivity().onBackPressed();
        }

        // Root content of the ComposeView: reads title and url from params and calls ShowWebInfo
        // with a WebLegalViewModel wrapping a WebPageSource for that url. It skips its body when
        // the composer is skipping and its flags masked by 11 equal 2.
        final class ScreenContent extends Lambda implements Function2 {
            public final void invoke(Composer composer, int i) {
                if ((i & 11) != 2 || !composer.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-862102512, i, -1, "com.mirotra.customer.core.legal.fragments.ShowLegalInfoFragment.onCreateView.<anonymous>.<anonymous> (ShowLegalInfoFragment.kt:59)");
                    }
                    ShowWebFragment fragment = ShowWebFragment.this;
                    LegalDocumentArgs params = fragment.params;
                    // Both params and its fields are checked for null, so a params object without
                    // title or url throws here during composition.
                    Intrinsics.checkNotNull(params);
                    String string = params.title;
                    Intrinsics.checkNotNullExpressionValue(string, "params!!.title");
                    LegalDocumentArgs params2 = ShowWebFragment.this.params;
                    Intrinsics.checkNotNull(params2);
                    String string2 = params2.url;
                    Intrinsics.checkNotNullExpressionValue(string2, "params!!.url");
                    fragment.ShowWebInfo(string, new WebLegalViewModel(new WebPageSource(string2)), composer, 576);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    composer.skipToGroupEnd();
                }
            }

            ScreenContent() {
                super(2);
            }

            @Override
            public Object invoke(Object object, Object object2) {
                invoke(
                        (Composer) object,
                        ((Number) object2).intValue()
                );
                return Unit.INSTANCE;
            }
        }

        ComposeView composeView = new ComposeView(requireContext(), null, 0, 6, null);
        // The composition is disposed when the lifecycle of the view tree this ComposeView is
        // attached to is destroyed, so it follows the fragment's view lifecycle.
        composeView.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed.INSTANCE);

        // The lambda key given here is the same number ScreenContent uses in its trace start.
        composeView.setContent(ComposableLambdaKt.composableLambdaInstance(-862102512, true, new ScreenContent()));
        return composeView;
    }

    /**
     * Chooses what to show from the view model: the title progress screen while getLegalText is
     * empty, the scrollable text with the OK button once it has content, and an error dialog
     * whenever getLoading is true. The first two conditions are exclusive, so one of them is
     * always visible, while the error block can appear together with either. Unlike TextHtml it
     * never checks for skipping, so each recomposition re-evaluates all three blocks and
     * re-registers the side effect.
     */
    public final void ShowWebInfo(
            final String title,
            final WebLegalViewModel viewModel,
            Composer composer,
            final int i
    ) {
        final class LoadingContent extends Lambda implements Function3 {
            /**
             * Draws the error dialog through AlertDialogComposables.Error with the activity and
             * the network-connection message; it has no skip check, so it runs whenever its
             * AnimatedVisibility composes it.
             */
            public final void drawError(AnimatedVisibilityScope $this$AnimatedVisibility, Composer $composer, int $changed) {
                Intrinsics.checkNotNullParameter($this$AnimatedVisibility, "$this$AnimatedVisibility");
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventStart(2013608261, $changed, -1, "com.mirotra.customer.core.legal.fragments.ShowLegalInfoFragment.ShowWebInfo.<anonymous> (ShowLegalInfoFragment.kt:136)");
                }
                AlertDialogComposables alertDialogComposables = AlertDialogComposables.INSTANCE;
                FragmentActivity requireActivity = ShowWebFragment.this.requireActivity();
                Intrinsics.checkNotNullExpressionValue(requireActivity, "requireActivity()");
                alertDialogComposables.Error(requireActivity, StringResources_androidKt.stringResource(R.string.please_check_network_connection, $composer, 0), $composer, 392);
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventEnd();
                }
            }

            LoadingContent() {
                super(3);
            }

            @Override
            public Object invoke(Object object, Object object2, Object object3) {
                drawError(
                        (AnimatedVisibilityScope) object,
                        (Composer) object2,
                        ((Number) object3).intValue()
                );
                return Unit.INSTANCE;
            }
        }

        // Restart callback: re-invokes ShowWebInfo with the same title and view model when Compose
        // recomposes this scope alone, passing the outer flags through updateChangedFlags.
        final class InfoUpdate extends Lambda implements Function2 {
            public final void update(Composer $composer, int $changed) {
                ShowWebFragment.this.ShowWebInfo(title, viewModel, $composer, RecomposeScopeImplKt.updateChangedFlags(i | 1));
            }

            InfoUpdate() {
                super(2);
            }

            @Override
            public Object invoke(Object object, Object object2) {
                update(
                        (Composer) object,
                        ((Number) object2).intValue()
                );
                return Unit.INSTANCE;
            }
        }

        // The startRestartGroup here must be paired with the endRestartGroup below before
        // returning; an early return in between would leave the composer's groups unbalanced.
        composer = composer.startRestartGroup(-127733515);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-127733515, i, -1, "com.mirotra.customer.core.legal.fragments.ShowLegalInfoFragment.ShowWebInfo (ShowLegalInfoFragment.kt:109)");
        }

        // Remembered at this level and handed to WebContent, so the scroll position survives when
        // the text block is hidden and shown again by its AnimatedVisibility.
        ScrollState scrollState = ScrollKt.rememberScrollState(0, composer, 0, 1);

        // Progress Inicial
        AnimatedVisibilityKt.AnimatedVisibility(viewModel.getLegalText().length() == 0, null, null,
                null, null, ComposableLambdaKt.composableLambda(composer, -940230195, true,
                        new TitleContent(title, i)), composer, 196608, 30);
        // Legal text
        AnimatedVisibilityKt.AnimatedVisibility(viewModel.getLegalText().length() > 0, null,
                EnterExitTransitionKt.fadeIn$default(null, 0.0f, 3, null),
                EnterExitTransitionKt.fadeOut$default(null, 0.0f, 3, null), null,
                ComposableLambdaKt.composableLambda(composer, 1290317828, true,
                        new WebContent(scrollState, ShowWebFragment.this, viewModel)), composer,
                200064, 18);
        // Network error
        AnimatedVisibilityKt.AnimatedVisibility(viewModel.getLoading(), null, null, null, null,
                ComposableLambdaKt.composableLambda(composer, 2013608261, true,
                        new LoadingContent()), composer, 196608, 30);

        // SideEffect runs after every successful composition of ShowWebInfo, so loadLegalInfo is
        // called on the first composition and again on each recomposition of this function.
        EffectsKt.SideEffect(new OnRetry(viewModel), composer, 0);

        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        ScopeUpdateScope endRestartGroup = composer.endRestartGroup();
        // A null scope means nothing read here can invalidate this group, so no restart callback
        // is registered.
        if (endRestartGroup != null) {
            endRestartGroup.updateScope(new InfoUpdate());
        }
    }

    /**
     * Full-width OK button coloured with the accent background and text_primary_inverse content;
     * tapping it calls onBackPressed on the activity. The modifier chain applies padding before
     * clip and height, so the 50 dp rounded area sits inside 20 dp horizontal and 8 dp vertical
     * padding, giving 8 + 50 + 8 = 66 dp of total height.
     */
    public final void ButtonOk(Composer composer, final int i) {
        final class BackClick extends Lambda implements Function0 {
            public final void navigateBack() {
                ShowWebFragment.this.requireActivity().onBackPressed();
            }

            BackClick() {
                super(0);
            }

            @Override
            public Object invoke() {
                navigateBack();
                return Unit.INSTANCE;
            }
        }

        final class ButtonContent extends Lambda implements Function3 {
            public final void drawButton(RowScope $this$Button, Composer composer, int $changed) {
                Intrinsics.checkNotNullParameter($this$Button, "$this$Button");
                // Skips the label when the composer is skipping and the flags masked by 81 equal
                // 16.
                if (($changed & 81) != 16 || !composer.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(1657763214, $changed, -1, "com.mirotra.customer.core.legal.fragments.ShowLegalInfoFragment.ButtonOk.<anonymous> (ShowLegalInfoFragment.kt:105)");
                    }
                    // The label comes from the fragment's getString rather than stringResource, so
                    // it is read through the fragment's context on each composition of the label
                    // and needs the fragment to be attached.
                    TextKt.Text(getString(R.string.ok_button_text), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    composer.skipToGroupEnd();
                }
            }

            ButtonContent() {
                super(3);
            }

            @Override
            public Object invoke(Object object, Object object2, Object object3) {
                drawButton(
                        (RowScope) object,
                        (Composer) object2,
                        ((Number) object3).intValue()
                );
                return Unit.INSTANCE;
            }
        }

        // Restart callback: re-invokes ButtonOk with the outer flags passed through
        // updateChangedFlags when this scope alone is recomposed.
        final class ButtonUpdate extends Lambda implements Function2 {
            public final void update(Composer composer, int $changed) {
                ShowWebFragment.this.ButtonOk(composer, RecomposeScopeImplKt.updateChangedFlags(i | 1));
            }

            ButtonUpdate() {
                super(2);
            }

            @Override
            public Object invoke(Object object, Object object2) {
                update(
                        (Composer) object,
                        ((Number) object2).intValue()
                );
                return Unit.INSTANCE;
            }
        }

        composer = composer.startRestartGroup(208093054);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(208093054, i, -1, "com.mirotra.customer.core.legal.fragments.ShowLegalInfoFragment.ButtonOk (ShowLegalInfoFragment.kt:93)");
        }

        ButtonKt.Button(new BackClick(),
                SizeKt.height(ClipKt.clip(PaddingKt.padding(SizeKt.fillMaxWidth$default(Modifier.Companion, 0.0f, 1, null), Dp.constructor(20), Dp.constructor(8), Dp.constructor(20), Dp.constructor(8)), RoundedCornerShapeKt.RoundedCornerShape(Dp.constructor(20))), Dp.constructor(50)), false, null, null, null, null,
                ButtonDefaults.INSTANCE.buttonColors(ColorResources_androidKt.colorResource(R.color.accent, composer, 0), ColorResources_androidKt.colorResource(R.color.text_primary_inverse, composer, 0), 0L, 0L, composer, ButtonDefaults.$stable << 12, 12), null, ComposableLambdaKt.composableLambda(composer, 1657763214, true,
                        new ButtonContent()), composer, 805306368, 380);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        ScopeUpdateScope endRestartGroup = composer.endRestartGroup();
        if (endRestartGroup != null) {
            endRestartGroup.updateScope(new ButtonUpdate());
        }
    }

    /**
     * Draws text as HTML through HtmlText inside DisableSelection, so the text cannot be selected
     * even when an ancestor SelectionContainer is present.
     */
    public final void TextHtml(final String text, Composer composer, final int i) {
        final class HtmlUpdate extends Lambda implements Function2 {
            public final void update(Composer $composer, int $changed) {
                ShowWebFragment.this.TextHtml(text, $composer, RecomposeScopeImplKt.updateChangedFlags(i | 1));
            }

            HtmlUpdate() {
                super(2);
            }

            @Override
            public Object invoke(Object object, Object object2) {
                update(
                        (Composer) object,
                        ((Number) object2).intValue()
                );
                return Unit.INSTANCE;
            }
        }

        composer = composer.startRestartGroup(-1879354185);
        // $dirty starts from the caller's flags; when the bits of i masked by 14 are all zero, the
        // composer is asked whether text changed, adding 4 if it did and 2 if not. Example with i
        // = 0: unchanged text gives $dirty = 2, and 2 & 11 = 2, so the body is skipped while the
        // composer is skipping; changed text gives 4, and 4 & 11 = 0, so HtmlText is composed
        // again.
        int $dirty = i;
        if ((i & 14) == 0) {
            $dirty |= composer.changed(text) ? 4 : 2;
        }
        if (($dirty & 11) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1879354185, i, -1, "com.mirotra.customer.core.legal.fragments.ShowLegalInfoFragment.TextHtml (ShowLegalInfoFragment.kt:82)");
            }

            // A new HtmlText is created on each pass that is not skipped, carrying the current
            // text.
            SelectionContainerKt.DisableSelection(ComposableLambdaKt.composableLambda(composer, -634653754, true,
                    new HtmlText(text)), composer, 6);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        ScopeUpdateScope endRestartGroup = composer.endRestartGroup();
        if (endRestartGroup != null) {
            endRestartGroup.updateScope(new HtmlUpdate());
        }
    }

    /**
     * Builds a ShowWebFragment whose only argument is the JSON form of the given
     * LegalDocumentArgs, stored under the key onCreateView reads back.
     */
    public static final class Factory {
        private Factory() {
        }

        public final Fragment newInstance(final LegalDocumentArgs params) {
            // params must be non-null; a null throws before any fragment is created.
            Intrinsics.checkNotNullParameter(params, "params");
            Fragment fragment = new ShowWebFragment();
            Bundle args = new Bundle();
            args.putString("extra_auth_web_view_params", JsonUtils.getGson().toJson(params));
            fragment.setArguments(args);
            return fragment;
        }

        /**
         * Lets the outer class create the single Factory through Factory(null) while the
         * no-argument constructor stays private.
         */
        public Factory(DefaultConstructorMarker defaultConstructorMarker) {
           this();
        }
    }
}
