// Stand-in for Jetpack Compose's runtime State.
package androidx.compose.runtime;

/**
 * A value that the composition reading it observes.
 */
public interface State<T> {
    T getValue();
}
