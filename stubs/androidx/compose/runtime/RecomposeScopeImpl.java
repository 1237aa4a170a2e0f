// Stand-in for Jetpack Compose's runtime RecomposeScopeImpl.
package androidx.compose.runtime;

import java.util.HashSet;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * A restart group's scope: the states its last run read, whether one of them has changed since,
 * and the block that runs the group again.
 */
public final class RecomposeScopeImpl implements RecomposeScope, ScopeUpdateScope {
    private final CompositionImpl composition;
    final Group group;
    Function2<? super Composer, ? super Integer, ?> block;
    volatile boolean invalid;
    private Set<StateObjectImpl> reads = new HashSet<>();
    private Set<StateObjectImpl> running;

    RecomposeScopeImpl(CompositionImpl composition, Group group) {
        this.composition = composition;
        this.group = group;
    }

    @Override
    public void updateScope(Function2<? super Composer, ? super Integer, ?> block) {
        this.block = block;
    }

    @Override
    public void invalidate() {
        invalid = true;
        composition.invalidate(this);
    }

    void start() {
        running = new HashSet<>();
    }

    void recordRead(StateObjectImpl state) {
        if (running != null) {
            running.add(state);
        }
    }

    /**
     * Ends a run: a run that did its body now observes what it read; a skipped run keeps what the
     * last full run read.
     */
    void end(boolean skipped) {
        Set<StateObjectImpl> now = running;
        running = null;
        if (skipped) {
            reads.addAll(now);
            return;
        }
        for (StateObjectImpl state : reads) {
            if (!now.contains(state)) {
                state.removeReader(this);
            }
        }
        reads = now;
        invalid = false;
    }

    void dispose() {
        for (StateObjectImpl state : reads) {
            state.removeReader(this);
        }
        reads.clear();
        invalid = false;
    }
}
