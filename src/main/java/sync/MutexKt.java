/*
 * Builds MutexImpl instances and holds the shared marker symbols. The $default variant treats bit
 * 0 of mask as "locked omitted" and then uses false.
 */
package sync;

import kotlinx.coroutines.internal.Symbol;

public abstract class MutexKt {
    public static final Mutex createMutex(boolean locked) {
        return new MutexImpl(locked);
    }

    public static Mutex createMutex$default(boolean locked, int mask, Object marker) {
        if ((mask & 1) != 0) {
            locked = false;
        }

        return createMutex(locked);
    }

    public static final Symbol getNoOwnerMarker() {
        // Every caller receives the same NO_OWNER Symbol instance, so it can be compared by
        // identity.
        return noOwnerMarker;
    }

    private static final Symbol noOwnerMarker = new Symbol("NO_OWNER");
    private static final Symbol alreadyLockedMarker = new Symbol("ALREADY_LOCKED_BY_OWNER");
}
