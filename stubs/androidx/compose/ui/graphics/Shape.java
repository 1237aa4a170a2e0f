// Stand-in for Jetpack Compose's ui graphics Shape.
package androidx.compose.ui.graphics;

/**
 * The outline a background or a clip follows: here, a rectangle with rounded corners.
 */
public interface Shape {
    /**
     * The corner radius in pixels for a box of the given size.
     */
    float cornerRadius(float width, float height, float density);
}
