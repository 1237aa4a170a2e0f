// Stand-in for Jetpack Compose's animation AnimatedVisibilityScope.
package androidx.compose.animation;

/**
 * The scope AnimatedVisibility's content runs in.
 */
public interface AnimatedVisibilityScope {
}
