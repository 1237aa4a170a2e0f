// Stand-in for Jetpack Compose's animation EnterTransition.
package androidx.compose.animation;

/**
 * How content appears; these views appear at once.
 */
public class EnterTransition {
    EnterTransition() {
    }
}
