/*
 * Keeps one shared viewer whose fields hold the open session: the copied image list, the current
 * index, the place provider and the dialog. openPhoto builds a full-screen Dialog holding a
 * ViewPager over a PhotoAdapter and a title line, then fades it in. Page changes update
 * currentIndex and the title. closePhoto detaches the dialog, reports the current image to the
 * place's onCloseAction, clears the provider and dismisses the dialog with or without a fade.
 * setParentActivity must come before openPhoto, which otherwise does nothing.
 */
package com.mirotra.customer.core.common.views;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.mirotra.customer.core.common.helpers.ImageLoader;
import com.mirotra.customer.core.common.utils.AppUtils;
import com.mirotra.customer.core.store.network.dtos.ImageDto;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import rx.functions.Action1;

/**
 * Full-screen viewer of a list of server images, paged sideways, opened from an image on a screen
 * (the place provider says where that image is). Closing hands the image last shown back to the
 * place's close action, so the screen can show it too. One viewer for the app.
 */
public class PhotoViewer {

    private static final long FADE_DURATION_MS = 200;

    /**
     * Created lazily by getInstance; synchronized so concurrent first calls get the same object.
     */
    private static PhotoViewer instance;

    /**
     * Kept until replaced; openPhoto builds every view and the dialog with this activity.
     */
    private Activity parentActivity;
    private String title;
    private Dialog dialog;
    private PlaceProvider placeProvider;
    /**
     * Holds a copy of the caller's list, so later changes to that list do not reach the pager.
     */
    private final List<ImageDto> images = new ArrayList<>();
    /**
     * Index of the page shown; set in openPhoto and by page changes, and read when closing.
     */
    private int currentIndex;
    private boolean showCounter;
    private TextView titleView;

    public static synchronized PhotoViewer getInstance() {
        if (instance == null) {
            instance = new PhotoViewer();
        }
        return instance;
    }

