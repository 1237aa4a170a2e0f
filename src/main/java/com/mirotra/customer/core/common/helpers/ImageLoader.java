/*
 * Builds Picasso requests for server images, picking the size closest to a view from a fixed table
 * of widths and putting it into the URL as width x height. ImageSize.getBestFit converts dp to
 * pixels with a cached screen density, keeps the sizes matching the shape and method, and picks
 * the nearest smaller or larger width. buildRequest then joins base URL, size and image path.
 * ResourceRequest shows a local resource instead, first cancelling any Picasso load bound to the
 * same view.
 */
package com.mirotra.customer.core.common.helpers;

import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.mirotra.customer.core.common.application.Application;

public class ImageLoader {

    private static final String imagePath = "/image/";

    public enum ImageMethod {
        CROP("crop"),
        SCALE("scale");

        public final String value;

        ImageMethod(String val) {
            value = val;
        }

        @Override
        public String toString() {
            return "ServerMethod{" +
                    "value='" + value + '\'' +
                    '}';
        }
    }

    /**
     * Square sizes use one value for both sides; the rest are 16:9, e.g. 1024 by 576. Every entry
     * uses CROP.
     */
    public enum ImageSize {
        WIDTH_512("512", ImageMethod.CROP),
        WIDTH_1024("1024", ImageMethod.CROP),
        WIDTH_1600("1600", ImageMethod.CROP),
        WIDTH_2048("2048", ImageMethod.CROP),

        WIDTH_512_288("512", "288", ImageMethod.CROP),
        WIDTH_1024_576("1024", "576", ImageMethod.CROP),
        WIDTH_1600_900("1600", "900", ImageMethod.CROP),
        WIDTH_2048_1152("2048", "1152", ImageMethod.CROP);

        /**
         * Display density, read on first use and then kept for the process.
         */
        private static Float density;

        public final String valueHeight;
        public final String valueWidth;
        public final int valueHeightInt;
        public final int valueWidthInt;
        public final ImageMethod method;

        ImageSize(String val, ImageMethod m) {
            this.valueHeight = val;
            this.valueWidth = val;
            valueHeightInt = Integer.parseInt(val);
            valueWidthInt = Integer.parseInt(val);
            method = m;
        }

        ImageSize(String valW, String valH, ImageMethod method) {
            this.valueHeight = valH;
            this.valueWidth = valW;
            valueHeightInt = Integer.parseInt(valH);
            valueWidthInt = Integer.parseInt(valW);
            this.method = method;
        }

        /**
         * Scans all sizes once, keeping bestLower, the widest size not wider than the view, and
         * bestAbove, the narrowest size not narrower. When the view falls between two sizes, the
         * larger one is chosen only if the view is more than 30% of the gap past bestLower. For a
         * 1200 px rectangle, 1024 and 1600 bracket it, and 1200 - 1024 = 176 beats (int)(576 *
         * 0.3) = 172, so 1600 is chosen; at 1190 px the margin is 166 and 1024 wins.
         */
        public static ImageSize getBestFit(int viewWidth, boolean isInDp, ImageMethod method, boolean isSquare) {
            if (isInDp) {
                // The compound assignment multiplies by the float density and truncates back to
                // int, e.g. 400 dp at density 2.75 gives 1100 px.
                viewWidth *= ImageSize.getDensity();
            }
            ImageSize bestLower = null;
            ImageSize bestAbove = null;
            for (ImageSize size : ImageSize.values()) {
                if (!size.method.equals(method)) continue;
                if (size.valueWidthInt <= viewWidth)
                    if (bestLower == null || bestLower.valueWidthInt < size.valueWidthInt)
                        if (isSquare == size.valueHeight.equals(size.valueWidth)) {
                            bestLower = size;
                        }
                if (size.valueWidthInt >= viewWidth)
                    if (bestAbove == null || bestAbove.valueWidthInt > size.valueWidthInt)
                        if (isSquare == size.valueHeight.equals(size.valueWidth))
                            bestAbove = size;
            }
            // Both bounds are the same entry only when its width equals the view width.
            if (bestAbove != null && bestAbove.equals(bestLower)) {
                // exact match
                return bestAbove;
            } else if (bestAbove == null && bestLower != null) {
                // more than max size
                return bestLower;
            } else if (bestAbove != null && bestLower == null) {
                // less than min size
                return bestAbove;
            } else if (bestAbove != null) {
                boolean scaleUp = (viewWidth - bestLower.valueWidthInt) > (int) ((bestAbove.valueWidthInt - bestLower.valueWidthInt) * 0.3f);
                return scaleUp ? bestAbove : bestLower;
            }
            // no size matches the method and shape
            if (method != ImageMethod.CROP) return getBestFit(viewWidth, false, ImageMethod.CROP, isSquare);
            // Last default for when even CROP finds no entry of the requested shape.
            return isSquare ? WIDTH_512 : WIDTH_512_288;
        }

