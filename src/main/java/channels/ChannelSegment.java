/*
 * Stores the cells of one BufferedChannel segment in a single AtomicReferenceArray, interleaving
 * each cell's element and state. The state accessors read, set, compare-and-set or swap entry
 * index * 2 + 1, and the data accessors use entry index * 2. onCancellation uses these accessors
 * to settle a cell whose waiter was cancelled. It moves the state to a done state if a waiter is
 * still there, clears the element, reports the slot as cleaned, and in the shifted case passes the
 * element to the channel's undelivered-element handler.
 */
package channels;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.Waiter;
import kotlinx.coroutines.channels.BufferedChannel;
import kotlinx.coroutines.selects.SelectInstance;

import java.util.concurrent.atomic.AtomicReferenceArray;

import kotlinx.coroutines.internal.OnUndeliveredElementKt;
import kotlinx.coroutines.internal.Segment;

public final class ChannelSegment extends Segment {
    private final BufferedChannel channel;
    private final AtomicReferenceArray slots;

    public ChannelSegment(long id, ChannelSegment prev, BufferedChannel channel, int numberOfSlots) {
        // The array is sized from SEGMENT_SIZE rather than numberOfSlots, matching
        // getNumberOfSlots; a size of 32 gives 64 entries.
        super(id, prev, numberOfSlots);
        this.channel = channel;
        // each slot keeps its element at index * 2 and its state at index * 2 + 1
        int length = ChannelConstants.SEGMENT_SIZE;
        this.slots = new AtomicReferenceArray(length * 2);
    }

    @Override
    public void onCancellation(int index, Throwable cause, CoroutineContext context) {
        // an index at or past the segment size is shifted back; that side also hands the element to the undelivered handler
        int cqsIndex = index;
        boolean tmpBoolean = false;

        int segmentSize = ChannelConstants.SEGMENT_SIZE;
        if (cqsIndex >= segmentSize) {
            tmpBoolean = true;
        }
        if (tmpBoolean) {
            cqsIndex = cqsIndex - segmentSize;
        }

        // The element is read before the loop because clearData empties the cell and the handler
        // still needs it.
        Object element = getData(cqsIndex);

        while (true) {
            Object state = getState(cqsIndex);
            // A waiter or select still in the cell is swapped to a done state, and if the CAS
            // loses a race the loop rereads the state. For example, index 35 with size 32 becomes
            // cell 3, takes stateDoneRcv and is reported with receive false.
            if (state instanceof SelectInstance || state instanceof Waiter) {
                if (casState(cqsIndex, state, tmpBoolean? ChannelConstants.stateDoneRcv() : ChannelConstants.stateDoneSnd())) {
                    clearData(cqsIndex);
                    onSlotCleaned(cqsIndex, true ^ tmpBoolean);
                    if(tmpBoolean) {
                        Function1 onUndeliveredElement = getChannel().onUndeliveredElement;
                        if(onUndeliveredElement != null) {
                            OnUndeliveredElementKt.callUndeliveredElement(onUndeliveredElement, element, context);
                        }
                    }
                    return;
                }
            } else if (!(state == ChannelConstants.stateDoneRcv() || state == ChannelConstants.stateDoneSnd())) {
                if (!(state == ChannelConstants.stateResumingRcv() || state == ChannelConstants.stateResumingSnd())) {
                    if (!(state == ChannelConstants.stateInterrupted() || state == ChannelConstants.STATE_BROKEN)) {
                        if (state == ChannelConstants.stateTerminated()) {
                            return;
                        }
                        throw new IllegalStateException(("unexpected state: " + state).toString());
                    } else {
                        return;
                    }
                } else {
                    continue;
                }

            }
            clearData(cqsIndex);
            if(tmpBoolean) {
                Function1 onUndeliveredElement = getChannel().onUndeliveredElement;
                if(onUndeliveredElement != null) {
                    OnUndeliveredElementKt.callUndeliveredElement(onUndeliveredElement, element, context);
                }
            }
            return;
        }
    }

    public void setState(int index, Object state) {
        slots.set(index * 2 + 1, state);
    }

    public boolean casState(int index, Object expected, Object state) {
        return slots.compareAndSet(index * 2 + 1, expected, state);
    }

    public Object getAndSetState(int index, Object state) {
        return slots.getAndSet(index * 2 + 1, state);
    }

    public Object getData(int index) {
        return slots.get(index * 2);
    }

    /**
     * Uses lazySet, an ordered store that is cheaper than a volatile set but may become visible to
     * other threads later.
     */
    public void setData(int index, Object element) {
        lazySetData(index, element);
    }

    private void lazySetData(int index, Object element) {
        slots.lazySet(index * 2, element);
    }

    public void clearData(int index) {
        setData(index, null);
    }

    @Override
    public int getNumberOfSlots() {
        return ChannelConstants.SEGMENT_SIZE;
    }

    /**
     * Returns the element as it was just before clearing.
     */
    public Object getAndClearData(int index) {
        Object data = getData(index);
        clearData(index);
        return data;
    }

    public Object getState(int index) {
        return slots.get(index * 2 + 1);
    }

    public void onSlotCleaned(int index, boolean receive) {
        // The global cell index is id * SEGMENT_SIZE + index; for example, segment 2 with size 32
        // and index 5 gives cell 69. The slot is counted as cleaned either way.
        if (receive) getChannel().waitExpandBufferCompletion$kotlinx_coroutines_core(this.id * ChannelConstants.SEGMENT_SIZE + index);
        onSlotCleaned();
    }

    public BufferedChannel getChannel() {
        return channel;
    }
}
