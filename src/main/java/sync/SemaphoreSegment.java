/*
 * One node in a linked chain of semaphore segments, each holding a fixed atomic array of waiter
 * cells. Cancelling a waiter overwrites its cell with the shared taken marker and then reports the
 * cleaned slot to the base Segment.
 */
package sync;

import java.util.concurrent.atomic.AtomicReferenceArray;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.internal.Segment;
import kotlinx.coroutines.internal.Symbol;

/**
 * The array size and getNumberOfSlots() both come from SemaphoreKt.maxSlots(), so they stay equal.
 */
final class SemaphoreSegment extends Segment {
    private final AtomicReferenceArray slots;

    @Override
    public int getNumberOfSlots() {
        return SemaphoreKt.maxSlots();
    }

    @Override
    public void onCancellation(int index, Throwable cause, CoroutineContext context) {
        Symbol takenMarker = SemaphoreKt.getTakenMarker();
        // The cell is marked before onSlotCleaned runs, so the base class counts a cell that
        // already holds the marker.
        getSlots().set(index, takenMarker);
        onSlotCleaned();
    }

    public final AtomicReferenceArray getSlots() {
        return this.slots;
    }

    @Override
    public String toString() {
        return "SemaphoreSegment[id=" + id + ", hashCode=" + this.hashCode() + ']';
    }

    public SemaphoreSegment(long id, SemaphoreSegment prev, int pointers) {
        super(id, prev, pointers);
        this.slots = new AtomicReferenceArray(SemaphoreKt.maxSlots());
    }
}
