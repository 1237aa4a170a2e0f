/*
 * Makes the delete key the size of a digit key: at least as tall as it is wide, unless an exact
 * height limits it. When a start drawable is set, only that icon is drawn, centred, and the
 * button's text and usual drawable layout are skipped.
 */
package com.mirotra.customer.core.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * The delete key of the passcode pad: a key with no text whose icon (the start drawable) is drawn
 * in its centre, the size of a digit key.
 */
public class BackspaceButton extends AppCompatButton {

    public BackspaceButton(Context context) {
        this(context, null);
    }

    public BackspaceButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("");
        // With no text, this description is what accessibility services read for the key.
        setContentDescription("Delete");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // For example, a width of 100 with an unconstrained height makes the key at least 100
        // tall; an exact height of 80 limits the side to 80.
        int side = getMeasuredWidth();
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            side = Math.min(side, MeasureSpec.getSize(heightMeasureSpec));
        }
        setMeasuredDimension(getMeasuredWidth(), Math.max(side, getMeasuredHeight()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable[] drawables = getCompoundDrawablesRelative();
        // Index 0 of the relative drawables is the start drawable.
        Drawable icon = drawables[0];
        if (icon == null) {
            // Without an icon the button draws as usual; the background is drawn before onDraw, so
            // it shows either way.
            super.onDraw(canvas);
            return;
        }
        // The icon is drawn alone, centred, instead of at the start edge.
        int width = icon.getIntrinsicWidth();
        int height = icon.getIntrinsicHeight();
        int left = (getWidth() - width) / 2;
        int top = (getHeight() - height) / 2;
        icon.setBounds(left, top, left + width, top + height);
        icon.draw(canvas);
    }
}
