/*
 * Turns a URI the app was handed into a file path it can open. A file URI, or one with no scheme,
 * keeps its own path. Content is streamed into a new image file made by TempFileUtils in the app
 * cache, and the copy's path is returned.
 */
package com.mirotra.customer.core.common.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import com.mirotra.customer.core.common.helpers.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files behind content the app was handed.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /**
     * The path of the file a URI names: a file URI's own path, or for content a copy in the
     * cache; null when it cannot be read.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A URI with no scheme is taken as a plain file path.
        if (uri.getScheme() == null || ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        File copy = TempFileUtils.createImageFile();
        if (copy == null) {
            return null;
        }
        // Both streams are closed on every path, including the early return when the resolver
        // gives no stream.
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int read;
            // The copy is made in 8 KB chunks until the stream ends.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return copy.getAbsolutePath();
        } catch (IOException | SecurityException e) {
            Logger.logException(e);
            return null;
        }
    }
}
