package scoping;

import ei.e_2;

/**
 * Implementations return the value from get() and report their e_2 through getScope().
 */
public interface ScopedProvider<T> {

    T get();

    e_2 getScope();

}
