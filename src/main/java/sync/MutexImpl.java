/*
 * Adapts the library's MutexImpl to this package's Mutex type. The constructor flag decides
 * whether the mutex starts out locked.
 */
package sync;

import kotlin.coroutines.Continuation;

/**
 * The library's mutex, under this package's Mutex type: kotlinx.coroutines' MutexImpl already has
 * isLocked, tryLock and unlock with the same signatures; lock is passed on to it.
 */
final class MutexImpl extends kotlinx.coroutines.sync.MutexImpl implements Mutex {

    MutexImpl(boolean locked) {
        super(locked);
    }

    @Override
    public Object lock(Object owner, Continuation continuation) {
        return super.lock(owner, continuation);
    }
}
