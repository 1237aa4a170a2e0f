/*
 * Maps a lifted finger to a character of the TextView's layout and hands the URL of the first
 * URLSpan there to the callback. The tap is consumed only when the callback answers true; any
 * other answer, or no link at that spot, leaves the event to LinkMovementMethod.
 */
package com.mirotra.customer.core.common.helpers;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import rx.functions.Func1;

/**
 * Link movement that hands a tapped link's URL to the callback instead of opening it; when the
 * callback does not handle it (returns false), the link opens as usual.
 */
public class LinkClickMovementMethod extends LinkMovementMethod {

    private final Func1<String, Boolean> onLinkClick;

    public LinkClickMovementMethod(Func1<String, Boolean> onLinkClick) {
        this.onLinkClick = onLinkClick;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Removing the padding and adding the scroll turns view coordinates into layout ones,
            // e.g. x=50 with 16 px left padding and no scroll gives 34.
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            android.text.Layout layout = widget.getLayout();
            if (layout != null) {
                int line = layout.getLineForVertical(y);
                int offset = layout.getOffsetForHorizontal(line, x);
                URLSpan[] links = buffer.getSpans(offset, offset, URLSpan.class);
                if (links.length > 0) {
                    Boolean handled = onLinkClick.call(links[0].getURL());
                    // A null answer counts as not handled.
                    if (handled != null && handled) {
                        return true;
                    }
                }
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }
}
