/*
 * Drives Mutex and SemaphoreSegment directly from Java through their static default-argument entry
 * points. It checks locking, the ownership check on unlock, and the marking of cancelled slots.
 */
package sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

import org.junit.Test;

public class MutexTest {
    @Test
    public void mutexLocksAndUnlocks() {
        // The mask 1 makes the first argument take its default, so the true passed here is ignored
        // and the mutex starts unlocked. Calling createMutex(true) directly at the end of the test
        // does start it locked.
        Mutex mutex = MutexKt.createMutex$default(true, 1, null);
        assertFalse(mutex.isLocked());
        assertTrue(Mutex.DefaultImpls.tryLock$default(mutex, null, 1, null));
        assertTrue(mutex.isLocked());
        // A second tryLock fails while the mutex is held.
        assertFalse(mutex.tryLock(null));
        // The mask again makes the owner take its default, so "owner" is ignored. The unlock then
        // matches the null owner the lock was taken with.
        Mutex.DefaultImpls.unlock$default(mutex, "owner", 1, null);
        assertFalse(mutex.isLocked());
        // a free mutex is taken at once, without suspending
        assertSame(kotlin.Unit.INSTANCE, mutex.lock("me", new Continuation<Object>() {
            public CoroutineContext getContext() {
                return EmptyCoroutineContext.INSTANCE;
            }

            public void resumeWith(Object result) {
            }
        }));
        assertTrue(MutexKt.createMutex(true).isLocked());
    }

    @Test(expected = IllegalStateException.class)
    public void unlockingByAnotherOwnerFails() {
        // false creates the mutex unlocked, and tryLock records "a" as its owner, so unlocking as
        // "b" throws.
        Mutex mutex = MutexKt.createMutex(false);
        mutex.tryLock("a");
        mutex.unlock("b");
    }

    @Test
    public void cancelledSlotIsMarked() {
        SemaphoreSegment segment = new SemaphoreSegment(0, null, 0);
        // Cancelling slot 2 must store the taken marker in that slot.
        segment.onCancellation(2, null, EmptyCoroutineContext.INSTANCE);
        assertSame(SemaphoreKt.getTakenMarker(), segment.getSlots().get(2));
        // The slot array's length must equal the segment's reported number of slots.
        assertEquals(segment.getNumberOfSlots(), segment.getSlots().length());
    }
}
