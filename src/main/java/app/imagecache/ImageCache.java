/*
 * Contract for a string-keyed Bitmap store reporting current and maximum size.
 */
package app.imagecache;

import android.graphics.Bitmap;

public interface ImageCache {

    Bitmap get(String key);
    void put(String key, Bitmap bitmap);
    int size();
    int maxSize();

}
