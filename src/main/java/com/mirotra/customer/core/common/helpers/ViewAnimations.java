/*
 * Fades views in and out with view animations and sets text or animated vector drawables on them.
 * The fades skip work when the view is already in the target state, set visibility at a fixed
 * point of the animation and run an optional callback: fadeIn calls it when the animation starts,
 * the other fades when it ends. fadeIn and fadeOut load fixed fade resources, and the
 * WithAnimation variants take the animation resource from the caller.
 */
package com.mirotra.customer.core.common.helpers;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import com.yumasoft.ypos.tashkent.customer.R;

import rx.functions.Action0;

public class ViewAnimations {

    public static void fadeIn(View view, @Nullable final Action0 callback) {
        // A visible view with no animation attached is left alone; a visible view that still has
        // an animation, such as a running fade-out, gets the fade-in.
        if (view.getVisibility() == View.VISIBLE && view.getAnimation() == null) {
            return;
        }
        Animation fadeIn = AnimationUtils.loadAnimation(view.getContext(), R.anim.new_fade_in);
        fadeIn.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // The view becomes visible only once the animation starts, and the callback runs
                // at that moment, before the fade has finished.
                view.setVisibility(View.VISIBLE);
                if (callback != null) {
                    callback.call();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
        view.startAnimation(fadeIn);
    }

    public static void fadeInWithAnimation(View view, @Nullable final Action0 callback, int animate) {
        // Same skip rule as fadeIn, but the animation resource comes from the caller.
        if (view.getVisibility() == View.VISIBLE && view.getAnimation() == null) {
            return;
        }
        Animation fadeIn = AnimationUtils.loadAnimation(view.getContext(), animate);
        fadeIn.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Unlike fadeIn, the callback waits until the animation has ended.
                if (callback != null) {
                    callback.call();
                }
            }
        });
        view.startAnimation(fadeIn);
    }

    public static void fadeOut(View view, @Nullable final Action0 callback) {
        view.clearAnimation();
        // clearAnimation has already run, so getAnimation() is null at this check and only a GONE
        // visibility makes the method return; any running animation, such as a fade-in, is cut
        // off.
        if(view.getVisibility() == View.GONE && view.getAnimation()==null) {
            return;
        }
        Animation fadeOut = AnimationUtils.loadAnimation(view.getContext(), R.anim.new_fade_out);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // GONE is set only at the end, so the view keeps its place in the layout while it
                // fades.
                view.setVisibility(View.GONE);
                if (callback != null) {
                    callback.call();
                }
            }
        });
        view.startAnimation(fadeOut);
    }

    public static void fadeOutWithAnimation(View view, @Nullable final Action0 callback, int animate) {
        view.clearAnimation();
        // As in fadeOut, the animation was just cleared, so only a GONE visibility causes the
        // early return.
        if(view.getVisibility() == View.GONE && view.getAnimation()==null) {
            return;
        }
        Animation fadeOut = AnimationUtils.loadAnimation(view.getContext(), animate);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The view leaves the layout only after the caller's animation ends, and only then
                // does the callback run.
                view.setVisibility(View.GONE);
                if (callback != null) {
                    callback.call();
                }
            }
        });
        view.startAnimation(fadeOut);
    }

    public static void setTextWithAnimation(TextView view, int animate, int text) {
        // The animation starts and the new text is set right away; animate is an animation
        // resource id and text a string resource id.
        Animation fadeOut = AnimationUtils.loadAnimation(view.getContext(), animate);
        view.startAnimation(fadeOut);
        view.setText(view.getContext().getString(text));
    }

    public static void setAnimatedDrawable(@DrawableRes int iconResid, ImageView ivLoading) {
        AnimatedVectorDrawableCompat animatedDrawable = AnimatedVectorDrawableCompat.create(ivLoading.getContext(), iconResid);
        // create returns null when the resource cannot be loaded as an animated vector; the image
        // is then left unchanged and the failure is logged rather than thrown.
        if (animatedDrawable != null) {
            ivLoading.setImageDrawable(animatedDrawable);
            animatedDrawable.start();
        } else {
            Logger.logException(new NullPointerException("animated drawable null"));
        }
    }
}
