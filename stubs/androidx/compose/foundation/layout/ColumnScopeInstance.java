// Stand-in for Jetpack Compose's foundation layout ColumnScopeInstance.
package androidx.compose.foundation.layout;

/**
 * The scope a Column's content runs in.
 */
public final class ColumnScopeInstance implements ColumnScope {
    public static final ColumnScopeInstance INSTANCE = new ColumnScopeInstance();

    private ColumnScopeInstance() {
    }
}
