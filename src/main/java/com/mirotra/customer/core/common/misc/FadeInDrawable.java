/*
 * Bitmap drawable that cross-fades from an image view's previous drawable to a new bitmap over 200
 * ms, and can paint a white triangle in the top-left corner. transitionTo stops a previous
 * animation drawable and installs a fading instance, while setImmediate installs a drawable
 * without a fade and starts it if it is an animation. While fading, draw paints the previous
 * drawable first and then the bitmap on top, with alpha scaled by the elapsed time. Alpha, color
 * filter and bounds changes are passed on to the previous drawable, so both layers match.
 */
package com.mirotra.customer.core.common.misc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.widget.ImageView;

public final class FadeInDrawable extends BitmapDrawable {
    /**
     * Drawn beneath the bitmap during the fade; null when showAsSet was true and after the fade
     * ends.
     */
    Drawable previousDrawable;
    /**
     * Alpha requested from outside; the fade scales this value instead of 255, so an external
     * alpha is kept.
     */
    int targetAlpha = 255;
    boolean fading;
    long startTime;
    private final float density;

    private static final float FADE_DURATION_MS = 200f;
    /**
     * Static paint shared by every instance; its color is set before each use.
     */
    private static final Paint cornerPaint = new Paint();

    private final boolean showCorner;

    public FadeInDrawable(Context context, Bitmap bitmap, Drawable previousDrawable, boolean showAsSet, boolean showCorner) {
        super(context.getResources(), bitmap);
        this.showCorner = showCorner;
        this.density = context.getResources().getDisplayMetrics().density;
        // With showAsSet, fading stays false and the previous drawable is not kept, so the first
        // draw shows the bitmap as is.
        if (!showAsSet) {
            this.previousDrawable = previousDrawable;
            fading = true;
            startTime = SystemClock.uptimeMillis();
        }
    }

    private void drawCorners(Canvas canvas) {
        final Paint p = cornerPaint;
        p.setColor(Color.WHITE);
        // Two white triangles with legs of 16 dp and 15 dp; at density 2 the legs are 32px and
        // 30px.
        canvas.drawPath(createTrianglePath(new Point(0, 0), (int) (16 * density)), p);
        canvas.drawPath(createTrianglePath(new Point(0, 0), (int) (15 * density)), p);
    }

    /**
     * Right triangle with its right angle at p0 and both legs of the given width along +x and +y;
     * filling the path closes it.
     */
    private static Path createTrianglePath(android.graphics.Point p0, int width) {
        android.graphics.Point p1 = new android.graphics.Point(p0.x + width, p0.y);
        android.graphics.Point p2 = new android.graphics.Point(p0.x, p0.y + width);
        Path path = new Path();
        path.moveTo(p0.x, p0.y);
        path.lineTo(p1.x, p1.y);
        path.lineTo(p2.x, p2.y);
        return path;
    }

    static void transitionTo(ImageView view, Context context, Bitmap bitmap, boolean showAsSet, boolean showCorner) {
        // Backup current drawable
        Drawable previousDrawable = view.getDrawable();
        // Stops the previous animation so it stays on one frame while it is faded out underneath.
        if (previousDrawable instanceof AnimationDrawable) {
            ((AnimationDrawable) previousDrawable).stop();
        }

        // Apply new drawable with cross-fade
        view.setImageDrawable(new FadeInDrawable(context, bitmap, previousDrawable, showAsSet, showCorner));
    }

    static void setImmediate(ImageView imageView, Drawable drawable) {
        imageView.setImageDrawable(drawable);
        if (imageView.getDrawable() instanceof AnimationDrawable) {
            ((AnimationDrawable) imageView.getDrawable()).start();
        }
    }

    public void draw(Canvas canvas) {
        if (fading) {
            // Fraction of the 200 ms that has passed; 50 ms elapsed gives 0.25.
            float normalized = (SystemClock.uptimeMillis() - startTime) / FADE_DURATION_MS;
            if (normalized >= 1f) {
                // Animation is over -- pass-through
                fading = false;
                // Dropping the previous drawable also ends the forwarding in onBoundsChange,
                // setAlpha and setColorFilter.
                previousDrawable = null;
                super.draw(canvas);
            } else {
                // Draw fading
                if (previousDrawable != null) {
                    previousDrawable.draw(canvas);
                }
                // With targetAlpha 255 and normalized 0.25 the bitmap is drawn at alpha 63; alpha
                // is set back right after, so the drawable's own state never stays
                // part-transparent.
                super.setAlpha((int) (targetAlpha * normalized));
                super.draw(canvas);
                super.setAlpha(targetAlpha);
            }

        } else {
            // Not animating -- pass-through
            super.draw(canvas);
        }
        // The corner is drawn last, on top of the bitmap in both the fading and the steady path.
        if (showCorner)
            drawCorners(canvas);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        if (previousDrawable != null) {
            // Gives the previous drawable the same bounds so both layers overlap exactly.
            previousDrawable.setBounds(bounds);
        }
        super.onBoundsChange(bounds);
    }

    @Override
    public void setAlpha(int alpha) {
        // Recorded so the fade ends at this alpha instead of full opacity.
        targetAlpha = alpha;
        if (previousDrawable != null) {
            previousDrawable.setAlpha(alpha);
        }
        super.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        if (previousDrawable != null) {
            previousDrawable.setColorFilter(cf);
        }
        super.setColorFilter(cf);
    }
}
