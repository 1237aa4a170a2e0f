/*
 * Wraps one ImageView and its fade choice. setImage picks a cropped or resized request from
 * ImageLoader, uses the view's current drawable as placeholder, and hands the request to Picasso
 * through into, which fills the view when the load completes.
 */
package com.mirotra.customer.core.common.views;

import android.widget.ImageView;

import com.mirotra.customer.core.common.helpers.ImageLoader;
import com.squareup.picasso.RequestCreator;

/**
 * Loads a server image into an image view for the photo viewer's transitions, keeping what the
 * view shows until the image arrives.
 */
public class ImageViewReceiver {

    private final ImageView imageView;
    private final boolean fade;

    /**
     * @param fade whether the loaded image fades in
     */
    public ImageViewReceiver(ImageView imageView, boolean fade) {
        this.imageView = imageView;
        this.fade = fade;
    }

    public ImageView getImageView() {
        return imageView;
    }

    /**
     * @param crop    crop the image to the view's shape, else scale it whole
     * @param width   width the image is shown at
     * @param isInDp  whether the width is in dp
     */
    public void setImage(String imageId, boolean crop, int width, boolean isInDp) {
        RequestCreator request = crop ? ImageLoader.load(imageId, width, isInDp)
                : ImageLoader.loadResized(imageId, width, isInDp);
        // With no drawable, no placeholder is set, so a fresh view stays empty until the load
        // ends.
        if (imageView.getDrawable() != null) {
            request = request.placeholder(imageView.getDrawable());
        }
        if (!fade) {
            request = request.noFade();
        }
        // into binds the request to this view, so a later setImage or a cancelRequest on the same
        // view replaces or stops it.
        request.into(imageView);
    }
}
