/*
 * Keeps one current state and, on each change, makes visible exactly the blocks of that state
 * while hiding every other block the Builder was given, including the overlay loading block, which
 * no state shows. All the public show and hide methods funnel into switchTo, which ignores a
 * request for the state already held. init and reset clear the state first, so the next call
 * always runs. Animations play only when the call asks for them and the matching resource id is
 * non-zero, and blocks left null in the Builder are skipped throughout.
 */
package com.mirotra.customer.core.common.helpers;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Switches a screen between its loading, content, error and empty blocks (and the extra blocks
 * some screens have): the block of the state is shown, the others hidden, fading when the Builder
 * was given animations. Built through {@link Builder}.
 */
public class ViewStateController {

    /**
     * STATE_NONE means no block has been chosen yet; every target state differs from it, so the
     * first switch always runs.
     */
    private static final int STATE_NONE = 0;
    private static final int STATE_LOADING = 1;
    private static final int STATE_CONTENT = 2;
    private static final int STATE_ERROR = 3;
    private static final int STATE_EMPTY = 4;
    private static final int STATE_ADDITIONAL = 5;
    private static final int STATE_LIST = 6;

    private final View loadingView;
    private final View contentView;
    private final View errorView;
    private final View emptyView;
    private final View additionalView;
    private final View listView;
    private final View checkoutView;
    private final View overlayLoadingView;
    private final int inAnimation;
    private final int outAnimation;
    private final boolean animated;
    /**
     * Starts as STATE_NONE, so isLoading() and isContentShown() both report false until the first
     * switch.
     */
    private int state = STATE_NONE;

    private ViewStateController(Builder builder) {
        loadingView = builder.loadingView;
        contentView = builder.contentView;
        errorView = builder.errorView;
        emptyView = builder.emptyView;
        additionalView = builder.additionalView;
        listView = builder.listView;
        checkoutView = builder.checkoutView;
        overlayLoadingView = builder.overlayLoadingView;
        inAnimation = builder.inAnimation;
        outAnimation = builder.outAnimation;
        animated = builder.animated;
    }

    /**
     * The first state of the screen: loading, shown at once.
     */
    public void init() {
        // Clearing first makes the loading switch run even if loading was already the state, and
        // it runs without animation so loading shows at once.
        state = STATE_NONE;
        switchTo(STATE_LOADING, false);
    }

    /**
     * Forgets the state and hides every block, so the next show starts afresh.
     */
    public void reset() {
        // With the state back at NONE, the next show call redraws its blocks, animated or not as
        // the Builder set.
        state = STATE_NONE;
        // Clearing the animation stops any fade still running before the view goes GONE.
        for (View view : allViews()) {
            view.clearAnimation();
            view.setVisibility(View.GONE);
        }
    }

    public void showLoading() {
        switchTo(STATE_LOADING, animated);
    }

    public void showContent() {
        switchTo(STATE_CONTENT, animated);
    }

    public void showError() {
        switchTo(STATE_ERROR, animated);
    }

    public void showEmpty() {
        switchTo(STATE_EMPTY, animated);
    }

    public void showAdditional() {
        switchTo(STATE_ADDITIONAL, animated);
    }

    public void showList() {
        switchTo(STATE_LIST, animated);
    }

    /**
     * Shows the loading block.
     */
    public void show() {
        showLoading();
    }

    /**
     * Hides the loading block, showing the content.
     */
    public void hide() {
        hideLoading();
    }

    /**
     * Loading is left by showing the content, so hide(), hideLoading() and refresh() all end in
     * the content state.
     */
    public void hideLoading() {
        showContent();
    }

    /**
     * Shows the content with the data just bound.
     */
    public void refresh() {
        showContent();
    }

    public boolean isLoading() {
        return state == STATE_LOADING;
    }

    public boolean isContentShown() {
        return state == STATE_CONTENT;
    }

    private void switchTo(int newState, boolean animate) {
        // Repeating the current state does nothing, so calling showContent() twice never restarts
        // the fade.
        if (state == newState) {
            return;
        }
        state = newState;
        List<View> shown = viewsOf(newState);
        // Each given view is visited once; e.g. in the content state with a checkout block,
        // content and checkout are shown while loading, error, empty, additional, list and overlay
        // are hidden.
        for (View view : allViews()) {
            if (shown.contains(view)) {
                showView(view, animate);
            } else {
                hideView(view, animate);
            }
        }
    }

    /**
     * Content is the only state with two blocks; NONE or an unknown value yields an empty list,
     * which would hide everything.
     */
    private List<View> viewsOf(int state) {
        List<View> views = new ArrayList<>();
        switch (state) {
            case STATE_LOADING:
                add(views, loadingView);
                break;
            case STATE_CONTENT:
                add(views, contentView);
                add(views, checkoutView);
                break;
            case STATE_ERROR:
                add(views, errorView);
                break;
            case STATE_EMPTY:
                add(views, emptyView);
                break;
            case STATE_ADDITIONAL:
                add(views, additionalView);
                break;
            case STATE_LIST:
                add(views, listView);
                break;
            default:
                break;
        }
        return views;
    }

