// Stand-in for Jetpack Compose's runtime ComposerImpl: runs composable code over a tree of groups.
package androidx.compose.runtime;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * Composes one pass of a composition. Groups are matched by key, in order, against the groups the
 * last pass left; a group found again keeps its remembered slots, its node and its children, a
 * group not found is new (inserting), and a group left unvisited is disposed. A restart group
 * whose scope is not invalid may skip, keeping all it held.
 */
public final class ComposerImpl implements Composer {
    private static final ThreadLocal<ComposerImpl> CURRENT = new ThreadLocal<>();
    private static final int NODE_KEY = 125;

    private final CompositionImpl composition;
    private final ArrayList<Frame> frames = new ArrayList<>();
    private final List<Function0<Unit>> sideEffects;
    private Group pendingRestart;

    /**
     * A group being composed.
     */
    private static final class Frame {
        final Group group;
        final boolean inserting;
        final ArrayList<Group> old;
        final ArrayList<Group> fresh = new ArrayList<>();
        int oldIndex;
        int slot;
        int lastRead = -1;
        boolean skipped;
        RecomposeScopeImpl scope;

        Frame(Group group, boolean inserting) {
            this.group = group;
            this.inserting = inserting;
            this.old = group == null ? new ArrayList<>() : group.children;
        }
    }

    ComposerImpl(CompositionImpl composition, List<Function0<Unit>> sideEffects) {
        this.composition = composition;
        this.sideEffects = sideEffects;
    }

    /**
     * The innermost restart scope of the composition running on this thread, if any.
     */
    static RecomposeScopeImpl currentScope() {
        ComposerImpl composer = CURRENT.get();
        return composer == null ? null : currentScopeOf(composer);
    }

    /**
     * Runs content as the root group's body.
     */
    void composeRoot(Group root, boolean inserting, Function2<? super Composer, ? super Integer, ?> content) {
        ComposerImpl previous = CURRENT.get();
        CURRENT.set(this);
        try {
            Frame frame = new Frame(root, inserting);
            frames.add(frame);
            frame.scope = root.scope;
            frame.scope.start();
            content.invoke(this, 0);
            frame.scope.end(false);
            endGroup();
        } finally {
            frames.clear();
            CURRENT.set(previous);
        }
    }

    /**
     * Runs an invalid scope again through the block its group gave it; its first group is the
     * scope's own group.
     */
    void recompose(RecomposeScopeImpl scope) {
        ComposerImpl previous = CURRENT.get();
        CURRENT.set(this);
        try {
            frames.add(new Frame(scope.group.parent, false));
            pendingRestart = scope.group;
            scope.block.invoke(this, 1);
        } finally {
            pendingRestart = null;
            frames.clear();
            CURRENT.set(previous);
        }
    }

    private Frame top() {
        return frames.get(frames.size() - 1);
    }

    private void startGroup(int key) {
        Group group = pendingRestart;
        boolean inserting = false;
        if (group != null) {
            pendingRestart = null;
        } else {
            Frame parent = top();
            inserting = parent.inserting;
            if (!inserting) {
                // Only groups from oldIndex onward can match, so a group whose key now comes
                // before one already matched is made anew and the old one is disposed in endGroup;
                // Compose would move it and keep its state.
                for (int i = parent.oldIndex; i < parent.old.size(); i++) {
                    if (parent.old.get(i).key == key) {
                        group = parent.old.get(i);
                        parent.oldIndex = i + 1;
                        break;
                    }
                }
            }
            if (group == null) {
                group = new Group(key, parent.group);
                inserting = true;
            }
            parent.fresh.add(group);
        }
        frames.add(new Frame(group, inserting));
    }

    private void endGroup() {
        Frame frame = frames.remove(frames.size() - 1);
        if (frame.skipped) {
            return;
        }
        Group group = frame.group;
        for (Group old : frame.old) {
            if (!containsSame(frame.fresh, old)) {
                dispose(old);
            }
        }
        group.children = frame.fresh;
        while (group.slots.size() > frame.slot) {
            forget(group.slots.remove(group.slots.size() - 1));
        }
    }

    private static boolean containsSame(List<Group> groups, Group group) {
        for (Group each : groups) {
            if (each == group) {
                return true;
            }
        }
        return false;
    }

    static void dispose(Group group) {
        if (group.disposed) {
            return;
        }
        group.disposed = true;
        for (Group child : group.children) {
            dispose(child);
        }
        for (int i = group.slots.size() - 1; i >= 0; i--) {
            forget(group.slots.get(i));
        }
        if (group.scope != null) {
            group.scope.dispose();
        }
    }

    /**
     * onForgotten here, like onRemembered in updateRememberedValue, is called at once during
     * composition; Compose holds both until the pass's changes have been applied.
     */
    private static void forget(Object value) {
        if (value instanceof RememberObserver) {
            ((RememberObserver) value).onForgotten();
        }
    }

