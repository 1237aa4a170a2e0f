/*
 * Runs RecyclerView item animations in batches. RecyclerView first calls animateRemove,
 * animateAdd, animateMove and animateChange, which only queue holders in the pending lists.
 * runPendingAnimations then starts removals, moves and additions together and moves each holder to
 * a running list. The listeners take holders off the running lists as each animation ends, and
 * report the whole animator finished once every list is empty. endAnimation and endAnimations cut
 * this short, put views back to rest and report the holders finished to RecyclerView.
 */
package com.mirotra.customer.core.common.misc;

import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import java.util.ArrayList;
import java.util.List;

/**
 * Item animator whose subclasses say how a row appears (prepareAddState, animateAddImpl) and
 * disappears (animateRemoveImpl); rows of one batch start one after another by their index.
 * Moved rows slide to their new place; changed rows are not animated.
 */
public abstract class BaseItemAnimator extends SimpleItemAnimator {

    /**
     * Used for the move animations; protected so subclasses can use the same curve for adds and
     * removes.
     */
    protected Interpolator interpolator = new LinearInterpolator();

    /**
     * Holders queued by animate* calls and not yet started; runPendingAnimations drains them.
     */
    private final List<RecyclerView.ViewHolder> pendingRemovals = new ArrayList<>();
    private final List<RecyclerView.ViewHolder> pendingAdditions = new ArrayList<>();
    private final List<MoveInfo> pendingMoves = new ArrayList<>();
    /**
     * Holders whose animation has started; each is removed only by its listener's onAnimationEnd.
     */
    private final List<RecyclerView.ViewHolder> runningRemovals = new ArrayList<>();
    private final List<RecyclerView.ViewHolder> runningAdditions = new ArrayList<>();
    private final List<RecyclerView.ViewHolder> runningMoves = new ArrayList<>();

    /**
     * Without change animations, RecyclerView keeps the same holder for an updated row, so
     * animateChange receives one holder twice and treats it as a move.
     */
    public BaseItemAnimator() {
        setSupportsChangeAnimations(false);
    }

    protected abstract void animateAddImpl(RecyclerView.ViewHolder holder, int index);

    protected abstract void animateRemoveImpl(RecyclerView.ViewHolder holder, int index);

    /**
     * Puts a row that is about to be added where animateAddImpl starts it from.
     */
    protected void prepareAddState(RecyclerView.ViewHolder holder) {
    }

    /**
     * How long the add of the row at this index in its batch waits.
     */
    protected long getAddDelay(int index) {
        // Staggers rows by a quarter of the duration each: with a 120 ms add duration, indexes 0,
        // 1 and 2 wait 0, 30 and 60 ms.
        return Math.abs(index * getAddDuration() / 4);
    }

