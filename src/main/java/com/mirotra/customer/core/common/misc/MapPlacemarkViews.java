/*
 * Static helpers for map screens and views in general. Two builders inflate a store balloon and a
 * delivery-zone balloon, hiding rows with nothing to show; the rest adjust existing views: delayed
 * click listeners, transform reset, line-limit animation, child order, margins, insets, enabled
 * state, visibility and circular outlines. No state is kept between calls. The null-checking
 * helpers skip a null view; the others expect one.
 */
package com.mirotra.customer.core.common.misc;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Outline;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.FormatHelper;
import com.mirotra.customer.core.common.models.Currency2;
import com.mirotra.customer.core.common.models.MapMarkerInfo;
import com.mirotra.customer.core.common.utils.AppUtils;
import com.mirotra.customer.core.common.utils.DeviceUtils;
import com.mirotra.customer.core.common.utils.StringUtils;
import com.mirotra.customer.core.deliveryzone.models.DeliveryZone;
import com.yumasoft.ypos.tashkent.customer.R;

import java.lang.ref.WeakReference;
import java.util.List;

public final class MapPlacemarkViews {

    /**
     * Inflates without a parent, so the caller attaches the view; an empty name or address hides
     * its row instead of showing a blank line.
     */
    public static View createMapBalloon(Context context, MapMarkerInfo mapMarkerInfo) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.yandex_map_balloon, (ViewGroup) null, false);
        TextView balloonView = (TextView) inflate.findViewById(R.id.store_name);
        TextView balloonView2 = (TextView) inflate.findViewById(R.id.store_address);
        if (StringUtils.isEmpty(mapMarkerInfo.getName())) {
            balloonView.setVisibility(View.GONE);
        } else {
            balloonView.setText(mapMarkerInfo.getName());
        }
        if (StringUtils.isEmpty(mapMarkerInfo.getAddress())) {
            balloonView2.setVisibility(View.GONE);
        } else {
            balloonView2.setText(mapMarkerInfo.getAddress());
        }
        return inflate;
    }

    /**
     * With withPadding, bottom padding becomes 20 dp per counted line. Counting starts at 5 and
     * adds one each for a shown name, a paid price, a minimum sum and a free-delivery threshold.
     * Example: named zone, paid delivery, minimum 500, no threshold gives 5+1+1+1 = 8 lines and
     * 160 dp.
     */
    public static View createDeliveryZoneBalloon(Context context, DeliveryZone deliveryZone, Currency2 currency, boolean withPadding) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.yandex_map_balloon_delivery_zone, (ViewGroup) null, false);
        TextView zoneName = (TextView) inflate.findViewById(R.id.store_name);
        TextView deliveryPrice = (TextView) inflate.findViewById(R.id.delivery_price);
        TextView minSumForDelivery = (TextView) inflate.findViewById(R.id.min_sum_for_delivery);
        TextView sumForFreeDelivery = (TextView) inflate.findViewById(R.id.sum_for_free_delivery);
        TextView deliveryNote = (TextView) inflate.findViewById(R.id.delivery_note);
        ImageView closeButton = (ImageView) inflate.findViewById(R.id.close_balloon);
        // Closing only sets the balloon to GONE; it stays attached to whatever parent the caller
        // gave it.
        closeButton.setOnClickListener(view -> hideView(inflate));

        deliveryNote.setText(R.string.delivery_note);

        // number of text lines shown, used for the bottom padding
        int countLines = 5;
        if (StringUtils.isEmpty(deliveryZone.getName())) {
            zoneName.setVisibility(View.GONE);
            countLines = (countLines + 0);
        } else {
            zoneName.setText(deliveryZone.getName());
            countLines = (countLines + 1);
        }

        // A free zone still shows the price row with the free text but adds no line.
        if (deliveryZone.isFreeDelivery()) {
            deliveryPrice.setText(context.getString(R.string.free_delivery));
        } else {
            deliveryPrice.setText(context.getString(R.string.delivery_charge, FormatHelper.formatPrice(deliveryZone.getDeliveryPrice(), currency, true)));
            countLines = (countLines + 1);
        }

        if (deliveryZone.getMinSumForDelivery() != null && deliveryZone.getMinSumForDelivery() > (0)) {
            minSumForDelivery.setText(context.getString(R.string.minimum_sum_for_delivery, FormatHelper.formatPrice(deliveryZone.getMinSumForDelivery(), currency, true)));
            countLines = (countLines + 1);
        } else {
            minSumForDelivery.setVisibility(View.GONE);
        }

        // The threshold row shows only for paid zones whose threshold is above 0 and below 10000;
        // both bounds are exclusive.
        if (!deliveryZone.isFreeDelivery() && deliveryZone.getSumForFreeDelivery() > (0) && deliveryZone.getSumForFreeDelivery() < (10000)) {
            sumForFreeDelivery.setText(context.getString(R.string.sum_for_free_delivery, FormatHelper.formatPrice(deliveryZone.getSumForFreeDelivery(), currency, true)));
            countLines = (countLines + 1);
        } else {
            sumForFreeDelivery.setVisibility(View.GONE);
        }

        if (withPadding) {
            inflate.setPadding(0, 0, 0, (int) DeviceUtils.dpToPx(context, countLines * 20));
        }

        return inflate;
    }

    /**
     * Clears any listener at once and attaches the new one 1000 ms later on the main handler, so
     * taps in the first second do nothing. A second call within that second does not cancel the
     * first pending post.
     */
    public static void setClickListenerDelayed(View view, View.OnClickListener listener) {
        view.setOnClickListener(null);
        WeakReference<View> reference = new WeakReference<>(view);
        Application.mainHandler.postDelayed(() -> {
            setClickListenerIfAlive(reference, view, listener);
        }, 1000L);
    }

    /**
     * Returns the view to an untransformed state and clears the interpolator and start delay of
     * its property animator. The pivot uses the last measured size halved with integer division,
     * e.g. 101 px wide gives pivot x 50, and an unmeasured view gets pivot 0,0.
     */
    public static void resetViewTransform(View view) {
        ViewCompat.setAlpha(view, 1.0f);
        ViewCompat.setScaleY(view, 1.0f);
        ViewCompat.setScaleX(view, 1.0f);
        ViewCompat.setTranslationY(view, 0.0f);
        ViewCompat.setTranslationX(view, 0.0f);
        ViewCompat.setRotation(view, 0.0f);
        ViewCompat.setRotationY(view, 0.0f);
        ViewCompat.setRotationX(view, 0.0f);
        ViewCompat.setPivotY(view, view.getMeasuredHeight() / 2);
        ViewCompat.setPivotX(view, view.getMeasuredWidth() / 2);
        ViewCompat.animate(view).setInterpolator(null).setStartDelay(0L);
    }

    @SuppressLint({"Range"})
    public static void animateMaxLines(TextView textView, int maxLines) {
        // Text with fewer lines than maxLines is left alone; an equal count still goes on.
        if (textView.getLineCount() < maxLines) {
            return;
        }

        int[] values = new int[2];
        // getMaxLines is -1 when no line limit is set: then the text is collapsed to maxLines by
        // animating the maxLines property over 200 ms. Otherwise the limited text is expanded by
        // animating its height over 250 ms.
        if (textView.getMaxLines() == -1) {
            textView.setMaxLines(maxLines);
            textView.setLines(maxLines);
            values[0] = textView.getLineCount();
            values[1] = textView.getMaxLines();

            ObjectAnimator objectAnimator = ObjectAnimator.ofInt(textView, "maxLines", values);
            objectAnimator.setDuration(200L);
            objectAnimator.start();
        } else {
            // The current height is pinned first so lifting the line limit does not make the view
            // jump before the animator starts.
            int measuredHeight = textView.getMeasuredHeight();
            textView.setHeight(measuredHeight);
            values[0] = measuredHeight;
            textView.setMaxLines(textView.getLineCount());

            int widthSpec = View.MeasureSpec.makeMeasureSpec(textView.getMeasuredWidth(), View.MeasureSpec.EXACTLY);
            // An exact width and an UNSPECIFIED height, with maxHeight lifted, let measure report
            // the full height of all lines as the animation end.
            int heightSpec = View.MeasureSpec.makeMeasureSpec(ViewGroup.LayoutParams.WRAP_CONTENT, View.MeasureSpec.UNSPECIFIED);
            textView.setMaxHeight(Integer.MAX_VALUE);
            textView.measure(widthSpec, heightSpec);
            values[1] = textView.getMeasuredHeight();
            textView.setHeight(measuredHeight);

            ObjectAnimator objectAnimator2 = ObjectAnimator.ofInt(textView, "height", values);
            objectAnimator2.setDuration(250L);
            objectAnimator2.start();
        }
    }

    public static View inflateRefrigeratorState(Context context, boolean isOpened) {
        // Either layout gets full-width, wrap-height LinearLayout params, so it suits a
        // LinearLayout parent.
        int layoutRes = isOpened ? R.layout.state_door_refrigerator_opened : R.layout.check_state_door_refrigerator;
        View view = LayoutInflater.from(context).inflate(layoutRes, null, false);

        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        return view;
    }

    private static void hideView(View view) {
        view.setVisibility(View.GONE);
    }

    private static void setClickListenerIfAlive(WeakReference<View> reference, View view, View.OnClickListener listener) {
        if (reference.get() != null) {
            view.setOnClickListener(listener);
        }
    }

    /**
     * Re-adds the view as child 0; with the default drawing order that child is drawn first,
     * beneath its siblings. A view without a parent is left as it is.
     */
    public static void bringToFront(View view) {
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
            parent.addView(view, 0);
        }
    }

    public static void setBottomMargin(View view, int bottomMargin) {

        // The view must have FrameLayout params; the cast fails for other types. An unchanged
        // margin returns early, so no relayout is requested.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();

        if (params.bottomMargin == bottomMargin) {
            return;
        }
        params.bottomMargin = bottomMargin;
        view.setLayoutParams(params);
    }

    /**
     * Keeps the view's bottom clear of the system bars: its bottom padding becomes the window's
     * bottom inset plus the extra pixels, each time insets are applied.
     */
    public static void applyInsets(View view, int extraBottom) {
        // Left, top and right padding are captured once here, so repeated inset passes reuse them;
        // the bottom is replaced, not added to. Example: a 48 px bottom inset and extraBottom 16
        // give 64 px.
        final int left = view.getPaddingLeft();
        final int top = view.getPaddingTop();
        final int right = view.getPaddingRight();
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {
            int bottom = insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom;
            v.setPadding(left, top, right, bottom + extraBottom);
            return insets;
        });
        ViewCompat.requestApplyInsets(view);
    }

    public static void enableView(View view) {
        setViewEnabled(view, true);
    }

    public static void setViewEnabled(View view, boolean enabled) {
        if (view != null) {
            view.setEnabled(enabled);
        }
    }

    public static void hide(View view) {
        setVisibilitySafely(view, View.GONE);
    }

    /**
     * Unlike the helpers around it, the list and each of its buttons must be non-null.
     */
    public static void hideAll(List<Button> buttons) {
        for (Button button : buttons) {
            button.setVisibility(View.GONE);
        }
    }

    public static void show(View view) {
        setVisibilitySafely(view, View.VISIBLE);
    }

    public static void makeInvisible(View view) {
        setVisibilitySafely(view, View.INVISIBLE);
    }

    /**
     * The oval runs from 0,0 to the given dp sizes in pixels, whatever the view's own size. With
     * preserveExisting, any provider already set is kept and nothing changes.
     */
    public static void setCircularOutline(View view, int widthDp, int heightDp, boolean preserveExisting) {
        if (view != null) {
            if (preserveExisting && view.getOutlineProvider() != null) {
                return;
            }
            view.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view2, Outline outline) {
                    outline.setOval(0, 0, AppUtils.dpToPx(widthDp), AppUtils.dpToPx(heightDp));
                }
            });
        }
    }

    public static void setCircularOutline(View view, int diameterDp, boolean preserveExisting) {
        setCircularOutline(view, diameterDp, diameterDp, preserveExisting);
    }

    public static void setTextSafely(TextView textView, String text) {
        if (textView != null) {
            textView.setText(text);
        }
    }

    public static void setVisibilitySafely(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }
}
