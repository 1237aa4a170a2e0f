// Stand-in for Jetpack Compose's ui res PainterResources_androidKt.
package androidx.compose.ui.res;

import android.graphics.drawable.Drawable;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.graphics.painter.Painter;
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;

/**
 * Reads a drawable resource of the composition's context as a Painter.
 */
public final class PainterResources_androidKt {
    private PainterResources_androidKt() {
    }

    public static Painter painterResource(int id, Composer composer, int changed) {
        // Wraps any Drawable; Compose's painterResource accepts only vector and raster images,
        // throwing otherwise.
        Drawable drawable = composer.consume(AndroidCompositionLocals_androidKt.getLocalContext()).getDrawable(id);
        return new Painter() {
            @Override
            public Drawable toDrawable() {
                return drawable;
            }
        };
    }
}
