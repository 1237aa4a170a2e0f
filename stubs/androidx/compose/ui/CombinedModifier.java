// Stand-in for Jetpack Compose's ui CombinedModifier.
package androidx.compose.ui;

import kotlin.jvm.functions.Function2;

/**
 * Two modifiers in a row: the outer one's elements first.
 */
final class CombinedModifier implements Modifier {
    /**
     * Unlike Compose's, equality here is identity, not equal outer and inner.
     */
    private final Modifier outer;
    private final Modifier inner;

    CombinedModifier(Modifier outer, Modifier inner) {
        this.outer = outer;
        this.inner = inner;
    }

    @Override
    public <R> R foldIn(R initial, Function2<? super R, ? super Element, ? extends R> operation) {
        return inner.foldIn(outer.foldIn(initial, operation), operation);
    }
}
