// Stand-in for Jetpack Compose's material ButtonColors.
package androidx.compose.material;

/**
 * A button's background and label colors (unspecified: the Button view's own).
 */
public final class ButtonColors {
    /**
     * No disabled colors are kept; Compose chooses colors by enabled state.
     */
    private final long backgroundColor;
    private final long contentColor;

    ButtonColors(long backgroundColor, long contentColor) {
        this.backgroundColor = backgroundColor;
        this.contentColor = contentColor;
    }

    public long getBackgroundColor() {
        return backgroundColor;
    }

    public long getContentColor() {
        return contentColor;
    }
}
