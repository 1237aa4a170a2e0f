/*
 * Reads the segment size once, at class load, from a system property with 16 as the fallback. It
 * also creates the cancellation marker once, and every caller shares that one marker.
 */
package sync;

import kotlinx.coroutines.internal.Symbol;

/**
 * Constants of the semaphore segments: how many slots each segment has (the library's
 * "kotlinx.coroutines.semaphore.segmentSize" property, 16 by default), and the marker that a
 * cancelled waiter's slot is set to.
 */
abstract class SemaphoreKt {
    /**
     * Integer.getInteger also yields 16 when the property is set but does not parse as a number.
     */
    private static final int maxSlots = Integer.getInteger("kotlinx.coroutines.semaphore.segmentSize", 16);
    private static final Symbol takenMarker = new Symbol("CANCELLED");

    public static int maxSlots() {
        return maxSlots;
    }

    public static Symbol getTakenMarker() {
        return takenMarker;
    }
}
