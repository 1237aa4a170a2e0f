// Stand-in for Jetpack Compose's runtime ComposablesKt.
package androidx.compose.runtime;

/**
 * Helpers that inlined layout code calls while it emits a node.
 */
public final class ComposablesKt {
    private ComposablesKt() {
    }

    public static int getCurrentCompositeKeyHash(Composer composer, int changed) {
        return composer.getCompoundKeyHash();
    }

    public static void invalidApplier() {
        throw new IllegalStateException("Invalid applier");
    }
}
