// Stand-in for Jetpack Compose's foundation layout RowScopeInstance.
package androidx.compose.foundation.layout;

/**
 * The scope a Row's content runs in.
 */
public final class RowScopeInstance implements RowScope {
    public static final RowScopeInstance INSTANCE = new RowScopeInstance();

    private RowScopeInstance() {
    }
}
