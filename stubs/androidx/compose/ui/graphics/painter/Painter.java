// Stand-in for Jetpack Compose's ui graphics Painter.
package androidx.compose.ui.graphics.painter;

import android.graphics.drawable.Drawable;

/**
 * Something an Image draws: here, the Drawable an ImageView shows.
 */
public abstract class Painter {
    public abstract Drawable toDrawable();
}
