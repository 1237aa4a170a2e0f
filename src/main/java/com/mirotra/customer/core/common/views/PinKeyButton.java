/*
 * A Button subclass that sets centre gravity, no all-caps and click sounds in its constructor, and
 * after the normal measure pass raises its height toward its width.
 */
package com.mirotra.customer.core.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatButton;

/**
 * A digit key of the passcode pad: its digit centred, as typed (not upper-cased), kept square.
 */
public class PinKeyButton extends AppCompatButton {

    public PinKeyButton(Context context) {
        // Delegates so both constructors share the same setup.
        this(context, null);
    }

    public PinKeyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setAllCaps(false);
        setSoundEffectsEnabled(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // As tall as wide, unless the row gives less height than that.
        int side = getMeasuredWidth();
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            side = Math.min(side, MeasureSpec.getSize(heightMeasureSpec));
        }
        // Width stays as measured and height never drops below the measured one. For example,
        // width 80 in an unbounded row gives height 80, while an exact height of 60 keeps it at
        // 60.
        setMeasuredDimension(getMeasuredWidth(), Math.max(side, getMeasuredHeight()));
    }
}
