/*
 * Draws a single-choice mark in the accent colour: an outlined ring when unchecked, and when
 * checked a filled disc of the same outer size with a white tick. The circle fits the smaller side
 * of the padded area and is centred in it. Changing the checked state redraws only on a real
 * change, and disabling the view fades it.
 */
package com.mirotra.customer.core.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import androidx.core.content.ContextCompat;

import com.yumasoft.ypos.tashkent.customer.R;

/**
 * The round check mark of a single-choice modifier: an outlined circle, filled with a tick when
 * checked, faded when disabled.
 */
public class CircleView extends View implements Checkable {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path tick = new Path();
    private boolean checked;

    public CircleView(Context context) {
        this(context, null);
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both strokes are 2dp, scaled by the screen's density.
        float density = getResources().getDisplayMetrics().density;
        int accent = ContextCompat.getColor(context, R.color.accent);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(2 * density);
        ringPaint.setColor(accent);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(accent);
        tickPaint.setStyle(Paint.Style.STROKE);
        tickPaint.setStrokeWidth(2 * density);
        tickPaint.setStrokeCap(Paint.Cap.ROUND);
        tickPaint.setColor(0xFFFFFFFF);
    }

    @Override
    public void setChecked(boolean checked) {
        // Setting the same state again causes no redraw.
        if (this.checked != checked) {
            this.checked = checked;
            invalidate();
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Disabling also fades the view to 40% opacity; enabling restores it.
        setAlpha(enabled ? 1f : 0.4f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The circle fits the smaller side of the padded area, so it stays round in a non-square
        // view.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // The ring's stroke is centred on the radius, so it spans radius ± half the stroke. For
        // example, 24px of content at density 2 gives a 4px stroke and a radius of 8, so the ring
        // covers 6 to 10px from the centre.
        float radius = size / 2f - ringPaint.getStrokeWidth();
        if (checked) {
            // The disc's radius reaches the ring's outer edge (10px in that example), so checking
            // the mark does not change its size.
            canvas.drawCircle(cx, cy, radius + ringPaint.getStrokeWidth() / 2f, fillPaint);
            tick.reset();
            // The tick points are fractions of the radius, so the tick scales with the view.
            tick.moveTo(cx - radius * 0.45f, cy);
            tick.lineTo(cx - radius * 0.1f, cy + radius * 0.35f);
            tick.lineTo(cx + radius * 0.5f, cy - radius * 0.35f);
            canvas.drawPath(tick, tickPaint);
        } else {
            canvas.drawCircle(cx, cy, radius, ringPaint);
        }
    }
}
