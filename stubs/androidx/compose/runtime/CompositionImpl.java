// Stand-in for Jetpack Compose's runtime CompositionImpl and Recomposer: one composition and its recomposing.
package androidx.compose.runtime;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * The composition of one host (a ComposeView, a dialog). setContent composes at once; a scope
 * invalidated by a state change is composed again on the main thread, through the block its
 * restart group gave it. After each pass the applier gets every node's children, then the side
 * effects run.
 */
public final class CompositionImpl {
    final Applier<Object> applier;
    final CompositionLocalMap locals;
    private final Group root = new Group(0, null);
    private final RecomposeScopeImpl rootScope;
    private final Set<RecomposeScopeImpl> invalid = new LinkedHashSet<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Function2<? super Composer, ? super Integer, ?> content;
    private boolean composed;
    private boolean scheduled;
    private boolean disposed;

    @SuppressWarnings("unchecked")
    public CompositionImpl(Applier<?> applier, CompositionLocalMap locals) {
        this.applier = (Applier<Object>) applier;
        this.locals = locals;
        rootScope = new RecomposeScopeImpl(this, root);
        root.scope = rootScope;
    }

    public void setContent(Function2<? super Composer, ? super Integer, ?> content) {
        this.content = content;
        if (!disposed) {
            List<Function0<Unit>> effects = new ArrayList<>();
            new ComposerImpl(this, effects).composeRoot(root, !composed, content);
            composed = true;
            apply(effects);
        }
    }

    void invalidate(RecomposeScopeImpl scope) {
        synchronized (invalid) {
            invalid.add(scope);
            if (scheduled) {
                return;
            }
            scheduled = true;
        }
        // Recomposition is posted to the main looper as soon as a scope is invalidated, whereas
        // Compose's Recomposer waits for the next frame from its frame clock.
        handler.post(this::recompose);
    }

    /**
     * Composes again every scope found invalid, outermost first, until none is left.
     */
    public void recompose() {
        synchronized (invalid) {
            scheduled = false;
        }
        if (disposed || content == null) {
            return;
        }
        List<Function0<Unit>> effects = new ArrayList<>();
        boolean changed = false;
        for (int pass = 0; pass < 100; pass++) {
            RecomposeScopeImpl next = null;
            synchronized (invalid) {
                for (RecomposeScopeImpl scope : invalid) {
                    if (scope.invalid && !scope.group.disposed
                            && (next == null || scope.group.depth() < next.group.depth())) {
                        next = scope;
                    }
                }
                if (next == null) {
                    invalid.clear();
                } else {
                    invalid.remove(next);
                }
            }
            if (next == null) {
                break;
            }
            ComposerImpl composer = new ComposerImpl(this, effects);
            if (next == rootScope || next.block == null) {
                composer.composeRoot(root, false, content);
            } else {
                composer.recompose(next);
            }
            changed = true;
        }
        if (changed) {
            apply(effects);
        }
    }

    public void dispose() {
        if (!disposed) {
            disposed = true;
            ComposerImpl.dispose(root);
            applier.setChildren(applier.getCurrent(), new ArrayList<>());
        }
    }

    private void apply(List<Function0<Unit>> effects) {
        // Each pass hands every node its whole child list again, whereas Compose's applier
        // receives only the inserts, moves and removals that changed.
        setChildren(applier.getCurrent(), root);
        for (Function0<Unit> effect : effects) {
            effect.invoke();
        }
    }

    private void setChildren(Object node, Group group) {
        List<Object> children = new ArrayList<>();
        collect(group, children);
        applier.setChildren(node, children);
    }

    private void collect(Group group, List<Object> nodes) {
        for (Group child : group.children) {
            if (child.node != null) {
                nodes.add(child.node);
                setChildren(child.node, child);
            } else {
                collect(child, nodes);
            }
        }
    }
}