    /**
     * Lists every non-null block once; the overlay appears only here, so every switch hides it.
     */
    private List<View> allViews() {
        List<View> views = new ArrayList<>();
        add(views, loadingView);
        add(views, contentView);
        add(views, errorView);
        add(views, emptyView);
        add(views, additionalView);
        add(views, listView);
        add(views, checkoutView);
        add(views, overlayLoadingView);
        return views;
    }

    private static void add(List<View> views, View view) {
        // Null blocks are dropped, and a view given for two roles is kept once, so switchTo never
        // both shows and hides the same view in one pass.
        if (view != null && !views.contains(view)) {
            views.add(view);
        }
    }

    private void showView(View view, boolean animate) {
        // An already visible view is left alone, so a running or finished fade-in is not
        // restarted.
        if (view.getVisibility() == View.VISIBLE) {
            return;
        }
        // Clearing first cancels a fade-out still attached to the view before it becomes visible.
        view.clearAnimation();
        view.setVisibility(View.VISIBLE);
        if (animate && inAnimation != 0) {
            view.startAnimation(AnimationUtils.loadAnimation(view.getContext(), inAnimation));
        }
    }

    private void hideView(View view, boolean animate) {
        // Views that are not visible, INVISIBLE ones included, are just made GONE without any
        // animation.
        if (view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.GONE);
            return;
        }
        view.clearAnimation();
        // The out animation starts before the visibility changes, and the view is set GONE right
        // after in the same call.
        if (animate && outAnimation != 0) {
            Animation animation = AnimationUtils.loadAnimation(view.getContext(), outAnimation);
            view.startAnimation(animation);
        }
        view.setVisibility(View.GONE);
    }

    /**
     * Collects the blocks of a screen and the fade animations. The blocks a screen lacks are left
     * out; animations are on once one is given, unless animated(false) says otherwise.
     */
    public static class Builder {
        private View loadingView;
        private View contentView;
        private View errorView;
        private View emptyView;
        private View additionalView;
        private View listView;
        private View checkoutView;
        private View overlayLoadingView;
        private int inAnimation;
        private int outAnimation;
        /**
         * Defaults to true, so with a non-zero animation resource the show calls fade unless
         * animated(false) was called; init() never animates.
         */
        private boolean animated = true;

        public Builder setLoadingView(View view) {
            loadingView = view;
            return this;
        }

        public Builder setContentView(View view) {
            contentView = view;
            return this;
        }

        public Builder setErrorView(View view) {
            errorView = view;
            return this;
        }

        public Builder setEmptyView(View view) {
            emptyView = view;
            return this;
        }

        /**
         * A further block some screens show instead of the list, e.g. a message with a button.
         */
        public Builder setAdditionalView(View view) {
            additionalView = view;
            return this;
        }

        /**
         * A list shown instead of the content, e.g. the tables of a floor plan as a list.
         */
        public Builder setListView(View view) {
            listView = view;
            return this;
        }

        /**
         * Shown together with the content, e.g. the checkout bar under an order.
         */
        public Builder setCheckoutView(View view) {
            checkoutView = view;
            return this;
        }

        /**
         * A loading overlay over the content; every switch of state hides it.
         */
        public Builder setOverlayLoadingView(View view) {
            overlayLoadingView = view;
            return this;
        }

        /**
         * A value of 0 means no animation for that direction.
         */
        public Builder setInAnimation(int animationRes) {
            inAnimation = animationRes;
            return this;
        }

        public Builder setOutAnimation(int animationRes) {
            outAnimation = animationRes;
            return this;
        }

        public Builder animated(boolean animated) {
            this.animated = animated;
            return this;
        }

        /**
         * These unprefixed and fade-named methods only forward to the set methods, so either
         * spelling gives the same result, and the last call for a field wins.
         */
        public Builder loadingView(View view) {
            return setLoadingView(view);
        }

        public Builder contentView(View view) {
            return setContentView(view);
        }

        public Builder errorView(View view) {
            return setErrorView(view);
        }

        public Builder emptyView(View view) {
            return setEmptyView(view);
        }

        public Builder inAnimation(int animationRes) {
            return setInAnimation(animationRes);
        }

        public Builder outAnimation(int animationRes) {
            return setOutAnimation(animationRes);
        }

        /**
         * These set the same fields as setInAnimation and setOutAnimation; there is only one pair
         * of animations.
         */
        public Builder fadeInAnimation(int animationRes) {
            return setInAnimation(animationRes);
        }

        public Builder fadeOutAnimation(int animationRes) {
            return setOutAnimation(animationRes);
        }

        public Builder setFadeInAnimation(int animationRes) {
            return setInAnimation(animationRes);
        }

        public Builder setFadeOutAnimation(int animationRes) {
            return setOutAnimation(animationRes);
        }

        /**
         * Views are copied into the controller's final fields at build time, so setting a view on
         * the Builder afterwards does not change a controller already built.
         */
        public ViewStateController build() {
            return new ViewStateController(this);
        }
    }
}
