/*
 * Contract pairing a Bitmap-to-Bitmap transform with a string key.
 */
package app.imagecache;

import android.graphics.Bitmap;

public interface BitmapTransformation {
    String cacheKey();
    Bitmap transform(Bitmap source);
}
