// Stand-in for Jetpack Compose's foundation ImageKt.
package androidx.compose.foundation;

import android.content.Context;
import android.widget.ImageView;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.painter.Painter;
import androidx.compose.ui.node.ViewModifier;
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * An image, as an ImageView showing the painter's drawable.
 */
public final class ImageKt {
    private static final int KEY = 1142754848;

    private ImageKt() {
    }

    /**
     * Alignment, contentScale, alpha and colorFilter are ignored here, unlike Compose's Image,
     * which applies them when drawing the painter.
     */
    public static void Image(Painter painter, String contentDescription, Modifier modifier, Alignment alignment,
            Object contentScale, float alpha, Object colorFilter, Composer composer, int changed, int defaults) {
        Modifier imageModifier = (defaults & 4) != 0 ? Modifier.Companion : modifier;
        Context context = composer.consume(AndroidCompositionLocals_androidKt.getLocalContext());
        composer.startReplaceableGroup(KEY);
        composer.startReusableNode();
        if (composer.getInserting()) {
            composer.createNode(() -> new ImageView(context));
        } else {
            composer.useNode();
        }
        composer.apply(painter, (Function2<ImageView, Painter, Unit>) (view, image) -> {
            view.setImageDrawable(image.toDrawable());
            view.setContentDescription(contentDescription);
            ViewModifier.applyTo(imageModifier, view);
            return Unit.INSTANCE;
        });
        composer.endNode();
        composer.endReplaceableGroup();
    }
}
