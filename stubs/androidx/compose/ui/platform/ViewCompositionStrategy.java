// Stand-in for Jetpack Compose's ui platform ViewCompositionStrategy.
package androidx.compose.ui.platform;

import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewTreeLifecycleOwner;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * When a ComposeView disposes its composition. installFor returns what undoes the installing.
 */
public interface ViewCompositionStrategy {
    Function0<Unit> installFor(ComposeView view);

    /**
     * Disposes when the view is detached from its window (the default).
     */
    final class DisposeOnDetachedFromWindow implements ViewCompositionStrategy {
        public static final DisposeOnDetachedFromWindow INSTANCE = new DisposeOnDetachedFromWindow();

        private DisposeOnDetachedFromWindow() {
        }

        @Override
        public Function0<Unit> installFor(ComposeView view) {
            View.OnAttachStateChangeListener listener = new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    view.disposeComposition();
                }
            };
            view.addOnAttachStateChangeListener(listener);
            return () -> {
                view.removeOnAttachStateChangeListener(listener);
                return Unit.INSTANCE;
            };
        }
    }

    /**
     * Disposes when the lifecycle of the view's tree (a fragment's view lifecycle) is destroyed.
     */
    final class DisposeOnViewTreeLifecycleDestroyed implements ViewCompositionStrategy {
        public static final DisposeOnViewTreeLifecycleDestroyed INSTANCE = new DisposeOnViewTreeLifecycleDestroyed();

        private DisposeOnViewTreeLifecycleDestroyed() {
        }

        @Override
        public Function0<Unit> installFor(ComposeView view) {
            Lifecycle[] observed = new Lifecycle[1];
            LifecycleEventObserver observer = (owner, event) -> {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    view.disposeComposition();
                }
            };
            View.OnAttachStateChangeListener listener = new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (observed[0] == null) {
                        LifecycleOwner owner = ViewTreeLifecycleOwner.get(view);
                        if (owner == null) {
                            throw new IllegalStateException("View tree has no LifecycleOwner: " + view);
                        }
                        // A lifecycle that is already destroyed is still observed here; Compose's
                        // strategy throws IllegalStateException for one already in the DESTROYED
                        // state.
                        observed[0] = owner.getLifecycle();
                        observed[0].addObserver(observer);
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            };
            view.addOnAttachStateChangeListener(listener);
            if (view.isAttachedToWindow()) {
                listener.onViewAttachedToWindow(view);
            }
            return () -> {
                view.removeOnAttachStateChangeListener(listener);
                if (observed[0] != null) {
                    observed[0].removeObserver(observer);
                }
                return Unit.INSTANCE;
            };
        }
    }
}
