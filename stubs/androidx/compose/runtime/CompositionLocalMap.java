// Stand-in for Jetpack Compose's runtime CompositionLocalMap.
package androidx.compose.runtime;

/**
 * The CompositionLocal values in force where it was read.
 */
public interface CompositionLocalMap {
    <T> T get(CompositionLocal<T> key);
}
