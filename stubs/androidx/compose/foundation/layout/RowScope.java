// Stand-in for Jetpack Compose's foundation layout RowScope.
package androidx.compose.foundation.layout;

/**
 * The scope a Row's content, or a Button's, runs in.
 */
public interface RowScope {
}
