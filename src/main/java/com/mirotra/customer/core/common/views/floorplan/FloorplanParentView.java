/*
 * Wraps a FloorplanView child with one-finger panning and pinch zooming. dispatchTouchEvent claims
 * every touch. onTouchEvent first feeds the ScaleGestureDetector, whose ScaleListener sets
 * scaleInProcess during a pinch so that the same event is not also treated as a drag. Drags move
 * the child by the change in raw screen position. Pinches scale it between 0.5 and 2 and shift it
 * so the focus point stays in place. setFloorplan resets translation and scale for a different
 * plan object, and keeps the listener's accumulated factor in line with the child's current scale.
 */
package com.mirotra.customer.core.common.views.floorplan;

import app.floorplan.FloorPlan;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.MotionEventCompat;

import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.common.misc.Callbacks;
import com.mirotra.customer.core.common.utils.DeviceUtils;
import com.mirotra.customer.core.order.network.dtos.ReservationDto;
import com.yumasoft.ypos.tashkent.customer.R;

import java.util.List;

public class FloorplanParentView extends FrameLayout {

    private static final String LOG_TAG = "FloorplanParentView";

    /**
     * Set by ScaleListener.onScale and cleared at the start of each onTouchEvent, so it only
     * reflects the event being handled.
     */
    private boolean scaleInProcess;
    private final ScaleListener mScaleGestureListener = new ScaleListener();
    private ScaleGestureDetector mScaleDetector;
    /**
     * Raw screen coordinates from the previous drag step, used to compute the delta of each event.
     */
    private int mLastTouchX;
    private int mLastTouchY;

    /**
     * Largest movement per event, in pixels, that is accepted as a drag on either axis; init sets
     * it from 30dp.
     */
    private int maxSwipeDistance;


    // The 'active pointer' is the one currently moving our object.
    private int mActivePointerId = MotionEvent.INVALID_POINTER_ID;

    private FloorplanView floorplanView;

    public FloorplanParentView(Context context) {
        super(context);
        init();
    }

