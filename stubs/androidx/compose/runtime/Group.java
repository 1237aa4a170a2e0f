// Stand-in for Jetpack Compose's slot table: one group of a composition.
package androidx.compose.runtime;

import java.util.ArrayList;

/**
 * One group of a composition: its key, the values remembered in it in order, its child groups,
 * and the node it emits (a layout node or a view), if any.
 */
final class Group {
    final int key;
    final Group parent;
    final ArrayList<Object> slots = new ArrayList<>();
    ArrayList<Group> children = new ArrayList<>();
    Object node;
    RecomposeScopeImpl scope;
    boolean disposed;

    Group(int key, Group parent) {
        this.key = key;
        this.parent = parent;
    }

    int depth() {
        int depth = 0;
        for (Group group = parent; group != null; group = group.parent) {
            depth++;
        }
        return depth;
    }
}
