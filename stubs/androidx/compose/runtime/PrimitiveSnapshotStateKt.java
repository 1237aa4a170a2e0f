// Stand-in for Jetpack Compose's runtime PrimitiveSnapshotStateKt.
package androidx.compose.runtime;

/**
 * Makes observable float holders.
 */
public final class PrimitiveSnapshotStateKt {
    private PrimitiveSnapshotStateKt() {
    }

    public static MutableFloatState mutableFloatStateOf(float value) {
        return new SnapshotMutableFloatStateImpl(value);
    }
}
