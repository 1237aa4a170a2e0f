/*
 * Iterates a channel in two calls: hasNext takes a Continuation, so it may suspend, and then next
 * returns the element.
 */
package channels;

import kotlin.coroutines.Continuation;

public interface ChannelIterator {

    public abstract Object hasNext(Continuation suspendFunction);

    public abstract Object next();
}