    public FloorplanParentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FloorplanParentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FloorplanParentView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        mScaleDetector = new ScaleGestureDetector(getContext(), mScaleGestureListener);
        maxSwipeDistance = (int) DeviceUtils.dpToPx(getContext(), 30);
    }

    /**
     * Pans the child by a delta. A step above maxSwipeDistance on either axis is logged and
     * dropped rather than applied. For example, with a 90px limit a move of (12, -95) is ignored,
     * while (12, -40) moves the plan.
     */
    private void moveTo(int deltaX, int deltaY) {
        if ((deltaX == 0) && (deltaY == 0)) {
            return;
        }

        if ((Math.abs(deltaX) <= maxSwipeDistance) && (Math.abs(deltaY) <= maxSwipeDistance)) {
            // A zero-duration animation applies the offset at once, adding it to the current
            // translation.
            getFloorplanView().animate().translationXBy(deltaX).translationYBy(deltaY).setDuration(0).start();
        } else {
            Logger.debugWithTag(LOG_TAG, String.format(" too strong touch for moving dx %s dy %s", deltaX, deltaY));
        }
    }

    /**
     * Clamps the accumulated zoom to 0.5..2: 2.4 becomes 2.0, 0.3 becomes 0.5, and 1.2 is
     * unchanged.
     */
    private float normalizeScale(float scaleFactor) {
        float MIN_SCALE = 0.5f;
        float MAX_SCALE = 2.0f;
        scaleFactor = Math.max(MIN_SCALE, Math.min(scaleFactor, MAX_SCALE));
        return scaleFactor;
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent ev) {
        // Children get the event first. Returning true in every case keeps the later events of the
        // gesture coming to this view.
        if (!super.dispatchTouchEvent(ev)) {
            onTouchEvent(ev);
        }

        return true;
    }

    /**
     * Looks the child up by the floorplan id on first use, caches it, and turns on table numbers
     * once at that point. The layout must contain that child before any method here touches it.
     */
    public FloorplanView getFloorplanView() {
        if (floorplanView == null) {
            floorplanView = this.findViewById(R.id.floorplan);
            floorplanView.setShowTableNumbers(true);
        }

        return floorplanView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Let the ScaleGestureDetector inspect all events.
        scaleInProcess = false;
        mScaleDetector.onTouchEvent(ev);

        // A pinch step used this event, so panning is skipped for it.
        if (scaleInProcess) {
            return true;
        }

        final int action = MotionEventCompat.getActionMasked(ev);
        final int pointerIndex = MotionEventCompat.getActionIndex(ev);
        // Raw screen coordinates keep the drag delta independent of where the moving child
        // currently sits.
        final int touchX = Math.round(ev.getRawX());
        final int touchY = Math.round(ev.getRawY());

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                mLastTouchX = touchX;
                mLastTouchY = touchY;
                mActivePointerId = MotionEventCompat.getPointerId(ev, 0);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Pans only while the pointer at index 0 is the tracked one. After each step the
                // last position moves forward, so deltas never add up twice.
                if (mActivePointerId == MotionEventCompat.getPointerId(ev, 0)) {
                    final int deltaX = touchX - mLastTouchX;
                    final int deltaY = touchY - mLastTouchY;
                    moveTo(deltaX, deltaY);
                    mLastTouchX = touchX;
                    mLastTouchY = touchY;
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                mActivePointerId = MotionEvent.INVALID_POINTER_ID;
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {

                final int pointerId = MotionEventCompat.getPointerId(ev, pointerIndex);
                if (pointerId == mActivePointerId) {
                    // Hands tracking to a remaining pointer: index 1 if the first one lifted,
                    // otherwise index 0.
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    mLastTouchX = touchX;
                    mLastTouchY = touchY;
                    mActivePointerId = MotionEventCompat.getPointerId(ev, newPointerIndex);
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                mActivePointerId = MotionEvent.INVALID_POINTER_ID;
                break;
            }
        }

        return true;
    }

    public void setFloorplan(FloorPlan floorPlan, Callbacks callbacks, List<ReservationDto> reservations) {
        mScaleGestureListener.scaleFactor = getFloorplanView().getScaleX();
        // Position and zoom reset only when the plan object is a different one, and scaleFactor
        // always follows the plan's current scale, so the next pinch continues from it.
        if (getFloorplanView().getFloorPlan() != floorPlan) {
            getFloorplanView().setTranslationX(0);
            getFloorplanView().setTranslationY(0);
            getFloorplanView().setScaleX(1);
            getFloorplanView().setScaleY(1);
            mScaleGestureListener.scaleFactor = 1.0f;
        }
        getFloorplanView().setFloorplan(floorPlan, callbacks, reservations);
    }

    public void setSelectedTableId(String tableId) {
        getFloorplanView().setSelectedTableId(tableId);
    }

    // Scales the floor plan around the gesture focus point.
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        /**
         * Accumulated zoom, multiplied by each step's factor and then clamped; setFloorplan
         * resyncs it with the child's scale.
         */
        public float scaleFactor = 1.0f;

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            scaleFactor *= detector.getScaleFactor();
            scaleFactor = normalizeScale(scaleFactor);

            View target = getFloorplanView();
            float focusX = detector.getFocusX();
            float focusY = detector.getFocusY();

            // Width and height are halved in integer arithmetic here, so a width of 401 gives 200.
            float viewCenterX = target.getX() + target.getWidth() / 2;
            float viewCenterY = target.getY() + target.getHeight() / 2;

            // Distance from the focus point to the child's centre in unscaled units. Example:
            // width 400, x 0 and focus 100 give centre 200 and focusCenterX 100. At current scale
            // 1, x1 is 100; at a new scale of 1.5, x2 is 50. The child therefore moves right by
            // 50, and the point under the fingers stays where it was.
            float focusCenterX = target.getWidth() / 2 - (focusX - target.getX());
            float focusCenterY = target.getHeight() / 2 - (focusY - target.getY());

            float x1 = viewCenterX - (focusCenterX * target.getScaleX());
            float x2 = viewCenterX - (focusCenterX * scaleFactor);

            float y1 = viewCenterY - (focusCenterY * target.getScaleY());
            float y2 = viewCenterY - (focusCenterY * scaleFactor);

            target.animate()
                  .scaleX(scaleFactor)
                  .scaleY(scaleFactor)
                  .translationXBy(x1 - x2)
                  .translationYBy(y1 - y2)
                  .setDuration(0)
                  .start();

            // Tells onTouchEvent that this event belonged to a pinch.
            scaleInProcess = true;
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Returning true lets the detector go on to deliver onScale for this gesture.
            return true;
        }
    }
}
