package app.source;

public interface ItemSource extends BaseSource, functions.NoArgFunction {

    /**
     * A lookup with no arguments, matching the NoArgFunction shape this interface extends.
     */
    Object get();
}