    @Override
    public Composer startRestartGroup(int key) {
        startGroup(key);
        Frame frame = top();
        if (frame.group.scope == null) {
            frame.group.scope = new RecomposeScopeImpl(composition, frame.group);
        }
        frame.scope = frame.group.scope;
        frame.scope.start();
        return this;
    }

    @Override
    public ScopeUpdateScope endRestartGroup() {
        Frame frame = top();
        RecomposeScopeImpl scope = frame.scope;
        scope.end(frame.skipped);
        endGroup();
        return scope;
    }

    @Override
    public void startReplaceableGroup(int key) {
        startGroup(key);
    }

    @Override
    public void endReplaceableGroup() {
        endGroup();
    }

    @Override
    public boolean getSkipping() {
        if (top().inserting) {
            return false;
        }
        RecomposeScopeImpl scope = currentScopeOf(this);
        return scope == null || !scope.invalid;
    }

    private static RecomposeScopeImpl currentScopeOf(ComposerImpl composer) {
        for (int i = composer.frames.size() - 1; i >= 0; i--) {
            if (composer.frames.get(i).scope != null) {
                return composer.frames.get(i).scope;
            }
        }
        return null;
    }

    @Override
    public void skipToGroupEnd() {
        top().skipped = true;
    }

    @Override
    public boolean getInserting() {
        return top().inserting;
    }

    @Override
    public Object rememberedValue() {
        Frame frame = top();
        ArrayList<Object> slots = frame.group.slots;
        if (frame.inserting || frame.slot >= slots.size()) {
            frame.lastRead = -1;
            return Companion.getEmpty();
        }
        frame.lastRead = frame.slot;
        return slots.get(frame.slot++);
    }

    @Override
    public void updateRememberedValue(Object value) {
        Frame frame = top();
        ArrayList<Object> slots = frame.group.slots;
        if (frame.lastRead >= 0) {
            Object old = slots.set(frame.lastRead, value);
            frame.lastRead = -1;
            if (old == value) {
                return;
            }
            forget(old);
        } else {
            slots.add(frame.slot++, value);
        }
        if (value instanceof RememberObserver) {
            ((RememberObserver) value).onRemembered();
        }
    }

    @Override
    public boolean changed(Object value) {
        Object old = rememberedValue();
        if (old == Companion.getEmpty() || !Objects.equals(old, value)) {
            updateRememberedValue(value);
            return true;
        }
        return false;
    }

    @Override
    public boolean changed(int value) {
        return changed((Object) value);
    }

    @Override
    public boolean changed(boolean value) {
        return changed((Object) value);
    }

    @Override
    public boolean changed(float value) {
        return changed((Object) value);
    }

    @Override
    public boolean changed(long value) {
        return changed((Object) value);
    }

    @Override
    public boolean changedInstance(Object value) {
        Object old = rememberedValue();
        if (old != value) {
            updateRememberedValue(value);
            return true;
        }
        return false;
    }

    @Override
    public void startReusableNode() {
        startGroup(NODE_KEY);
    }

    @Override
    public <T> void createNode(Function0<? extends T> factory) {
        top().group.node = factory.invoke();
    }

    @Override
    public void useNode() {
        if (top().group.node == null) {
            throw new IllegalStateException("No node to use in this group");
        }
    }

    @Override
    public void endNode() {
        endGroup();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <V, T> void apply(V value, Function2<? super T, ? super V, Unit> block) {
        // The block runs at once, on the nearest enclosing group's node; Compose records it and
        // runs it on the current node when the changes are applied.
        for (int i = frames.size() - 1; i >= 0; i--) {
            Group group = frames.get(i).group;
            if (group != null && group.node != null) {
                block.invoke((T) group.node, value);
                return;
            }
        }
        throw new IllegalStateException("No node to apply to");
    }

    @Override
    public Applier<?> getApplier() {
        return composition.applier;
    }

    @Override
    public CompositionLocalMap getCurrentCompositionLocalMap() {
        return composition.locals;
    }

    @Override
    public <T> T consume(CompositionLocal<T> key) {
        // Every read gets the composition-wide value, since nothing here can provide a value
        // within the composition; Compose returns the value provided nearest the caller.
        return composition.locals.get(key);
    }

    @Override
    public int getCompoundKeyHash() {
        // Keys are combined innermost first as 31 * hash + key, so the values differ from those
        // Compose computes.
        int hash = 0;
        for (Group group = top().group; group != null; group = group.parent) {
            hash = 31 * hash + group.key;
        }
        return hash;
    }

    @Override
    public RecomposeScope getRecomposeScope() {
        return currentScopeOf(this);
    }

    @Override
    public void recordSideEffect(Function0<Unit> effect) {
        sideEffects.add(effect);
    }
}
