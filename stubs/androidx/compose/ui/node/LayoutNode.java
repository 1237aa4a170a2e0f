// Stand-in for Jetpack Compose's ui node LayoutNode: a Column or Row as a LinearLayout.
package androidx.compose.ui.node;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.compose.foundation.ScrollState;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;

/**
 * A layout node: a LinearLayout that its measure policy orients, inside a ScrollView when its
 * modifier scrolls vertically. The view is made once the composition locals give it a context.
 */
public final class LayoutNode implements ComposeUiNode {
    private MeasurePolicy measurePolicy;
    private Modifier modifier = Modifier.Companion;
    private int compositeKeyHash;
    private LinearLayout container;
    private View view;

    @Override
    public void setMeasurePolicy(MeasurePolicy measurePolicy) {
        this.measurePolicy = measurePolicy;
        update();
    }

    @Override
    public void setModifier(Modifier modifier) {
        this.modifier = modifier;
        update();
    }

    @Override
    public void setCompositionLocalMap(CompositionLocalMap map) {
        if (container == null) {
            container = new LinearLayout(map.get(AndroidCompositionLocals_androidKt.getLocalContext()));
            view = container;
        }
        update();
    }

    @Override
    public void setCompositeKeyHash(int hash) {
        compositeKeyHash = hash;
    }

    /**
     * The view the children go into.
     */
    public ViewGroup getContainer() {
        return container;
    }

    /**
     * The view that goes into the parent.
     */
    public View getView() {
        return view;
    }

    private void update() {
        if (container == null) {
            return;
        }
        if (measurePolicy != null) {
            measurePolicy.applyTo(container);
        }
        ScrollState scroll = ViewModifier.scrollOf(modifier);
        // Once wrapped, the node stays in its ScrollView even if a later modifier drops the
        // scroll, unlike Compose.
        if (scroll != null && !(view instanceof ScrollView)) {
            ScrollView scrollView = new ScrollView(container.getContext());
            scrollView.addView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            scroll.attach(scrollView);
            view = scrollView;
        }
        ViewModifier.applyTo(modifier, view);
    }
}
