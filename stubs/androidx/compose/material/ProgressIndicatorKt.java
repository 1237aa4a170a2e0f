// Stand-in for Jetpack Compose's material ProgressIndicatorKt: a circular indicator is a ProgressBar.
package androidx.compose.material;

import android.content.Context;
import android.content.res.ColorStateList;
import android.widget.ProgressBar;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.ColorKt;
import androidx.compose.ui.node.ViewModifier;
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * An indeterminate circular ProgressBar tinted with the color given.
 */
public final class ProgressIndicatorKt {
    private static final int KEY = -1797617880;

    private ProgressIndicatorKt() {
    }

    /**
     * strokeWidth, backgroundColor and strokeCap are ignored here; Compose draws the arc with
     * them.
     */
    public static void CircularProgressIndicator(Modifier modifier, long color, float strokeWidth, long backgroundColor,
            int strokeCap, Composer composer, int changed, int defaults) {
        Modifier barModifier = (defaults & 1) != 0 ? Modifier.Companion : modifier;
        // A defaulted color leaves the ProgressBar's own tint, where Compose uses the
        // MaterialTheme primary color.
        boolean tinted = (defaults & 2) == 0 && ColorKt.isSpecified(color);
        Context context = composer.consume(AndroidCompositionLocals_androidKt.getLocalContext());
        composer.startReplaceableGroup(KEY);
        composer.startReusableNode();
        if (composer.getInserting()) {
            composer.createNode(() -> new ProgressBar(context));
        } else {
            composer.useNode();
        }
        composer.apply(color, (Function2<ProgressBar, Long, Unit>) (bar, tint) -> {
            bar.setIndeterminate(true);
            if (tinted) {
                bar.setIndeterminateTintList(ColorStateList.valueOf(ColorKt.toArgb(tint)));
            }
            ViewModifier.applyTo(barModifier, bar);
            return Unit.INSTANCE;
        });
        composer.endNode();
        composer.endReplaceableGroup();
    }
}
