/*
 * Builds drawables from app resources: ripples with an optional circular mask, plain loads, theme
 * attribute lookups and tinted copies. Each tint helper loads the drawable from the application's
 * resources, mutates it, wraps it for compat tinting and sets a SRC_ATOP tint. The scaled variant
 * then redraws the tinted bitmap at a new size and tints the result again. Resource access goes
 * through Application.getInstance(), so the application must exist before these run.
 */
package com.mirotra.customer.core.common.helpers;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Px;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.utils.AppUtils;
import com.yumasoft.ypos.tashkent.customer.R;

public class DrawableUtils {
    /**
     * Shared by every mask made below; each call that asks for a mask sets its color to white
     * again first.
     */
    private final static Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * With hasMask, the ripple is clipped to a circle of 18 dp radius centered in the drawable's
     * bounds; without it, both the content and the mask are null, so the ripple is not bounded by
     * the view.
     */
    public static Drawable createRippleDrawable(int rippleColor, boolean hasMask) {
        Drawable mask = null;

        if (hasMask) {
            paint.setColor(Color.WHITE);
            mask = new Drawable() {
                @Override
                public void draw(@NonNull Canvas canvas) {
                    final Rect bounds = getBounds();
                    canvas.drawCircle(bounds.centerX(), bounds.centerY(), AppUtils.dpToPx(18), paint);
                }
                // Only the drawn circle matters for the mask, so alpha and color filter calls are
                // ignored and the opacity is reported as unknown.
                @Override
                public void setAlpha(int alpha) {}
                @Override
                public void setColorFilter(ColorFilter colorFilter) {}
                @Override
                public int getOpacity() { return PixelFormat.UNKNOWN; }
            };
        }

        // A single empty state set matches every state, so the ripple uses rippleColor whatever
        // state the view is in.
        final ColorStateList colorStateList = new ColorStateList(
                new int[][]{ new int[]{} },
                new int[]{ rippleColor }
        );

        return new RippleDrawable(colorStateList, null, mask);
    }

    public static Drawable loadDrawable(@DrawableRes int drawableResId, Resources.Theme theme) {
        // Resources come from the application rather than from a context; the theme only resolves
        // theme references inside the drawable.
        return ResourcesCompat.getDrawable(Application.getInstance().getResources(), drawableResId, theme);
    }

    public static int getThemeResourceId(Context context, int attrId) {
        // Reads attrId from the values defined by the AppTheme style rather than from the
        // context's own theme. getResourceId gives 0 when the value is absent, and the array is
        // recycled after reading.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(R.style.AppTheme, new int[]{attrId});
        int result = typedArray.getResourceId(0, 0);
        typedArray.recycle();
        return result;
    }

    private static Drawable tintDrawableFromColorRes(@DrawableRes int drawableRes, @ColorRes int colorRes) {
        final Resources res = Application.getInstance().getResources();
        final Drawable drawable = ResourcesCompat.getDrawable(res, drawableRes, null);
        // mutate gives this drawable its own state, so the tint does not change other drawables
        // loaded from the same resource.
        drawable.mutate();
        Drawable wrapDrawable = DrawableCompat.wrap(drawable);
        // SRC_ATOP paints the tint color over the drawable's pixels while keeping their alpha, so
        // the shape stays and only its color changes.
        DrawableCompat.setTintMode(wrapDrawable, PorterDuff.Mode.SRC_ATOP);
        DrawableCompat.setTint(wrapDrawable, res.getColor(colorRes));
        return wrapDrawable;
    }

    private static Drawable tintDrawableWithColor(@DrawableRes int drawableRes, @ColorInt int color) {
        final Resources res = Application.getInstance().getResources();
        final Drawable drawable = ResourcesCompat.getDrawable(res, drawableRes, null);
        drawable.mutate();
        Drawable wrapDrawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTintMode(wrapDrawable, PorterDuff.Mode.SRC_ATOP);
        DrawableCompat.setTint(wrapDrawable, color);
        return wrapDrawable;
    }

    public static Drawable tintDrawableFromAttr(Context context, @DrawableRes int drawableRes, int colorAttr) {
        // The attribute is turned into a color int by StringRes.getColorAttr before tinting.
        return tintDrawableWithColor(drawableRes, StringRes.getColorAttr(context, colorAttr));
    }

    public static Drawable getTintedDrawable(@DrawableRes int drawableRes, @ColorRes int colorRes) {
        return tintDrawableFromColorRes(drawableRes, colorRes);
    }

    public static Drawable getScaledTintedDrawable(@DrawableRes int drawableRes, @ColorRes int colorRes,
                                                   @Px int width, @Px int height) {
        Drawable vector = tintDrawableFromColorRes(drawableRes, colorRes);
        // The cast needs a bitmap drawable resource, and the caller receives a scaled drawable
        // with the same tint.
        BitmapDrawable bitmapDrawable = (BitmapDrawable) vector;
        // Scales without filtering to exactly width by height pixels, whatever the source aspect
        // ratio.
        Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmapDrawable.getBitmap(), width, height, false);
        final Resources res = Application.getInstance().getResources();
        // The new BitmapDrawable carries no tint from the source, so the same mode and color are
        // set on it again.
        Drawable scaled = new BitmapDrawable(res, resizedBitmap);
        DrawableCompat.setTintMode(scaled, PorterDuff.Mode.SRC_ATOP);
        DrawableCompat.setTint(scaled, res.getColor(colorRes));
        return scaled;
    }
}
