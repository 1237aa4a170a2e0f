// Stand-in for Jetpack Compose's ui node ComposeUiNode.
package androidx.compose.ui.node;

import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.layout.MeasurePolicy;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * A layout node as inlined layout code builds it: made by the constructor, then given its
 * measure policy, composition locals, key hash and modifier.
 */
public interface ComposeUiNode {
    Companion Companion = new Companion();

    void setMeasurePolicy(MeasurePolicy measurePolicy);

    void setModifier(Modifier modifier);

    void setCompositionLocalMap(CompositionLocalMap map);

    void setCompositeKeyHash(int hash);

    /**
     * The node constructor and setters that layout code hands to the composer.
     */
    final class Companion {
        private Companion() {
        }

        public Function0<ComposeUiNode> getConstructor() {
            return LayoutNode::new;
        }

        public Function2<ComposeUiNode, MeasurePolicy, Unit> getSetMeasurePolicy() {
            return (node, policy) -> {
                node.setMeasurePolicy(policy);
                return Unit.INSTANCE;
            };
        }

        public Function2<ComposeUiNode, Modifier, Unit> getSetModifier() {
            return (node, modifier) -> {
                node.setModifier(modifier);
                return Unit.INSTANCE;
            };
        }

        public Function2<ComposeUiNode, CompositionLocalMap, Unit> getSetResolvedCompositionLocals() {
            return (node, map) -> {
                node.setCompositionLocalMap(map);
                return Unit.INSTANCE;
            };
        }

        public Function2<ComposeUiNode, Integer, Unit> getSetCompositeKeyHash() {
            return (node, hash) -> {
                node.setCompositeKeyHash(hash);
                return Unit.INSTANCE;
            };
        }
    }
}
