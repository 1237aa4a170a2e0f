// Stand-in for the Mobile Vision API (play-services-vision), which no registry serves here.
package com.google.android.gms.vision;

import android.graphics.Bitmap;

/**
 * An image for a detector: a bitmap, or camera preview data in NV21 with its size.
 */
public class Frame {

    private final Bitmap bitmap;
    private final byte[] nv21;
    private final int width;
    private final int height;

    private Frame(Bitmap bitmap, byte[] nv21, int width, int height) {
        this.bitmap = bitmap;
        this.nv21 = nv21;
        this.width = width;
        this.height = height;
    }

    /** The bitmap, or null for preview data. */
    public Bitmap getBitmap() {
        return bitmap;
    }

    /** The NV21 preview data, or null for a bitmap. */
    public byte[] getNv21() {
        return nv21;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** Builds a frame from a bitmap or from NV21 data. */
    public static class Builder {
        private Bitmap bitmap;
        private byte[] nv21;
        private int width;
        private int height;

        public Builder setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            this.width = bitmap.getWidth();
            this.height = bitmap.getHeight();
            return this;
        }

        public Builder setNv21(byte[] data, int width, int height) {
            this.nv21 = data;
            this.width = width;
            this.height = height;
            return this;
        }

        public Frame build() {
            return new Frame(bitmap, nv21, width, height);
        }
    }
}
