// Stand-in for Jetpack Compose's material ButtonKt: a Button is an android.widget.Button.
package androidx.compose.material;

import android.content.Context;
import android.content.res.ColorStateList;
import android.widget.Button;

import androidx.compose.foundation.layout.PaddingValues;
import androidx.compose.foundation.layout.RowScope;
import androidx.compose.foundation.layout.RowScopeInstance;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.ColorKt;
import androidx.compose.ui.graphics.Shape;
import androidx.compose.ui.node.ViewModifier;
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

/**
 * A Button view that calls onClick when tapped; the Text composed as its content is its label,
 * its colors and the shape of its modifier (or its own) make its background.
 */
public final class ButtonKt {
    private static final int KEY = -2116133464;

    private ButtonKt() {
    }

    /**
     * elevation, border, interactionSource and contentPadding are ignored here, unlike Compose's
     * Button.
     */
    public static void Button(Function0<Unit> onClick, Modifier modifier, boolean enabled, Object interactionSource,
            Object elevation, Shape shape, Object border, ButtonColors colors, PaddingValues contentPadding,
            Function3<? super RowScope, ? super Composer, ? super Integer, ?> content, Composer composer,
            int changed, int defaults) {
        Modifier buttonModifier = (defaults & 2) != 0 ? Modifier.Companion : modifier;
        boolean buttonEnabled = (defaults & 4) != 0 || enabled;
        Shape modifierShape = ViewModifier.shapeOf(buttonModifier);
        // The modifier's shape, if any, outranks the shape argument; Compose uses the argument,
        // with MaterialTheme.shapes.small by default.
        Shape buttonShape = modifierShape != null || (defaults & 32) != 0 ? modifierShape : shape;
        ButtonColors buttonColors = (defaults & 128) != 0 ? null : colors;
        Context context = composer.consume(AndroidCompositionLocals_androidKt.getLocalContext());
        composer.startReplaceableGroup(KEY);
        composer.startReusableNode();
        if (composer.getInserting()) {
            composer.createNode(() -> new Button(context));
        } else {
            composer.useNode();
        }
        composer.apply(onClick, (Function2<Button, Function0<Unit>, Unit>) (button, click) -> {
            button.setOnClickListener(view -> click.invoke());
            button.setEnabled(buttonEnabled);
            ViewModifier.applyTo(buttonModifier, button);
            // Without a specified background color, the Button view keeps its own background,
            // where Compose fills it with the MaterialTheme primary color.
            if (buttonColors != null && ColorKt.isSpecified(buttonColors.getBackgroundColor())) {
                float density = button.getResources().getDisplayMetrics().density;
                button.setBackground(ViewModifier.backgroundDrawable(buttonColors.getBackgroundColor(), buttonShape, density));
            }
            if (buttonColors != null && ColorKt.isSpecified(buttonColors.getContentColor())) {
                button.setTextColor(ColorStateList.valueOf(ColorKt.toArgb(buttonColors.getContentColor())));
            }
            return Unit.INSTANCE;
        });
        content.invoke(RowScopeInstance.INSTANCE, composer, 0);
        composer.endNode();
        composer.endReplaceableGroup();
    }
}
