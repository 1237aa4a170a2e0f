package scoping;

import rx.Observable;

/**
 * Implementations return the value from get() and report their Observable through getScope().
 */
public interface ScopedProvider<T> {

    T get();

    Observable getScope();

}
