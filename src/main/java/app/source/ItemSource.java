package app.source;

public interface ItemSource extends BaseSource, kotlin.jvm.functions.Function0 {

    /**
     * A lookup with no arguments, matching the Function0 shape this interface extends.
     */
    Object get();
}
