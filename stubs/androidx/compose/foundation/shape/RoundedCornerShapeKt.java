// Stand-in for Jetpack Compose's foundation shape RoundedCornerShapeKt.
package androidx.compose.foundation.shape;

/**
 * Makes rounded corner shapes.
 */
public final class RoundedCornerShapeKt {
    private RoundedCornerShapeKt() {
    }

    /**
     * Corners of the given radius in dp.
     */
    public static RoundedCornerShape RoundedCornerShape(float size) {
        return new RoundedCornerShape(size, false);
    }

    /**
     * Corners of the given percent of the shorter side.
     */
    public static RoundedCornerShape RoundedCornerShape(int percent) {
        // Unchecked here; Compose rejects percents outside 0 to 100.
        return new RoundedCornerShape(percent, true);
    }
}