        private static Float getDensity() {
            if (density == null) {
                density = Application.getInstance().getResources().getDisplayMetrics().density;
            }
            return density;
        }
    }

    public static Picasso getPicasso() {
        return Application.getPicasso();
    }

    private static RequestCreator requestSquare(String imagePath, int width, boolean isInDp, ImageMethod method) {
        return buildRequest(imagePath, ImageSize.getBestFit(width, isInDp, method, true));
    }

    private static RequestCreator buildRequest(String imagePath, ImageSize size) {
        if (imagePath == null) imagePath = "";
        // The size segment is width then height, e.g. 1024x576/.
        String sizeStr = String.format("%sx%s/", size.valueWidth, size.valueHeight);
        // Only width and height reach the URL, so the method affects just which size is chosen; a
        // null path gives a name of only .jpg after the size segment.
        return getPicasso().load(Application.getAppComponent().getServerConfig().getBaseUrl() + ImageLoader.imagePath + sizeStr + imagePath + ".jpg");
    }

    public static RequestCreator cropSquare(String imagePath, int width, boolean isInDp) {
        return requestSquare(imagePath, width, isInDp, ImageMethod.CROP);
    }

    private static RequestCreator requestRectangle(String imagePath, int width, boolean isInDp, ImageMethod method) {
        return buildRequest(imagePath, ImageSize.getBestFit(width, isInDp, method, false));
    }

    public static RequestCreator cropRectangle(String imagePath, int width, boolean isInDp) {
        return requestRectangle(imagePath, width, isInDp, ImageMethod.CROP);
    }

    public static RequestCreator scaleSquare(String imagePath, int width, boolean isInDp) {
        return requestSquare(imagePath, width, isInDp, ImageMethod.SCALE);
    }

    /**
     * A server image for a view of the given width, cropped to the nearest rectangular size.
     */
    public static RequestCreator load(String imagePath, int width, boolean isInDp) {
        return cropRectangle(imagePath, width, isInDp);
    }

    /**
     * A server image scaled, not cropped, to the nearest rectangular size.
     */
    public static RequestCreator loadResized(String imagePath, int width, boolean isInDp) {
        return requestRectangle(imagePath, width, isInDp, ImageMethod.SCALE);
    }

    public static Picasso get() {
        return getPicasso();
    }

    /**
     * Puts a local resource in place of a server image, dropping any load still pending for the
     * view.
     */
    public static ResourceRequest create() {
        return new ResourceRequest();
    }

    public static ResourceRequest empty() {
        return new ResourceRequest();
    }

    /**
     * A drawable or colour resource to show in a view instead of a server image.
     */
    public static final class ResourceRequest {
        /**
         * Zero means no resource, so into() clears the image; empty() relies on this when
         * resource() is never called.
         */
        private int resourceId;

        private ResourceRequest() {
        }

        public ResourceRequest resource(int resourceId) {
            this.resourceId = resourceId;
            return this;
        }

        public ResourceRequest drawable(int drawableId) {
            return resource(drawableId);
        }

        /**
         * drawable() and placeholder() are aliases of resource(); whichever is called last sets
         * the id.
         */
        public ResourceRequest placeholder(int resourceId) {
            return resource(resourceId);
        }

        public void into(ImageView view) {
            // Cancelling first stops a server image that is still loading from replacing the
            // resource once it arrives.
            getPicasso().cancelRequest(view);
            if (resourceId != 0) {
                view.setImageResource(resourceId);
            } else {
                view.setImageDrawable(null);
            }
        }
    }
}
