/*
 * Describes an owner-tagged coroutine mutex, whose lock takes a Continuation and returns an
 * Object. DefaultImpls serves callers that omit the owner argument: when bit 0 of mask is set, the
 * owner is replaced with null before the call is forwarded to the mutex. A non-null superCall is
 * rejected with UnsupportedOperationException.
 */
package sync;

import kotlin.coroutines.Continuation;

public interface Mutex {
    abstract boolean isLocked();

    abstract boolean tryLock(final Object owner);

    abstract void unlock(final Object owner);

    abstract Object lock(final Object owner, final Continuation continuation);

    abstract class DefaultImpls {
        public static void unlock$default(Mutex mutex, Object owner, int mask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: unlock");
            } else {
                // Example: mask 1 forwards unlock(null), and mask 0 forwards the owner that was
                // passed in.
                if ((mask & 1) != 0) {
                    owner = null;
                }

                mutex.unlock(owner);
            }
        }

        public static boolean tryLock$default(Mutex mutex, Object owner, int mask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: tryLock");
            } else {
                if ((mask & 1) != 0) {
                    owner = null;
                }

                return mutex.tryLock(owner);
            }
        }

        public static Object lock$default(Mutex mutex, Object owner, Continuation continuation, int mask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: lock");
            } else {
                if ((mask & 1) != 0) {
                    owner = null;
                }

                return mutex.lock(owner, continuation);
            }
        }
    }
}
