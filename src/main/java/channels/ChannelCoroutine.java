package channels;

import continuations.CoroutineContext;
import continuations.SuspendFunction;
import coroutines.CoroutineBase;
import coroutines.JobUtils;

import java.util.concurrent.CancellationException;

import kotlinx.coroutines.JobCancellationException;

/**
 * A coroutine that passes all channel operations on to a wrapped channel.
 */
public abstract class ChannelCoroutine extends CoroutineBase implements Channel {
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
    public Object receive(SuspendFunction suspendFunction) {
        return channel.receive(suspendFunction);
    }

    @Override
    public Object send(Object o, SuspendFunction suspendFunction) {
        return channel.send(o, suspendFunction);
    }

    @Override
    public Object trySend(Object o) {
        return channel.trySend(o);
    }

    @Override
    public final void cancel(CancellationException cause) {
        // Cancelling a completed coroutine does nothing, so the wrapped channel is left untouched.
        if (isCompleted()) return;
        // A null cause is replaced by a JobCancellationException that names this class and points
        // back to this job.
        cancelImpl(cause != null ? cause: new JobCancellationException(JobUtils.classSimpleName(this), null, this));
    }

    /**
     * Cancels the channel with the cause turned into a cancellation exception, then calls onCancelled with it.
     */
    @Override
    public void cancelImpl(Throwable cause) {
        CancellationException exception = JobUtils.dCE$default(this, cause, null, 1, null);
        // The channel is cancelled before onCancelled runs, so that hook always sees the channel
        // already cancelled.
        channel.cancel(exception);
        onCancelled(exception);
    }
}
