// Stand-in for Jetpack Compose's material ScaffoldKt.
package androidx.compose.material;

import androidx.compose.foundation.layout.PaddingValues;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Shape;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

/**
 * A screen frame: its top bar, its content (given no padding) and its bottom bar, stacked.
 */
public final class ScaffoldKt {
    private static final int KEY = -1037492569;
    private static final PaddingValues NO_PADDING = new PaddingValues() {
    };

    private ScaffoldKt() {
    }

    /**
     * modifier, snackbar host, floating action button, drawer and colors are ignored here, unlike
     * Compose's Scaffold.
     */
    public static void Scaffold(Modifier modifier, Object scaffoldState, Function2<? super Composer, ? super Integer, ?> topBar,
            Function2<? super Composer, ? super Integer, ?> bottomBar, Object snackbarHost, Object floatingActionButton,
            int floatingActionButtonPosition, boolean isFloatingActionButtonDocked, Object drawerContent,
            boolean drawerGesturesEnabled, Shape drawerShape, float drawerElevation, long drawerBackgroundColor,
            long drawerContentColor, long drawerScrimColor, long backgroundColor, long contentColor,
            Function3<? super PaddingValues, ? super Composer, ? super Integer, ?> content, Composer composer,
            int changed, int changed1, int defaults) {
        composer.startReplaceableGroup(KEY);
        if (topBar != null && (defaults & 4) == 0) {
            topBar.invoke(composer, 0);
        }
        // Compose passes padding that clears the bars; content here gets none.
        content.invoke(NO_PADDING, composer, 0);
        if (bottomBar != null && (defaults & 8) == 0) {
            bottomBar.invoke(composer, 0);
        }
        composer.endReplaceableGroup();
    }
}
