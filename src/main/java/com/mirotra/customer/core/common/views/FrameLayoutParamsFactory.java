/*
 * Static helpers that build FrameLayout and LinearLayout params for views made in code. Sizes go
 * through size(), which passes the special constants and converts everything else from dp with
 * AppUtils.dpToPx. setMargins instead edits an existing view's params and puts them back.
 */
package com.mirotra.customer.core.common.views;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.mirotra.customer.core.common.utils.AppUtils;

/**
 * Layout params for views built in code. Sizes and margins are in dp, except MATCH_PARENT and
 * WRAP_CONTENT, which pass unchanged; setMargins takes pixels.
 */
public final class FrameLayoutParamsFactory {

    /**
     * Private constructor with no instances; every member is static.
     */
    private FrameLayoutParamsFactory() {
    }

    public static FrameLayout.LayoutParams createFrame(int width, float height) {
        return new FrameLayout.LayoutParams(size(width), size(height));
    }

    public static FrameLayout.LayoutParams createFrame(int width, int height, int gravity) {
        return new FrameLayout.LayoutParams(size(width), size(height), gravity);
    }

    public static FrameLayout.LayoutParams createFrame(int width, float height, int gravity,
                                                       float leftMargin, float topMargin,
                                                       float rightMargin, float bottomMargin) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size(width), size(height), gravity);
        // Unlike sizes, margins skip the negative check and always go through dpToPx.
        params.setMargins(AppUtils.dpToPx(leftMargin), AppUtils.dpToPx(topMargin),
                AppUtils.dpToPx(rightMargin), AppUtils.dpToPx(bottomMargin));
        return params;
    }

    public static LinearLayout.LayoutParams createLinear(int width, int height, int gravity) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size(width), size(height));
        // This gravity is the child's placement inside the LinearLayout, set on the field after
        // construction.
        params.gravity = gravity;
        return params;
    }

    /**
     * Sets the view's margins in pixels, giving it margin params when it has none.
     */
    public static void setMargins(View view, int left, int top, int right, int bottom) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        ViewGroup.MarginLayoutParams marginParams;
        if (params instanceof ViewGroup.MarginLayoutParams) {
            marginParams = (ViewGroup.MarginLayoutParams) params;
        } else if (params != null) {
            // Copies only width and height from params that carry no margins.
            marginParams = new ViewGroup.MarginLayoutParams(params);
        } else {
            // A view that has no params yet gets wrap_content on both sides.
            marginParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        marginParams.setMargins(left, top, right, bottom);
        // Setting the params back is what makes a newly built margin object take effect, and it
        // requests a new layout.
        view.setLayoutParams(marginParams);
    }

    private static int size(float size) {
        // Negative values are the MATCH_PARENT (-1) and WRAP_CONTENT (-2) constants and pass as
        // they are; any other value, 0 included, is treated as dp, so 48f becomes dpToPx(48f)
        // pixels.
        return size < 0 ? (int) size : AppUtils.dpToPx(size);
    }
}
