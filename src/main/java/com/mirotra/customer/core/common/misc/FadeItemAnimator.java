/*
 * Animates RecyclerView rows: added rows slide in from the left while fading in, and removed rows
 * fade out where they are. prepareAddState sets the starting offset and transparency, and
 * animateAddImpl animates both back to rest. Timing, interpolator and listeners come from
 * BaseItemAnimator.
 */
package com.mirotra.customer.core.common.misc;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

public class FadeItemAnimator extends BaseItemAnimator {

    public FadeItemAnimator() {
        super();
    }

    @Override
    protected void animateAddImpl(final RecyclerView.ViewHolder holder, int index) {
        ViewCompat.animate(holder.itemView)
                .translationX(0)
                .alpha(1)
                .setDuration(getAddDuration())
                .setInterpolator(interpolator)
                .setListener(new AddAnimationListener(holder))
                .setStartDelay(getAddDelay(index))
                .start();
    }

    @Override
    protected void animateRemoveImpl(final RecyclerView.ViewHolder holder, int index) {
        // Removal changes only alpha, so translationX stays where it is.
        ViewCompat.animate(holder.itemView)
                .alpha(0)
                .setDuration(getRemoveDuration())
                .setInterpolator(interpolator)
                .setListener(new RemoveAnimationListener(holder))
                .setStartDelay(getRemoveDelay(index))
                .start();
    }

    @Override
    protected void prepareAddState(RecyclerView.ViewHolder holder) {
        // Starts one root width left of its slot, e.g. -1080 on a 1080px-wide root, and fully
        // transparent.
        holder.itemView.setTranslationX(-holder.itemView.getRootView().getWidth());
        holder.itemView.setAlpha(0);
    }
}
