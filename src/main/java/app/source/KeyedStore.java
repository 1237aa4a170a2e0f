package app.source;

import functions.OneArgFunction;

public interface KeyedStore extends BaseSource, OneArgFunction {
    /**
     * A single-key lookup, matching the OneArgFunction shape; session() returns a KeyedSession.
     */
    Object get(Object key);

    interface KeyedSession extends KeyedSource, OneArgFunction {

    }

    KeyedSession session();
}
