// Stand-in for Jetpack Compose's runtime SnapshotStateKt (mutableStateOf as Java code calls it).
package androidx.compose.runtime;

/**
 * Makes observable state holders. The mutation policy is structural equality, always.
 */
public final class SnapshotStateKt {
    private SnapshotStateKt() {
    }

    public static <T> MutableState<T> mutableStateOf(T value, Object policy) {
        // The policy argument is ignored and values are always compared with equals; Compose uses
        // the given mutation policy.
        return new SnapshotMutableStateImpl<>(value);
    }

    public static <T> MutableState<T> mutableStateOf$default(T value, Object policy, int mask, Object marker) {
        return mutableStateOf(value, policy);
    }
}
