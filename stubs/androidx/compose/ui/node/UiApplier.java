// Stand-in for Jetpack Compose's ui node UiApplier: composed nodes become child views.
package androidx.compose.ui.node;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.compose.runtime.Applier;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts a node's children into its view: a layout node's LinearLayout, the host's root view. A
 * Button is a TextView, not a container: the Text nodes composed inside it become its label.
 */
public final class UiApplier implements Applier<Object> {
    private final ViewGroup root;

    public UiApplier(ViewGroup root) {
        this.root = root;
    }

    @Override
    public Object getCurrent() {
        return root;
    }

    @Override
    public void setChildren(Object parent, List<Object> children) {
        ViewGroup container;
        if (parent instanceof LayoutNode) {
            container = ((LayoutNode) parent).getContainer();
        } else if (parent instanceof ViewGroup) {
            container = (ViewGroup) parent;
        } else {
            // Compose has no such step: a Button's Text children stay nodes of their own rather
            // than merging into its label.
            if (parent instanceof TextView && !children.isEmpty()) {
                StringBuilder label = new StringBuilder();
                for (Object child : children) {
                    if (child instanceof TextView) {
                        label.append(((TextView) child).getText());
                    }
                }
                ((TextView) parent).setText(label);
            }
            return;
        }
        List<View> views = new ArrayList<>();
        for (Object child : children) {
            views.add(child instanceof LayoutNode ? ((LayoutNode) child).getView() : (View) child);
        }
        boolean same = container.getChildCount() == views.size();
        for (int i = 0; same && i < views.size(); i++) {
            same = container.getChildAt(i) == views.get(i);
        }
        if (same) {
            return;
        }
        // Any difference rebuilds the whole child list; Compose inserts, moves and removes single
        // nodes.
        container.removeAllViews();
        for (View view : views) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view);
        }
    }
}
