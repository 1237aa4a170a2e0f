/*
 * Draws a speech-bubble background in three steps: it paints a mask drawable, tints the mask's
 * pixels with one overlay colour, then draws a shadow drawable on top. Bounds go to both layers
 * and padding comes from the mask, so the owning view insets its content to the mask's shape.
 */
package app.ui.marker;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.google.maps.android.R;

class MaskedDrawable extends Drawable {

    private final Drawable backgroundDrawable;
    private final Drawable foregroundDrawable;

    /**
     * Stays white until setOverlayColor is called.
     */
    private int overlayColor = Color.WHITE;

    public MaskedDrawable(Resources res) {
        this.backgroundDrawable = res.getDrawable(R.drawable.amu_bubble_mask);
        this.foregroundDrawable = res.getDrawable(R.drawable.amu_bubble_shadow);
    }

    public void setOverlayColor(int color) {
        this.overlayColor = color;
    }

    @Override
    public void draw(Canvas canvas) {
        backgroundDrawable.draw(canvas);
        // SRC_IN keeps the colour only where pixels are already drawn, so the tint takes the
        // mask's shape. The shadow is drawn afterwards, so it stays untinted.
        canvas.drawColor(overlayColor, PorterDuff.Mode.SRC_IN);
        foregroundDrawable.draw(canvas);
    }

    @Override
    public void setAlpha(int alpha) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public boolean getPadding(Rect padding) {
        return backgroundDrawable.getPadding(padding);
    }

    @Override
    public void setBounds(Rect bounds) {
        backgroundDrawable.setBounds(bounds);
        foregroundDrawable.setBounds(bounds);
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        backgroundDrawable.setBounds(left, top, right, bottom);
        foregroundDrawable.setBounds(left, top, right, bottom);
    }

}
