/*
 * Shows a floor plan as a closed floor outline with one TableView child per table that has an id.
 * setFloorplan rebuilds the children and a map keyed by tableId only when the plan is not equal to
 * the current one, and applies reservations on every call. onLayout scales the plan to the
 * available space, centres it, places children in table-list order and rebuilds the outline path.
 * onDraw only paints that path, so drawing depends on a layout having run. Selection and the
 * table-number toggle work through the same map.
 */
package com.mirotra.customer.core.common.views.floorplan;

import app.floorplan.FloorPlan;
import app.floorplan.FloorPlanItem;
import app.floorplan.WallPoint;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.mirotra.customer.core.common.misc.Callbacks;
import com.mirotra.customer.core.common.utils.AppUtils;
import com.mirotra.customer.core.order.network.dtos.ReservationDto;
import com.yumasoft.ypos.tashkent.customer.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class FloorplanView extends ViewGroup {

    private static final String LOG_TAG = "FloorplanView";
    /**
     * Table views keyed by tableId, built in setFloorplan and used for selection, reservations and
     * the text toggle.
     */
    private Map<String, TableView> mTableViewsById;
    private FloorPlan mFloorPlan;
    private Paint floorPaint = new Paint();
    private Paint wallPaint = new Paint();
    private String mSelectedTableId;
    private boolean mShowTableNumbers;

    /**
     * Floor outline in view coordinates, rebuilt on each layout; onDraw fills it and then strokes
     * it on top.
     */
    private Path wallPath = new Path();

    public FloorplanView(Context context) {
        this(context, null);
    }

    public FloorplanView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloorplanView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    public FloorplanView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        init();
    }

    private void init() {
        mTableViewsById = new HashMap<>();

        wallPaint.setStyle(Paint.Style.STROKE);
        wallPaint.setStrokeWidth(AppUtils.dpToPx(2));
        wallPaint.setColor(getResources().getColor(R.color.bg_secondary));
        wallPaint.setAntiAlias(true);

        floorPaint.setColor(getResources().getColor(R.color.bg_grey_light));
        floorPaint.setStyle(Paint.Style.FILL);
        floorPaint.setAntiAlias(true);


        // A ViewGroup skips onDraw by default; without this call the floor would not be drawn.
        setWillNotDraw(false);
    }

    // Pressed state is deliberately ignored.
    @Override
    public void setPressed(boolean pressed) {}

    public FloorPlan getFloorPlan() {
        return mFloorPlan;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The path is empty when there is no plan, no plan size or no floor points, because
        // onLayout has already reset it.
        if (wallPath.isEmpty()) {
            return;
        }

        canvas.drawPath(wallPath, floorPaint);
        canvas.drawPath(wallPath, wallPaint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        final FloorPlan floorPlan = mFloorPlan;
        // Cleared first so that a null plan, or one without floor points, draws no stale outline.
        wallPath.reset();

        if (floorPlan == null || floorPlan.width == null || floorPlan.height == null) {
            return;
        }

        final int childCount = getChildCount();

        int width = right - left - getPaddingLeft() - getPaddingRight();
        int height = bottom - top - getPaddingTop() - getPaddingBottom();

        final float scale = AppUtils.computeScale(floorPlan.width, floorPlan.height, width, height, 1f);

        // Centres the scaled plan in the space inside the padding. For example, width 1000, plan
        // width 800 and scale 1.2 give round((1000 - 960) / 2) = 20.
        final int paddingLeft = Math.round((width - (floorPlan.width * scale)) / 2f);
        final int paddingTop = Math.round((height - (floorPlan.height * scale)) / 2f);

        left = getPaddingLeft() + paddingLeft;
        top = getPaddingTop() + paddingTop;

        if ((floorPlan.tables != null) && !floorPlan.tables.isEmpty()) {
            // Children are matched to tables in list order, so this relies on child order matching
            // the table list; tables with empty ids get no child and are skipped here.
            int t = 0;
            for (int i = 0; i < childCount; i++) {
                while (t < floorPlan.tables.size() && TextUtils.isEmpty(floorPlan.tables.get(t).tableId)) {
                    t++;
                }
                if (t >= floorPlan.tables.size()) {
                    break;
                }

                final FloorPlanItem table = floorPlan.tables.get(t++);
                final View v = getChildAt(i);

                // Plan coordinates are scaled and offset from the centred origin: origin 20, x 100
                // and scale 1.2 give a left edge of 140.
                int tL = left + Math.round(table.x * scale);
                int tT = top + Math.round(table.y * scale);

                v.layout(tL, tT, tL + Math.round(table.width * scale), tT + Math.round(table.height * scale));
            }
        }

        if ((floorPlan.floorPoints != null) && !floorPlan.floorPoints.isEmpty()) {
            for (int i = 0; i < floorPlan.floorPoints.size(); i++) {

                final WallPoint wallPoint = floorPlan.floorPoints.get(i);

                if (i == 0) {
                    wallPath.moveTo(left + Math.round(wallPoint.x * scale), top + Math.round(wallPoint.y * scale));
                } else {
                    wallPath.lineTo(left + Math.round(wallPoint.x * scale), top + Math.round(wallPoint.y * scale));
                }
            }

            wallPath.close();
        }
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {

        // Asks for the plan's own width and height plus padding, and at least the suggested
        // minimum; resolveSizeAndState then applies the parent's limits. An 800x600 plan with 16px
        // padding on each side asks for 832x632, and gets 500 wide under an at-most width spec of
        // 500.
        final FloorPlan floor = mFloorPlan;

        int width = 0;
        int height = 0;

        if (floor != null) {
            width = (floor.width != null) ? floor.width : 0;
            height = (floor.height != null) ? floor.height : 0;
        }

        width += (getPaddingLeft() + getPaddingRight());
        height += (getPaddingTop() + getPaddingBottom());

        width = Math.max(width, getSuggestedMinimumWidth());
        height = Math.max(height, getSuggestedMinimumHeight());

        setMeasuredDimension(resolveSizeAndState(width, widthMeasureSpec, 0), resolveSizeAndState(height, heightMeasureSpec, 0));
    }

    public void setFloorplan(FloorPlan floorPlan, Callbacks callbacks, List<ReservationDto> reservations) {
        // Plans are compared with equals, so an equal but distinct plan object keeps the existing
        // children.
        if (!Objects.equals(mFloorPlan, floorPlan)) {
            this.mFloorPlan = floorPlan;

            // The selection belongs to the old children, so it is dropped before they are removed.
            mSelectedTableId = null;
            mTableViewsById.clear();
            removeAllViews();

            if (mFloorPlan != null && mFloorPlan.tables != null && !mFloorPlan.tables.isEmpty()) {
                for (FloorPlanItem table : mFloorPlan.tables) {

                    if (TextUtils.isEmpty(table.tableId)) {
                        continue;
                    }

                    final TableView tv = new TableView(getContext());
                    tv.setShowText(mShowTableNumbers);
                    tv.setTable(table, callbacks);

                    // A repeated tableId adds a second view, but the map keeps only the later one.
                    mTableViewsById.put(table.tableId, tv);

                    // These params carry the unscaled plan sizes; onLayout sets the real, scaled
                    // bounds.
                    final LayoutParams lp = new ViewGroup.LayoutParams(Math.round(table.width), Math.round(table.height));

                    this.addView(tv, lp);
                }
            }

            requestLayout();
            invalidate();
        } else if (mFloorPlan != null && mFloorPlan.tables != null) {
            // The same plan again: its tables are set up afresh, so one whose reservation is gone
            // is free again before the reservations are applied.
            for (FloorPlanItem table : mFloorPlan.tables) {
                final TableView tv = mTableViewsById.get(table.tableId);
                if (tv != null) {
                    tv.setTable(table, callbacks);
                }
            }
        }

        // Reservations are applied on every call; a table marked reserved is black and
        // unclickable.
        if (reservations != null && reservations.size() > 0) {

            TableView tv;
            for (ReservationDto reservation : reservations) {

                if (reservation.tableIds == null) {
                    continue;
                }

                // Only reservations for the plan just passed in apply, and ids with no matching
                // view are ignored.
                if (!Objects.equals(reservation.planId, floorPlan.planId)) {
                    continue;
                }

                for (String tableId : reservation.tableIds) {

                    tv = mTableViewsById.get(tableId);

                    if (tv != null) {
                        tv.setBackgroundColor(Color.BLACK);
                        tv.setClickable(false);
                    }
                }
            }
        }
    }

    /**
     * Deselects the previous table's view and selects the new one. Null or empty clears the
     * selection, and passing the same id again does nothing.
     */
    public void setSelectedTableId(final String tableId) {

        if (Objects.equals(this.mSelectedTableId, tableId)) {
            return;
        }

        if (!TextUtils.isEmpty(this.mSelectedTableId)) {
            final TableView oldTv = mTableViewsById.get(this.mSelectedTableId);
            if (oldTv != null) {
                oldTv.setSelected(false);
            }
        }

        this.mSelectedTableId = tableId;

        if (!TextUtils.isEmpty(this.mSelectedTableId)) {
            final TableView newTv = mTableViewsById.get(this.mSelectedTableId);
            if (newTv != null) {
                newTv.setSelected(true);
            }
        }
    }

    /**
     * The value is kept so that views built by later setFloorplan calls get it, and it is pushed
     * to the views already present.
     */
    public void setShowTableNumbers(boolean value) {
        if (mShowTableNumbers == value) {
            return;
        }

        this.mShowTableNumbers = value;

        if (!mTableViewsById.isEmpty()) {
            for (TableView tv : mTableViewsById.values()) {
                tv.setShowText(value);
            }
        }
    }
}
