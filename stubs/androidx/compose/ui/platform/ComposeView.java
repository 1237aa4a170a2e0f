// Stand-in for Jetpack Compose's ui platform ComposeView: hosts a composition in plain Android views.
package androidx.compose.ui.platform;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.CompositionImpl;
import androidx.compose.ui.node.UiApplier;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * A view that composes its content once attached to a window; the composed views are its
 * children, stacked. The composition strategy decides when the composition is disposed.
 */
public class ComposeView extends FrameLayout {
    private Function2<? super Composer, ? super Integer, ?> content;
    private CompositionImpl composition;
    private Function0<Unit> disposeStrategy;

    public ComposeView(Context context) {
        this(context, null, 0);
    }

    public ComposeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ComposeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnDetachedFromWindow.INSTANCE);
    }

    public ComposeView(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public final void setContent(Function2<? super Composer, ? super Integer, ?> content) {
        this.content = content;
        if (isAttachedToWindow()) {
            createComposition();
        }
    }

    public final void setViewCompositionStrategy(ViewCompositionStrategy strategy) {
        if (disposeStrategy != null) {
            disposeStrategy.invoke();
        }
        disposeStrategy = strategy.installFor(this);
    }

    /**
     * Composes the content now, in the composition this view keeps until it is disposed.
     */
    public final void createComposition() {
        // This stub throws when no content is set and composes even while detached; Compose's
        // ComposeView composes nothing for unset content and instead throws when the view is
        // neither attached nor given a parent composition reference.
        if (content == null) {
            throw new IllegalStateException("createComposition requires content");
        }
        if (composition == null) {
            composition = new CompositionImpl(new UiApplier(this), AndroidCompositionLocals_androidKt.localsOf(getContext()));
        }
        composition.setContent(content);
    }

    public final void disposeComposition() {
        if (composition != null) {
            composition.dispose();
            composition = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (composition == null && content != null) {
            createComposition();
        }
    }
}
