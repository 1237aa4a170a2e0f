// Stand-in for Jetpack Compose's material ButtonDefaults.
package androidx.compose.material;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.graphics.Color;

/**
 * Makes button colors.
 */
public final class ButtonDefaults {
    public static final ButtonDefaults INSTANCE = new ButtonDefaults();
    public static final int $stable = 0;

    private ButtonDefaults() {
    }

    public ButtonColors buttonColors(long backgroundColor, long contentColor, long disabledBackgroundColor,
            long disabledContentColor, Composer composer, int changed, int defaults) {
        long unspecified = Color.Companion.getUnspecified();
        // Defaults are Unspecified, not MaterialTheme primary colors; disabled colors are ignored.
        return new ButtonColors((defaults & 1) != 0 ? unspecified : backgroundColor,
                (defaults & 2) != 0 ? unspecified : contentColor);
    }
}
