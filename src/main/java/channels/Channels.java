/*
 * Builds a channel from a capacity, an overflow strategy and an optional undelivered-element
 * handler, choosing between BufferedChannel and ConflatedBufferedChannel. create$default fills in
 * defaults for the arguments flagged in a bit mask, then calls create.
 */
package channels;

import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.channels.BufferedChannel;
import kotlinx.coroutines.channels.Channel;
import kotlinx.coroutines.channels.ConflatedBufferedChannel;

public abstract class Channels {

    public static final Channel create(int capacity, BufferOverflow bufferOverflow, Function1 undeliveredHandler) {
        Channel channel;
        // A capacity of -2 selects the library's default capacity: the channel is buffered when
        // overflow is SUSPEND, and otherwise it is a one-element conflated channel with the given
        // strategy.
        if (capacity != -2) {
            if (capacity == -1) {
                // A capacity of -1 is the conflated capacity: it accepts only SUSPEND and becomes
                // a one-element DROP_OLDEST channel.
                if (bufferOverflow != BufferOverflow.SUSPEND) {
                    throw new IllegalArgumentException("CONFLATED capacity cannot be used with non-default onBufferOverflow".toString());
                }
                BufferOverflow dropOldest = BufferOverflow.DROP_OLDEST;
                channel = new ConflatedBufferedChannel(1, dropOldest, undeliveredHandler);
            } else if (capacity != 0) {
                // Other capacities stay buffered under SUSPEND and become conflated with the given
                // strategy otherwise, so 5 with DROP_LATEST gives ConflatedBufferedChannel(5,
                // DROP_LATEST). Integer.MAX_VALUE is always buffered, whatever the strategy.
                channel = capacity != Integer.MAX_VALUE ? bufferOverflow == BufferOverflow.SUSPEND ? new BufferedChannel(capacity, undeliveredHandler) : new ConflatedBufferedChannel(capacity, bufferOverflow, undeliveredHandler) : new BufferedChannel(Integer.MAX_VALUE, undeliveredHandler);
            } else if (bufferOverflow == BufferOverflow.SUSPEND) {
                channel = new BufferedChannel(0, undeliveredHandler);
            } else {
                // Capacity 0 with a dropping strategy becomes a one-element channel with that
                // strategy.
                channel = new ConflatedBufferedChannel(1, bufferOverflow, undeliveredHandler);
            }
        } else if (bufferOverflow == BufferOverflow.SUSPEND) {
            channel = new BufferedChannel(Channel.Factory.getCHANNEL_DEFAULT_CAPACITY$kotlinx_coroutines_core(), undeliveredHandler);
        } else {
            channel = new ConflatedBufferedChannel(1, bufferOverflow, undeliveredHandler);
        }
        return channel;
    }

    public static Channel create$default(int capacity, BufferOverflow bufferOverflow, Function1 undeliveredHandler, int mask, Object obj) {
        // Bits 1, 2 and 4 reset the capacity to 0, the overflow to SUSPEND and the handler to
        // null, so mask 5 keeps only the given strategy. obj is ignored.
        if ((mask & 1) != 0) {
            capacity = 0;
        }
        if ((mask & 2) != 0) {
            bufferOverflow = BufferOverflow.SUSPEND;
        }
        if ((mask & 4) != 0) {
            undeliveredHandler = null;
        }
        return create(capacity, bufferOverflow, undeliveredHandler);
    }
}
