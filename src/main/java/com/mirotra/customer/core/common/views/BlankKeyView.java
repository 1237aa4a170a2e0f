/*
 * Fills a grid cell of the passcode pad without taking part in input: it ignores clicks, focus and
 * accessibility. It is measured square to the width it is given, unless its parent fixes the
 * height exactly.
 */
package com.mirotra.customer.core.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * An empty cell of the passcode pad that keeps a key's place: as tall as it is wide, not
 * clickable.
 */
public class BlankKeyView extends View {

    public BlankKeyView(Context context) {
        this(context, null);
    }

    public BlankKeyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(false);
        setFocusable(false);
        setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // For example, a 120px width gives a 120px height unless an exact height is given.
        int height = width;
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        }
        setMeasuredDimension(width, height);
    }
}
