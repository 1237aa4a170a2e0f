// Stand-in for Jetpack Compose's runtime CompositionLocal.
package androidx.compose.runtime;

import kotlin.jvm.functions.Function0;

/**
 * A value that a composition provides to the composables inside it (the host's context, its
 * configuration), read with Composer.consume.
 */
public abstract class CompositionLocal<T> {
    private final Function0<? extends T> defaultFactory;

    CompositionLocal(Function0<? extends T> defaultFactory) {
        this.defaultFactory = defaultFactory;
    }

    /**
     * The value read where no host provides one.
     */
    public T getDefaultValue() {
        // The factory runs on every call, whereas Compose computes the default once and keeps it.
        return defaultFactory.invoke();
    }
}
