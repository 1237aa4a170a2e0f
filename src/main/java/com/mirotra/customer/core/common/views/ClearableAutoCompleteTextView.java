/*
 * Keeps a clear icon at the field's end only while it is enabled and holds text; a text watcher
 * updates the icon after each edit. A touch released over the icon, at the right edge or at the
 * left in right-to-left layouts, empties the field and is consumed. Other touches reach the field
 * as usual.
 */
package com.mirotra.customer.core.common.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.core.content.ContextCompat;

import com.yumasoft.ypos.tashkent.customer.R;

/**
 * An address field with suggestions and a clear button at its end while it holds text; tapping
 * the button empties the field.
 */
public class ClearableAutoCompleteTextView extends AppCompatAutoCompleteTextView {

    private Drawable clearIcon;

    public ClearableAutoCompleteTextView(Context context) {
        this(context, null);
    }

    public ClearableAutoCompleteTextView(Context context, AttributeSet attrs) {
        this(context, attrs, androidx.appcompat.R.attr.autoCompleteTextViewStyle);
    }

    public ClearableAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        clearIcon = ContextCompat.getDrawable(context, R.drawable.ic_clear_black_24dp);
        if (clearIcon != null) {
            // The relative-drawable setter uses the drawable's own bounds, so they must be set
            // once here for the icon to show at its natural size.
            clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        }
        super.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClearIcon();
            }
        });
        // Sets the icon for any text the field already has when it is built.
        updateClearIcon();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the release of a touch is checked, and only while the icon shows; earlier events
        // reach the field unchanged.
        if (clearIcon != null && isClearIconShown() && event.getAction() == MotionEvent.ACTION_UP) {
            boolean rtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
            float x = event.getX();
            // The tap area is the icon plus the end padding: in a 300px field with a 24px icon and
            // 12px end padding, a release at x of 264 or more clears the field.
            int iconArea = clearIcon.getBounds().width() + getPaddingEnd();
            boolean onIcon = rtl ? x <= iconArea : x >= getWidth() - iconArea;
            if (onIcon) {
                // Emptying the text runs the watcher, which hides the icon again.
                setText("");
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    private boolean isClearIconShown() {
        // Index 2 of the relative drawables is the end one.
        return getCompoundDrawablesRelative()[2] != null;
    }

    private void updateClearIcon() {
        Drawable[] drawables = getCompoundDrawablesRelative();
        // A disabled field never shows the icon, even with text in it.
        Drawable end = isEnabled() && getText() != null && getText().length() > 0 ? clearIcon : null;
        // The start, top and bottom drawables are kept; only the end one changes.
        setCompoundDrawablesRelative(drawables[0], drawables[1], end, drawables[3]);
    }
}
