// Stand-in for Jetpack Compose's runtime Applier: puts the composed nodes into the host's view tree.
package androidx.compose.runtime;

import java.util.List;

/**
 * Applies the node tree a composition builds. getCurrent is the root node; setChildren gives a
 * node its child nodes in order, as the composition left them.
 */
public interface Applier<N> {
    N getCurrent();

    /**
     * Compose's Applier inserts, moves and removes children one at a time instead.
     */
    void setChildren(N parent, List<N> children);
}
