package app.source;

import functions.TwoArgFunction;

public interface KeyedItemStore extends BaseSource, TwoArgFunction {

    interface ItemSession extends KeyedSource, TwoArgFunction {
    }

    ItemSession session();

    /**
     * Takes two inputs, matching the TwoArgFunction shape; session() yields an ItemSession.
     */
    Object combine(Object base, Object item);
}
