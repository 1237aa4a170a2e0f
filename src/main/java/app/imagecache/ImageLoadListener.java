/*
 * Callback contract with separate no-argument success and failure notifications.
 */
package app.imagecache;

public interface ImageLoadListener {
    void onLoaded();
    void onError();
}
