package app.source;

import kotlin.jvm.functions.Function1;

public interface KeyedStore extends BaseSource, Function1 {
    /**
     * A single-key lookup, matching the Function1 shape; session() returns a KeyedSession.
     */
    Object get(Object key);

    interface KeyedSession extends KeyedSource, Function1 {

    }

    KeyedSession session();
}
