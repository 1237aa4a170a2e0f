/*
 * Overrides the pressed and enabled setters so the look follows the state: a press change starts a
 * short scale animation, and an enabled change sets the alpha.
 */
package com.mirotra.customer.core.common.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * A +/- button that shrinks a little while pressed and fades when disabled.
 */
public class ScalingButton extends AppCompatButton {

    private static final float PRESSED_SCALE = 0.85f;
    private static final long SCALE_DURATION_MS = 100;

    public ScalingButton(Context context) {
        this(context, null);
    }

    public ScalingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAllCaps(false);
    }

    @Override
    public void setPressed(boolean pressed) {
        // Read before super changes the state; setPressed can be called repeatedly during one
        // touch, and only an actual change starts the animation.
        boolean changed = pressed != isPressed();
        super.setPressed(pressed);
        if (changed) {
            float scale = pressed ? PRESSED_SCALE : 1f;
            animate().scaleX(scale).scaleY(scale).setDuration(SCALE_DURATION_MS).start();
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Alpha is set directly, so it replaces any alpha set elsewhere: 1 while enabled, 0.4
        // while disabled.
        setAlpha(enabled ? 1f : 0.4f);
    }
}
