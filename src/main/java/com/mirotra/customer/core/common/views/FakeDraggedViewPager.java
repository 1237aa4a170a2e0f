/*
 * trackTouch updates the touched flag from both onInterceptTouchEvent and onTouchEvent, since a
 * gesture may reach either. beginFakeDrag reads that flag. fakeDragBy and endFakeDrag check
 * isFakeDragging, so a caller may keep stepping or ending after a drag was refused or already
 * finished.
 */
package com.mirotra.customer.core.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A pager that pages on its own by fake drags: a drag is only started while the user is not
 * touching it, and drag steps and ends that come after it stopped are ignored instead of failing.
 */
public class FakeDraggedViewPager extends ViewPager {

    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL; moves and other actions leave it as
     * it is.
     */
    private boolean touched;

    public FakeDraggedViewPager(Context context) {
        super(context);
    }

    public FakeDraggedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        trackTouch(event);
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        trackTouch(event);
        return super.onTouchEvent(event);
    }

    private void trackTouch(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            touched = true;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touched = false;
        }
    }

    @Override
    public boolean beginFakeDrag() {
        // Returns false while touched, without an adapter, or with fewer than two pages; for
        // example, a one-page adapter never starts a drag. Because of short-circuiting, super
        // starts a drag only when all three checks pass.
        return !touched && getAdapter() != null && getAdapter().getCount() > 1 && super.beginFakeDrag();
    }

    @Override
    public void fakeDragBy(float xOffset) {
        if (isFakeDragging()) {
            super.fakeDragBy(xOffset);
        }
    }

    @Override
    public void endFakeDrag() {
        if (isFakeDragging()) {
            super.endFakeDrag();
        }
    }
}
