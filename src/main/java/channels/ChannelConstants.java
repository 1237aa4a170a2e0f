/*
 * A holder of shared markers. Each state is one Symbol object, created once at class load and
 * compared by identity, so a new Symbol with the same name made elsewhere would count as a
 * different state.
 */
package channels;

import kotlinx.coroutines.channels.BufferedChannelKt;
import kotlinx.coroutines.internal.Symbol;

/**
 * The segment size and the cell states of ChannelSegment. A segment has the library's
 * SEGMENT_SIZE cells; each state is a named marker compared by identity.
 */
public abstract class ChannelConstants {
    /**
     * Taken from the library instead of being fixed here, so it follows the library's segment
     * size.
     */
    public static final int SEGMENT_SIZE = BufferedChannelKt.SEGMENT_SIZE;
    /**
     * Exposed as a field, while the other states are reached through accessors that return the
     * same single instances.
     */
    public static final Symbol STATE_BROKEN = new Symbol("BROKEN");

    private static final Symbol doneRcv = new Symbol("DONE_RCV");
    private static final Symbol doneSnd = new Symbol("DONE_SND");
    private static final Symbol resumingRcv = new Symbol("RESUMING_RCV");
    private static final Symbol resumingSnd = new Symbol("RESUMING_SND");
    private static final Symbol interrupted = new Symbol("INTERRUPTED");
    private static final Symbol terminated = new Symbol("TERMINATED");

    public static Symbol stateDoneRcv() {
        return doneRcv;
    }

    public static Symbol stateDoneSnd() {
        return doneSnd;
    }

    public static Symbol stateResumingRcv() {
        return resumingRcv;
    }

    public static Symbol stateResumingSnd() {
        return resumingSnd;
    }

    public static Symbol stateInterrupted() {
        return interrupted;
    }

    public static Symbol stateTerminated() {
        return terminated;
    }
}
