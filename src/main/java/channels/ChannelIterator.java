package channels;

import continuations.SuspendFunction;

public interface ChannelIterator {

    public abstract Object hasNext(SuspendFunction suspendFunction);

    public abstract Object next();
}
