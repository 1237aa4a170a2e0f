// Stand-in for Jetpack Compose's foundation layout PaddingValues.
package androidx.compose.foundation.layout;

/**
 * Padding a container gives its content; the Scaffold here gives none.
 */
public interface PaddingValues {
}
