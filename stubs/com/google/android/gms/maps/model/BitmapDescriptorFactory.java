// Stand-in for the Google Maps SDK (play-services-maps), which no registry serves here.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/**
 * Makes marker images from bitmaps and drawable resources.
 */
public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        // The real factory throws before maps initialize.
        return new BitmapDescriptor(image, 0);
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(null, resourceId);
    }
}
