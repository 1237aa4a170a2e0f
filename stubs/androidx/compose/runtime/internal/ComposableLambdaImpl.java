// Stand-in for Jetpack Compose's runtime ComposableLambdaImpl.
package androidx.compose.runtime.internal;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScope;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

/**
 * Runs its block in a restart group keyed by the lambda's key. The block is told whether the
 * lambda changed (its own parameter slot reads "different" or "same"); a new block makes the
 * group run again rather than skip.
 */
final class ComposableLambdaImpl implements ComposableLambda {
    private final int key;
    private final boolean tracked;
    private Object block;
    private boolean blockChanged;

    ComposableLambdaImpl(int key, boolean tracked, Object block) {
        this.key = key;
        this.tracked = tracked;
        this.block = block;
    }

    void update(Object block) {
        if (this.block != block) {
            this.block = block;
            // Compose invalidates every scope that ran a tracked lambda as soon as its block
            // changes; here the change waits for this lambda's next invoke, which then invalidates
            // only the restart group it has just begun.
            blockChanged = tracked;
        }
    }

    private int dirty(Composer composer, int changed, int slot) {
        if (blockChanged) {
            blockChanged = false;
            RecomposeScope scope = composer.getRecomposeScope();
            if (scope != null) {
                scope.invalidate();
            }
        }
        int state = composer.changed(this) ? 0b010 : 0b001;
        return changed | (state << (slot * 3 + 1));
    }

    @SuppressWarnings("unchecked")
    @Override
    public Object invoke(Object composer, Object changed) {
        int flags = ((Number) changed).intValue();
        Composer c = ((Composer) composer).startRestartGroup(key);
        Object result = ((Function2<Object, Object, Object>) block).invoke(c, dirty(c, flags, 0));
        ScopeUpdateScope scope = c.endRestartGroup();
        if (scope != null) {
            scope.updateScope((Function2<Composer, Integer, Unit>) (next, force) -> {
                invoke(next, RecomposeScopeImplKt.updateChangedFlags(flags) | 1);
                return Unit.INSTANCE;
            });
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Object invoke(Object p1, Object composer, Object changed) {
        int flags = ((Number) changed).intValue();
        Composer c = ((Composer) composer).startRestartGroup(key);
        Object result = ((Function3<Object, Object, Object, Object>) block).invoke(p1, c, dirty(c, flags, 1));
        ScopeUpdateScope scope = c.endRestartGroup();
        if (scope != null) {
            scope.updateScope((Function2<Composer, Integer, Unit>) (next, force) -> {
                invoke(p1, next, RecomposeScopeImplKt.updateChangedFlags(flags) | 1);
                return Unit.INSTANCE;
            });
        }
        return result;
    }
}