    protected long getRemoveDelay(int index) {
        return Math.abs(index * getRemoveDuration() / 4);
    }

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        // Stops anything already running on this holder first, so one holder is never queued
        // twice.
        endAnimation(holder);
        pendingRemovals.add(holder);
        return true;
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        endAnimation(holder);
        // Puts the view in its start state now, before layout shows it, so it does not flash in
        // its final place.
        prepareAddState(holder);
        pendingAdditions.add(holder);
        return true;
    }

    @Override
    public boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        View view = holder.itemView;
        // Adds the current translation, so a move that is cut off mid-way continues from where the
        // view is drawn. The translation is read before endAnimation, because endAnimation resets
        // it to zero for a queued move.
        int startX = fromX + (int) view.getTranslationX();
        int startY = fromY + (int) view.getTranslationY();
        endAnimation(holder);
        int deltaX = toX - startX;
        int deltaY = toY - startY;
        // A zero offset needs no animation: the holder is reported finished right away, and false
        // tells RecyclerView nothing was queued.
        if (deltaX == 0 && deltaY == 0) {
            dispatchMoveFinished(holder);
            return false;
        }
        // Shifts the view back by the offset so it still appears at its old place. For example,
        // fromY 100 with translation -20 gives startY 80; with toY 200, deltaY is 120, so
        // translationY becomes -120 and the view sits at 80 until it animates to 0.
        view.setTranslationX(-deltaX);
        view.setTranslationY(-deltaY);
        pendingMoves.add(new MoveInfo(holder));
        return true;
    }

    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder,
                                 int fromLeft, int fromTop, int toLeft, int toTop) {
        // The same holder on both sides means the row only moved or changed in place, so it is
        // animated as a move.
        if (oldHolder == newHolder) {
            return animateMove(oldHolder, fromLeft, fromTop, toLeft, toTop);
        }
        // Distinct holders are not animated: both are reported finished at once, and newHolder may
        // be null.
        dispatchChangeFinished(oldHolder, true);
        if (newHolder != null) {
            dispatchChangeFinished(newHolder, false);
        }
        return false;
    }

    @Override
    public void runPendingAnimations() {
        // Works on copies and clears the queues first, so an endAnimation or a new queued holder
        // during the subclass calls does not disturb these loops.
        List<RecyclerView.ViewHolder> removals = new ArrayList<>(pendingRemovals);
        List<MoveInfo> moves = new ArrayList<>(pendingMoves);
        List<RecyclerView.ViewHolder> additions = new ArrayList<>(pendingAdditions);
        pendingRemovals.clear();
        pendingMoves.clear();
        pendingAdditions.clear();
        // The loop index is the holder's place in this batch, which subclasses pass to
        // getRemoveDelay or getAddDelay to stagger the rows.
        for (int i = 0; i < removals.size(); i++) {
            runningRemovals.add(removals.get(i));
            animateRemoveImpl(removals.get(i), i);
        }
        for (MoveInfo move : moves) {
            RecyclerView.ViewHolder holder = move.holder;
            runningMoves.add(holder);
            // Slides from the offset set in animateMove back to zero, with no delay, alongside the
            // removals and additions.
            ViewCompat.animate(holder.itemView)
                    .translationX(0)
                    .translationY(0)
                    .setDuration(getMoveDuration())
                    .setInterpolator(interpolator)
                    .setStartDelay(0)
                    .setListener(new MoveAnimationListener(holder))
                    .start();
        }
        for (int i = 0; i < additions.size(); i++) {
            runningAdditions.add(additions.get(i));
            animateAddImpl(additions.get(i), i);
        }
    }

    @Override
    public void endAnimation(@NonNull RecyclerView.ViewHolder holder) {
        // Cancelling runs the listener's onAnimationCancel, which resets the view.
        ViewCompat.animate(holder.itemView).cancel();
        // Only a holder still waiting is reset and reported here; each queue is checked, because
        // one holder may sit in more than one.
        if (pendingRemovals.remove(holder)) {
            resetView(holder.itemView);
            dispatchRemoveFinished(holder);
        }
        if (pendingAdditions.remove(holder)) {
            resetView(holder.itemView);
            dispatchAddFinished(holder);
        }
        // Walks backwards, so removing by index never skips the next entry.
        for (int i = pendingMoves.size() - 1; i >= 0; i--) {
            if (pendingMoves.get(i).holder == holder) {
                pendingMoves.remove(i);
                resetView(holder.itemView);
                dispatchMoveFinished(holder);
            }
        }
        // Reports the whole animator finished when this was the last thing pending or running.
        dispatchFinishedWhenDone();
    }

    @Override
    public void endAnimations() {
        // Iterates over copies, because endAnimation removes from the lists being walked.
        for (RecyclerView.ViewHolder holder : new ArrayList<>(pendingRemovals)) {
            endAnimation(holder);
        }
        for (RecyclerView.ViewHolder holder : new ArrayList<>(pendingAdditions)) {
            endAnimation(holder);
        }
        for (MoveInfo move : new ArrayList<>(pendingMoves)) {
            endAnimation(move.holder);
        }
        List<RecyclerView.ViewHolder> running = new ArrayList<>(runningRemovals);
        running.addAll(runningAdditions);
        running.addAll(runningMoves);
        for (RecyclerView.ViewHolder holder : running) {
            ViewCompat.animate(holder.itemView).cancel();
        }
        // Reported every time, even when nothing was running.
        dispatchAnimationsFinished();
    }

    @Override
    public boolean isRunning() {
        return !pendingRemovals.isEmpty() || !pendingAdditions.isEmpty() || !pendingMoves.isEmpty()
                || !runningRemovals.isEmpty() || !runningAdditions.isEmpty() || !runningMoves.isEmpty();
    }

    /**
     * Called after every finished holder, so RecyclerView hears of the end of the batch exactly
     * when the last list empties.
     */
    private void dispatchFinishedWhenDone() {
        if (!isRunning()) {
            dispatchAnimationsFinished();
        }
    }

    /**
     * Restores the values this class and its listeners change, so a recycled view is shown fully
     * opaque and in place.
     */
    private static void resetView(View view) {
        view.setAlpha(1f);
        view.setTranslationX(0f);
        view.setTranslationY(0f);
    }

    private static final class MoveInfo {
        final RecyclerView.ViewHolder holder;

        MoveInfo(RecyclerView.ViewHolder holder) {
            this.holder = holder;
        }
    }

    /**
     * Ends the add of a row: tells the RecyclerView when it starts and finishes.
     */
    protected class AddAnimationListener implements ViewPropertyAnimatorListener {
        private final RecyclerView.ViewHolder holder;

        public AddAnimationListener(RecyclerView.ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onAnimationStart(@NonNull View view) {
            dispatchAddStarting(holder);
        }

        @Override
        public void onAnimationEnd(@NonNull View view) {
            // Clears the listener from the view's animator, so a later animation on the same view
            // does not call this one again.
            ViewCompat.animate(view).setListener(null);
            resetView(view);
            runningAdditions.remove(holder);
            dispatchAddFinished(holder);
            dispatchFinishedWhenDone();
        }

        @Override
        public void onAnimationCancel(@NonNull View view) {
            resetView(view);
        }
    }

    /**
     * Ends the removal of a row, putting the view back for reuse.
     */
    protected class RemoveAnimationListener implements ViewPropertyAnimatorListener {
        private final RecyclerView.ViewHolder holder;

        public RemoveAnimationListener(RecyclerView.ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onAnimationStart(@NonNull View view) {
            dispatchRemoveStarting(holder);
        }

        @Override
        public void onAnimationEnd(@NonNull View view) {
            // Same order as the add listener: detach, reset, drop from the running list, report
            // the holder, then check for the end of all animations.
            ViewCompat.animate(view).setListener(null);
            resetView(view);
            runningRemovals.remove(holder);
            dispatchRemoveFinished(holder);
            dispatchFinishedWhenDone();
        }

        @Override
        public void onAnimationCancel(@NonNull View view) {
            resetView(view);
        }
    }

    /**
     * Ends a slide started by runPendingAnimations; it is private, because only this class starts
     * moves.
     */
    private class MoveAnimationListener implements ViewPropertyAnimatorListener {
        private final RecyclerView.ViewHolder holder;

        MoveAnimationListener(RecyclerView.ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onAnimationStart(@NonNull View view) {
            dispatchMoveStarting(holder);
        }

        @Override
        public void onAnimationEnd(@NonNull View view) {
            ViewCompat.animate(view).setListener(null);
            resetView(view);
            runningMoves.remove(holder);
            dispatchMoveFinished(holder);
            dispatchFinishedWhenDone();
        }

        @Override
        public void onAnimationCancel(@NonNull View view) {
            resetView(view);
        }
    }
}
