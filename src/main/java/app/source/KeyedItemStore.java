package app.source;

import kotlin.jvm.functions.Function2;

public interface KeyedItemStore extends BaseSource, Function2 {

    interface ItemSession extends KeyedSource, Function2 {
    }

    ItemSession session();

    /**
     * Takes two inputs, matching the Function2 shape; session() yields an ItemSession.
     */
    Object combine(Object base, Object item);
}
