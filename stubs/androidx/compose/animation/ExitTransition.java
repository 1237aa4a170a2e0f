// Stand-in for Jetpack Compose's animation ExitTransition.
package androidx.compose.animation;

/**
 * How content disappears; these views disappear at once.
 */
public class ExitTransition {
    ExitTransition() {
    }
}
