// Stand-in for Jetpack Compose's snapshot state objects: who read a state, and telling them when it changes.
package androidx.compose.runtime;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Base of the state holders: a read inside a composition records the reading scope, a change
 * invalidates every scope that read the state.
 */
abstract class StateObjectImpl {
    private final Set<RecomposeScopeImpl> readers = new LinkedHashSet<>();

    final void recordRead() {
        RecomposeScopeImpl scope = ComposerImpl.currentScope();
        if (scope != null) {
            synchronized (readers) {
                readers.add(scope);
            }
            scope.recordRead(this);
        }
    }

    final void removeReader(RecomposeScopeImpl scope) {
        synchronized (readers) {
            readers.remove(scope);
        }
    }

    final void changed() {
        ArrayList<RecomposeScopeImpl> scopes;
        synchronized (readers) {
            scopes = new ArrayList<>(readers);
        }
        // Readers are invalidated at once on each write; Compose notifies them when the writing
        // snapshot is applied.
        for (RecomposeScopeImpl scope : scopes) {
            scope.invalidate();
        }
    }
}
