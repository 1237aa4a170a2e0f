package sync;

import java.util.concurrent.atomic.AtomicReferenceArray;

import lh.d0_2;
import lh.g0_2;

import ng.g_2;

/**
 * The array size and n() both come from SemaphoreKt.maxSlots(), so they stay equal.
 */
final class SemaphoreSegment extends d0_2 {
    private final AtomicReferenceArray slots;

    @Override
    public int n() {
        return SemaphoreKt.maxSlots();
    }

    @Override
    public void o(int index, Throwable cause, g_2 context) {
        g0_2 takenMarker = SemaphoreKt.getTakenMarker();
        getSlots().set(index, takenMarker);
        p();
    }

    public final AtomicReferenceArray getSlots() {
        return this.slots;
    }

    @Override
    public String toString() {
        return "SemaphoreSegment[id=" + c + ", hashCode=" + this.hashCode() + ']';
    }

    public SemaphoreSegment(long id, SemaphoreSegment prev, int pointers) {
        super(id, prev, pointers);
        this.slots = new AtomicReferenceArray(SemaphoreKt.maxSlots());
    }
}
