// Stand-in for Yandex MapKit (com.yandex.android:maps.mobile), which no registry serves here.
package com.yandex.mapkit.mapview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.yandex.mapkit.map.Map;
import com.yandex.mapkit.map.VisibleRegion;

/**
 * The view that shows a map; a touch on it is a tap on the map at that point.
 */
public class MapView extends FrameLayout {

    private final Map map = new Map(this);

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Map getMap() {
        return map;
    }

    /** The area in view, the same as the map's visible region (no insets here). */
    public VisibleRegion getFocusRegion() {
        return map.getVisibleRegion();
    }

    /** Nothing to resume: there is no renderer or tile loading. */
    public void onStart() {
    }

    /** Nothing to pause: there is no renderer or tile loading. */
    public void onStop() {
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every finger lift counts as a tap, and there is no drag or pinch, unlike MapKit's view,
        // which pans and zooms.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            map.tap(event.getX(), event.getY());
        }
        return true;
    }
}
