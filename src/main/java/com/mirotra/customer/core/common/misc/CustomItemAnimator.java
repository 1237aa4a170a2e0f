/*
 * Animates rows of the modifier list in a RecyclerView, choosing the animation by each row's view
 * type. Modifier-group rows fade in and out through alpha, while every other row slides in from
 * the right edge of the root view and slides out to the left. prepareAddState puts each row at its
 * starting point, and animateAddImpl then animates it back to rest. Durations, interpolator,
 * stagger delays and listeners come from BaseItemAnimator.
 */
package com.mirotra.customer.core.common.misc;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.mirotra.customer.core.store.adapters.ModifierListAdapter;

public class CustomItemAnimator extends BaseItemAnimator {

    public CustomItemAnimator() {
        super();
    }

    @Override
    protected void animateAddImpl(final RecyclerView.ViewHolder holder, int index) {
        // The holder's view type is mapped back to the adapter's ItemType; only
        // ITEM_MODIFIER_GROUP takes the fade branch.
        ModifierListAdapter.ItemType itemType = ModifierListAdapter.ItemType.getById(holder.getItemViewType());
        if (itemType == ModifierListAdapter.ItemType.ITEM_MODIFIER_GROUP) {
            ViewCompat.animate(holder.itemView)
                    .alpha(1f)
                    .setDuration(getAddDuration())
                    .setInterpolator(interpolator)
                    .setListener(new AddAnimationListener(holder))
                    .setStartDelay(getAddDelay(index))
                    .start();
        } else {
            // Slides the row back to its resting x after prepareAddState shifted it one root width
            // to the right.
            ViewCompat.animate(holder.itemView)
                    .translationX(0)
                    .setDuration(getAddDuration())
                    .setInterpolator(interpolator)
                    .setListener(new AddAnimationListener(holder))
                    .setStartDelay(getAddDelay(index))
                    .start();
        }
    }

    @Override
    protected void animateRemoveImpl(final RecyclerView.ViewHolder holder, int index) {
        ModifierListAdapter.ItemType itemType = ModifierListAdapter.ItemType.getById(holder.getItemViewType());
        if (itemType == ModifierListAdapter.ItemType.ITEM_MODIFIER_GROUP) {
            ViewCompat.animate(holder.itemView)
                .alpha(0f)
                .setDuration(getRemoveDuration())
                .setInterpolator(interpolator)
                .setListener(new RemoveAnimationListener(holder))
                .setStartDelay(getRemoveDelay(index))
                .start();
        } else {
            // Moves the row left by the root view's width so it ends just off-screen, e.g. at
            // translationX -1080 on a 1080px-wide root.
            ViewCompat.animate(holder.itemView)
                    .translationX(-holder.itemView.getRootView().getWidth())
                    .setDuration(getRemoveDuration())
                    .setInterpolator(interpolator)
                    .setListener(new RemoveAnimationListener(holder))
                    .setStartDelay(getRemoveDelay(index))
                    .start();
        }
    }

    @Override
    protected void prepareAddState(RecyclerView.ViewHolder holder) {
        ModifierListAdapter.ItemType itemType = ModifierListAdapter.ItemType.getById(holder.getItemViewType());
        if (itemType == ModifierListAdapter.ItemType.ITEM_MODIFIER_GROUP) {
            // Starting state must match animateAddImpl: group rows start transparent, and other
            // rows start offset right by the root width.
            ViewCompat.setAlpha(holder.itemView, 0);
        } else {
            ViewCompat.setTranslationX(holder.itemView, holder.itemView.getRootView().getWidth());
        }
    }
}
