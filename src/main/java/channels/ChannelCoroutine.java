package channels;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.AbstractCoroutine;
import kotlinx.coroutines.DebugStringsKt;
import kotlinx.coroutines.channels.Channel;
import kotlinx.coroutines.channels.ChannelIterator;

import java.util.concurrent.CancellationException;

import kotlinx.coroutines.JobCancellationException;

/**
 * A coroutine that passes all channel operations on to a wrapped channel.
 */
public abstract class ChannelCoroutine extends AbstractCoroutine implements Channel {
    /**
     * Every channel operation is passed to this channel. Cancelling the coroutine cancels it too.
     */
    private final Channel channel;

    protected final Channel getChannel() {
        return channel;
    }

    public ChannelCoroutine(CoroutineContext parent, Channel channel, boolean initParentJob, boolean active) {
        super(parent, initParentJob, active);
        this.channel = channel;
    }

    @Override
    public boolean close(Throwable cause) {
        return channel.close(cause);
    }

    @Override
    public ChannelIterator iterator() {
        return channel.iterator();
    }

    @Override
    public Object poll() {
        return channel.poll();
    }

    @Override
    public Object receive(Continuation suspendFunction) {
        return channel.receive(suspendFunction);
    }

    @Override
    public Object send(Object o, Continuation suspendFunction) {
        return channel.send(o, suspendFunction);
    }

    // Not an override in Java's eyes: the library's trySend has the JVM name trySend-JP2dKIU, which Java cannot name.
    public Object trySend(Object o) {
        return SendChannels.trySend(channel, o);
    }

    @Override
    public final void cancel(CancellationException cause) {
        // Cancelling again does nothing; a coroutine that completed still cancels its channel, whose
        // buffer may hold elements.
        if (isCancelled()) return;
        // A null cause is replaced by a JobCancellationException that names this class and points
        // back to this job.
        cancelInternal(cause != null ? cause: new JobCancellationException(DebugStringsKt.getClassSimpleName(this), null, this));
    }

    /**
     * Cancels the channel with the cause turned into a cancellation exception, then cancels this coroutine with it.
     */
    @Override
    public void cancelInternal(Throwable cause) {
        CancellationException exception = toCancellationException(cause, null);
        // The channel is cancelled before the coroutine, so the coroutine always sees the channel
        // already cancelled.
        channel.cancel(exception);
        cancelCoroutine(exception);
    }
}
