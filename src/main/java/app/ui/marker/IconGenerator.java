/*
 * Renders a marker icon into a bitmap. A view tree inflated from a bubble layout holds a
 * RotationLayout whose child is the content, by default a TextView. The background is a
 * MaskedDrawable tinted by a bucket colour, and setStyle pairs that tint with a light or dark text
 * appearance. Callers set content and style, then call makeBitmap, which measures, lays out and
 * draws the container onto a transparent bitmap turned by the orientation field.
 */
package app.ui.marker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.StyleRes;

import com.google.maps.android.ui.RotationLayout;

import com.google.maps.android.R;

/**
 * Helper class for generating various icons from user-provided content.
 */
public class IconGenerator {

    private final Context context;

    private ViewGroup container;
    private RotationLayout rotationLayout;
    private View contentView;
    private TextView textView;

    /**
     * This one tinted bubble instance is shared; setBucket recolours it and installs it again.
     */
    private MaskedDrawable background;
    private float anchorU = 0.5f;
    private float anchorV = 1f;
    /**
     * Read only by makeBitmap. It defaults to 0, so icons are drawn unrotated.
     */
    private int orientation;

    /**
     * Constructs an IconGenerator.
     */
    public IconGenerator(Context context) {
        this.context = context;
        background = new MaskedDrawable(context.getResources());

        // Inflated with no parent, so the tree is detached and makeBitmap has to measure and lay
        // it out by hand.
        container = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.amu_text_bubble, null);
        rotationLayout = (RotationLayout) container.getChildAt(0);
        // Both fields start on the layout's text view, so applyTextStyle works before any call to
        // setContentView.
        contentView = textView = (TextView) rotationLayout.findViewById(R.id.amu_text);

        // Bucket 1 falls to the default cases of both switches, giving a white bubble with dark
        // text.
        setStyle(1);
    }

    /**
     * Renders the current content into a bitmap.
     */
    public Bitmap makeBitmap() {
        // UNSPECIFIED with size 0 lets the container take its natural size, because no parent
        // constrains it.
        int measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        container.measure(measureSpec, measureSpec);

        int measuredWidth = container.getMeasuredWidth();
        int measuredHeight = container.getMeasuredHeight();

        // Layout must run before draw; without it the children have no positions and nothing
        // appears.
        container.layout(0, 0, measuredWidth, measuredHeight);

        // orientation counts quarter turns; odd turns swap width and height
        int rWidth = measuredWidth, rHeight = measuredHeight;
        if (orientation == 1 ||
                orientation == 3) {
            rWidth = container.getMeasuredHeight();
            rHeight = container.getMeasuredWidth();
        }

        // For example, a 100x40 container with orientation 1 gives a 40x100 bitmap.
        Bitmap r = Bitmap.createBitmap(rWidth, rHeight, Bitmap.Config.ARGB_8888);
        r.eraseColor(Color.TRANSPARENT);
        Canvas canvas = new Canvas(r);

        if (orientation == 1) {
            // Rotating 90 degrees about the origin moves the content to negative x, so translating
            // by rWidth first brings it back inside the bitmap.
            canvas.translate(rWidth, 0);
            canvas.rotate(90);
        } else if (orientation == 2) {
            // A half turn about the centre keeps the content inside the bitmap without any
            // translation.
            canvas.rotate(180, rWidth / 2, rHeight / 2);
        } else if (orientation != 0) {
            canvas.translate(0, rHeight);
            canvas.rotate(270);
        }

        container.draw(canvas);
        return r;
    }

    public void setBackgroundDrawable(Drawable background) {
        // The drawable's padding is copied to the container so content sits inside the bubble's
        // insets; a null background resets the padding to zero.
        container.setBackgroundDrawable(background);

        if (background != null) {
            Rect padding = new Rect();
            background.getPadding(padding);
            container.setPadding(padding.left, padding.top, padding.right, padding.bottom);
        } else {
            container.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * Buckets 3 to 7 map to opaque ARGB tints; every other value, including the constructor's 1,
     * gives opaque white.
     */
    private static int bucketColor(int bucket) {
        switch (bucket) {
            case 3:
                return 0xffcc0000;
            case 4:
                return 0xff0099cc;
            case 5:
                return 0xff669900;
            case 6:
                return 0xff9933cc;
            case 7:
                return 0xffff8800;
            default:
                return 0xffffffff;
        }
    }

    /**
     * Installs the shared drawable again after recolouring, so the background and its padding are
     * reapplied.
     */
    public void setBucket(int bucket) {
        background.setOverlayColor(bucketColor(bucket));
        setBackgroundDrawable(background);
    }

    /**
     * Sets content to be used for the icon.
     */
    public void setContentView(View contentView) {
        // Clearing the children first leaves exactly one child in the rotation layout.
        rotationLayout.removeAllViews();
        rotationLayout.addView(contentView);
        this.contentView = contentView;
        // Looks up the text view again. If the new content has no view with that id, textView
        // becomes null and text styling is skipped.
        View textView = rotationLayout.findViewById(R.id.amu_text);
        this.textView = (textView instanceof TextView) ? (TextView) textView : null;
    }

    /**
     * Sets the tint and the matching text appearance together. Call it after setContentView so the
     * style reaches the new text view.
     */
    public void setStyle(int bucket) {
        setBucket(bucket);

        @StyleRes int styleId = textStyle(bucket);
        applyTextStyle(context, styleId);
    }

    /**
     * Buckets 3 to 7 get light text over their coloured bubbles; all others get dark text over the
     * white default.
     */
    private static @StyleRes
    int textStyle(int bucket) {
        switch (bucket) {
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                return R.style.amu_Bubble_TextAppearance_Light;
            default:
                return R.style.amu_Bubble_TextAppearance_Dark;
        }
    }

    /**
     * Does nothing when the current content has no text view.
     */
    public void applyTextStyle(Context context, @StyleRes int styleId) {
        if (textView != null) {
            textView.setTextAppearance(context, styleId);
        }
    }

}
