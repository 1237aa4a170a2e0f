/*
 * Drag callback for an AppBarLayout behavior that refuses every drag attempt.
 */
package app.storelist;

import com.google.android.material.appbar.AppBarLayout;

public class NonDraggableAppBarBehavior extends AppBarLayout.Behavior.DragCallback {

    @Override public boolean canDrag(AppBarLayout abl) {
        return false;
    }
}