    public void setParentActivity(Activity activity) {
        parentActivity = activity;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isVisible() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * Shows the images from the given index over the parent activity.
     *
     * @param showCounter whether the title line also counts the images, "2 / 5"
     */
    public void openPhoto(PlaceProvider provider, int index, List<ImageDto> photos, boolean showCounter) {
        // A null or empty list, or no parent activity, returns at once and leaves any open viewer
        // as it is.
        if (parentActivity == null || photos == null || photos.isEmpty()) {
            return;
        }
        if (isVisible()) {
            // An open viewer is closed without a fade, and its close action runs with its own
            // image, before the fields below are overwritten.
            closePhoto(false, false);
        }
        placeProvider = provider;
        images.clear();
        images.addAll(photos);
        // Clamped into range; for example, index 7 with 3 images gives 2, and -1 gives 0.
        currentIndex = Math.max(0, Math.min(index, images.size() - 1));
        this.showCounter = showCounter;

        FrameLayout root = new FrameLayout(parentActivity);
        root.setBackgroundColor(Color.BLACK);
        ViewPager pager = new ViewPager(parentActivity);
        // thumbOf runs after placeProvider and currentIndex are set, so it reads the new screen's
        // thumbnail for the opening page.
        pager.setAdapter(new PhotoAdapter(thumbOf(currentIndex)));
        // false jumps without scrolling, and the page listener is added only afterwards, so this
        // jump does not reach it.
        pager.setCurrentItem(currentIndex, false);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                updateTitle();
            }
        });
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        titleView = new TextView(parentActivity);
        titleView.setTextColor(Color.WHITE);
        int padding = AppUtils.dpToPx(16);
        titleView.setPadding(padding, padding, padding, padding);
        root.addView(titleView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        updateTitle();
        // A tap on the background closes with a fade, the same as a tap on a page.
        root.setOnClickListener(v -> closePhoto(true, false));

        dialog = new Dialog(parentActivity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(root);
        // Back press cancels the dialog, which takes the same close path, so the close action
        // still receives the image.
        dialog.setOnCancelListener(d -> closePhoto(false, false));
        // Starts transparent so the animation after show fades it in over FADE_DURATION_MS.
        root.setAlpha(0f);
        dialog.show();
        root.animate().alpha(1f).setDuration(FADE_DURATION_MS).start();
    }

    /**
     * Closes the viewer and gives the image it showed to the place's close action.
     *
     * @param animated     fade out first
     * @param fromEditMode closed because the app locked or another screen took over; nothing is
     *                     faded then
     */
    public void closePhoto(boolean animated, boolean fromEditMode) {
        if (dialog == null) {
            return;
        }
        // dialog is cleared before any callback or animation, so a second closePhoto, from the
        // cancel listener or a tap during the fade, returns at once and isVisible already reports
        // false.
        final Dialog closing = dialog;
        dialog = null;
        // The guard gives null when currentIndex is past the end of the list.
        ImageDto shown = currentIndex < images.size() ? images.get(currentIndex) : null;
        PlaceProviderObject place = placeProvider != null ? placeProvider.getPlaceForPhoto(currentIndex) : null;
        if (place != null && place.onCloseAction != null && shown != null) {
            // The place is looked up for the current index, not the opening one, so the close
            // action gets the screen spot of the image being left.
            place.onCloseAction.call(shown);
        }
        placeProvider = null;
        View content = closing.getWindow() != null ? closing.getWindow().getDecorView() : null;
        if (animated && !fromEditMode && content != null) {
            // The dialog is dismissed only when the fade ends; without a fade, or without a
            // window, it goes at once.
            content.animate().alpha(0f).setDuration(FADE_DURATION_MS).withEndAction(closing::dismiss).start();
        } else {
            closing.dismiss();
        }
    }

    /**
     * Null when there is no provider or the screen does not show that index.
     */
    private Bitmap thumbOf(int index) {
        PlaceProviderObject place = placeProvider != null ? placeProvider.getPlaceForPhoto(index) : null;
        return place != null ? place.thumb : null;
    }

    private void updateTitle() {
        if (titleView == null) {
            return;
        }
        String text = title != null ? title : "";
        // The counter appears only with more than one image; for example, title "Menu" on the
        // second of five images gives "Menu  2 / 5", and with no title the text is just "2 / 5".
        if (showCounter && images.size() > 1) {
            String counter = String.format(Locale.getDefault(), "%d / %d", currentIndex + 1, images.size());
            text = text.isEmpty() ? counter : text + "  " + counter;
        }
        titleView.setText(text);
        // An empty line is hidden so that it takes no space over the image.
        titleView.setVisibility(text.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private class PhotoAdapter extends PagerAdapter {
        private final Bitmap openingThumb;
        /**
         * Captured when the adapter is built in openPhoto, after currentIndex was clamped, so the
         * thumbnail goes only to the opening page even after currentIndex moves.
         */
        private final int openingIndex = currentIndex;

        PhotoAdapter(Bitmap openingThumb) {
            this.openingThumb = openingThumb;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Each page object is its ImageView, as instantiateItem returns the view it added.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(v -> closePhoto(true, false));
            // The thumbnail shows at once and then becomes the placeholder in setImage, so the
            // full image replaces it with no blank in between.
            if (position == openingIndex && openingThumb != null) {
                imageView.setImageBitmap(openingThumb);
            }
            ImageDto image = images.get(position);
            int width = container.getResources().getDisplayMetrics().widthPixels;
            ImageViewReceiver receiver = new ImageViewReceiver(imageView, true);
            // Loads the image resized to the screen width in pixels, not cropped; a null entry
            // passes a null id.
            receiver.setImage(image != null ? image.imageId : null, false, width, false);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            ImageView imageView = (ImageView) object;
            // Cancelling stops a load still in flight for a page the pager drops, before the view
            // is removed.
            ImageLoader.getPicasso().cancelRequest(imageView);
            container.removeView(imageView);
        }
    }

    /**
     * Tells the viewer where the image of an index is on the screen that opened it.
     */
    public interface PlaceProvider {
        /**
         * The place of the image, or null when the screen does not show it.
         */
        PlaceProviderObject getPlaceForPhoto(int index);
    }

    /**
     * Where an image sits on the opening screen: its position in the window, the view holding it,
     * the thumbnail it shows and how it is clipped and scaled there, and what to do with the image
     * shown when the viewer closes.
     */
    public static class PlaceProviderObject {
        public int viewX;
        public int viewY;
        public View parentView;
        public ImageViewReceiver imageReceiver;
        public Bitmap thumb;
        public int radius;
        public int clipTopAddition;
        public int clipBottomAddition;
        public int clipLeftAddition;
        public int clipRightAddition;
        public float scaleX = 1f;
        public float scaleY = 1f;
        public Action1<ImageDto> onCloseAction;
        private final Rect drawRegion = new Rect();

        public void setDrawRegion(Rect region) {
            // Copies the values, so later changes to the caller's Rect do not reach the stored
            // region.
            drawRegion.set(region);
        }
    }
}
