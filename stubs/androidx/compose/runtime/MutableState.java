// Stand-in for Jetpack Compose's runtime MutableState.
package androidx.compose.runtime;

/**
 * A State that can be set; setting a new value recomposes the scopes that read it.
 */
public interface MutableState<T> extends State<T> {
    @Override
    T getValue();

    void setValue(T value);
}
