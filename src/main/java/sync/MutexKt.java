package sync;

import lh.g0_2;

public abstract class MutexKt {
    public static final Mutex createMutex(boolean locked) {
        return new MutexImpl(locked);
    }

    /**
     * If bit 0 of mask is set, locked defaults to false, so the mutex starts unlocked. marker is
     * ignored.
     */
    public static Mutex createMutex$default(boolean locked, int mask, Object marker) {
        if ((mask & 1) != 0) {
            locked = false;
        }

        return createMutex(locked);
    }

    public static final g0_2 getNoOwnerMarker() {
        return noOwnerMarker;
    }

    /**
     * Named sentinel objects. Only the no-owner marker is exposed, through getNoOwnerMarker.
     */
    private static final g0_2 noOwnerMarker = new g0_2("NO_OWNER");
    private static final g0_2 alreadyLockedMarker = new g0_2("ALREADY_LOCKED_BY_OWNER");
}
