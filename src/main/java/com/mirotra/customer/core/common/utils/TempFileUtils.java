/*
 * Makes new, uniquely named, empty .jpg files in an "images" folder of the app's cache. The folder
 * is created on first use, and any failure gives null instead of an exception.
 */
package com.mirotra.customer.core.common.utils;

import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.Logger;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * New image files in the app's cache (shared with the camera and the cropper through the file
 * provider).
 */
public final class TempFileUtils {

    private static final String IMAGES_DIR = "images";

    private TempFileUtils() {
    }

    /**
     * A new empty .jpg file; null when it cannot be made.
     */
    public static File createImageFile() {
        File dir = new File(Application.getInstance().getCacheDir(), IMAGES_DIR);
        // Gives null only when the folder is missing and cannot be created.
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        try {
            // The time stamp only sorts the names; createTempFile adds its own unique part, so two
            // files made in the same second still differ.
            return File.createTempFile("IMG_" + stamp + "_", ".jpg", dir);
        } catch (IOException e) {
            Logger.logException(e);
            return null;
        }
    }
}
