// Stand-in for Jetpack Compose's layout and drawing modifiers: padding, size, weight, background, clip and scroll as view properties.
package androidx.compose.ui.node;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.compose.foundation.ScrollState;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.graphics.ColorKt;
import androidx.compose.ui.graphics.Shape;

import java.util.ArrayList;
import java.util.List;

/**
 * One modifier element in view terms. Sizes are in dp; padding given before a background or a
 * clip is the view's margin, after it the view's padding; FILL is MATCH_PARENT; a weight is a
 * LinearLayout weight along a Column.
 */
public final class ViewModifier implements Modifier.Element {
    /**
     * A size that fills the parent.
     */
    public static final float FILL = -1f;

    private float[] padding;
    private float width = Float.NaN;
    private float height = Float.NaN;
    private float weight;
    private long background = Color.Companion.getUnspecified();
    private Shape shape;
    private ScrollState scroll;

    private ViewModifier() {
    }

    public static ViewModifier padding(float start, float top, float end, float bottom) {
        ViewModifier modifier = new ViewModifier();
        modifier.padding = new float[] {start, top, end, bottom};
        return modifier;
    }

    /**
     * A width and a height in dp, FILL, or NaN to leave one as it is.
     */
    public static ViewModifier size(float width, float height) {
        ViewModifier modifier = new ViewModifier();
        modifier.width = width;
        modifier.height = height;
        return modifier;
    }

    public static ViewModifier weight(float weight) {
        ViewModifier modifier = new ViewModifier();
        modifier.weight = weight;
        return modifier;
    }

    public static ViewModifier background(long color, Shape shape) {
        ViewModifier modifier = new ViewModifier();
        modifier.background = color;
        modifier.shape = shape;
        return modifier;
    }

    public static ViewModifier clip(Shape shape) {
        ViewModifier modifier = new ViewModifier();
        modifier.shape = shape;
        return modifier;
    }

    public static ViewModifier verticalScroll(ScrollState state) {
        ViewModifier modifier = new ViewModifier();
        modifier.scroll = state;
        return modifier;
    }

    private static List<ViewModifier> elements(Modifier modifier) {
        return modifier.foldIn(new ArrayList<ViewModifier>(), (list, element) -> {
            if (element instanceof ViewModifier) {
                list.add((ViewModifier) element);
            }
            return list;
        });
    }

    /**
     * The shape the modifier clips or draws its background to, or null.
     */
    public static Shape shapeOf(Modifier modifier) {
        Shape shape = null;
        for (ViewModifier element : elements(modifier)) {
            if (element.shape != null) {
                shape = element.shape;
            }
        }
        return shape;
    }

    /**
     * The state of the modifier's vertical scroll, or null.
     */
    public static ScrollState scrollOf(Modifier modifier) {
        for (ViewModifier element : elements(modifier)) {
            if (element.scroll != null) {
                return element.scroll;
            }
        }
        return null;
    }

    /**
     * Sets the view's layout params, padding and background from the modifier. An empty modifier
     * leaves layout params already set (an AndroidView factory's) alone.
     */
    public static void applyTo(Modifier modifier, View view) {
        List<ViewModifier> elements = elements(modifier);
        if (elements.isEmpty() && view.getLayoutParams() != null) {
            return;
        }
        float density = view.getResources().getDisplayMetrics().density;
        float[] margin = new float[4];
        float[] inner = null;
        float width = Float.NaN;
        float height = Float.NaN;
        float weight = 0;
        long background = Color.Companion.getUnspecified();
        Shape shape = null;
        for (ViewModifier element : elements) {
            if (element.padding != null) {
                boolean drawn = shape != null || ColorKt.isSpecified(background);
                // Padding after a size still becomes margin outside it unless a background or
                // shape came first; in Compose size(100.dp).padding(10.dp) keeps the total at 100
                // dp.
                float[] target = drawn ? (inner != null ? inner : (inner = new float[4])) : margin;
                for (int i = 0; i < 4; i++) {
                    target[i] += element.padding[i];
                }
            }
            // The last size wins; in Compose the outermost size constrains later ones, so
            // size(100.dp).size(50.dp) stays 100 dp.
            width = Float.isNaN(element.width) ? width : element.width;
            height = Float.isNaN(element.height) ? height : element.height;
            if (element.weight > 0) {
                weight = element.weight;
                // Weight always sets height, so in a Row it acts vertically, unlike Compose's
                // RowScope weight, which shares width.
                height = 0;
            }
            // The last shape rounds the background whatever the order; in Compose a clip placed
            // after a background leaves that background square.
            shape = element.shape != null ? element.shape : shape;
            // Only the last background is drawn; Compose draws each, layered in chain order.
            background = ColorKt.isSpecified(element.background) ? element.background : background;
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(px(width, density), px(height, density), weight);
        params.setMargins(px(margin[0], density), px(margin[1], density), px(margin[2], density), px(margin[3], density));
        // A view already in a frame (the ComposeView, a scroll view) takes the frame's kind of params.
        view.setLayoutParams(view.getParent() instanceof FrameLayout ? new FrameLayout.LayoutParams(params) : params);
        // Padding and background set by an earlier modifier stay when a later one drops them;
        // Compose removes them.
        if (inner != null) {
            view.setPadding(px(inner[0], density), px(inner[1], density), px(inner[2], density), px(inner[3], density));
        }
        if (ColorKt.isSpecified(background)) {
            view.setBackground(backgroundDrawable(background, shape, density));
        }
    }

    private static int px(float dp, float density) {
        if (Float.isNaN(dp)) {
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        return dp == FILL ? ViewGroup.LayoutParams.MATCH_PARENT : Math.round(dp * density);
    }

    /**
     * A solid color drawable whose corners follow the shape once its size is known.
     */
    public static Drawable backgroundDrawable(long color, Shape shape, float density) {
        GradientDrawable drawable = new GradientDrawable() {
            @Override
            protected void onBoundsChange(Rect bounds) {
                super.onBoundsChange(bounds);
                if (shape != null) {
                    setCornerRadius(shape.cornerRadius(bounds.width(), bounds.height(), density));
                }
            }
        };
        drawable.setColor(ColorKt.toArgb(color));
        return drawable;
    }
}
