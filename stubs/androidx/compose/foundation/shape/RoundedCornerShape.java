// Stand-in for Jetpack Compose's foundation shape RoundedCornerShape.
package androidx.compose.foundation.shape;

import androidx.compose.ui.graphics.Shape;

/**
 * A rectangle with rounded corners: a radius in dp, or a percent of the shorter side.
 */
public final class RoundedCornerShape implements Shape {
    private final float size;
    private final boolean percent;

    RoundedCornerShape(float size, boolean percent) {
        this.size = size;
        this.percent = percent;
    }

    @Override
    public float cornerRadius(float width, float height, float density) {
        // All corners share one radius; Compose can size each corner separately.
        return percent ? Math.min(width, height) * size / 100f : size * density;
    }
}
