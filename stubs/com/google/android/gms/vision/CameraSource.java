// Stand-in for the Mobile Vision API (play-services-vision), which no registry serves here.
package com.google.android.gms.vision;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Runs the back camera's preview into a surface and hands each preview frame to the detector.
 */
@SuppressWarnings("deprecation")
public class CameraSource {

    private final Detector<?> detector;
    private final int previewWidth;
    private final int previewHeight;
    private final boolean autoFocus;
    private Camera camera;

    private CameraSource(Detector<?> detector, int previewWidth, int previewHeight, boolean autoFocus) {
        this.detector = detector;
        this.previewWidth = previewWidth;
        this.previewHeight = previewHeight;
        this.autoFocus = autoFocus;
    }

    public CameraSource start(SurfaceHolder holder) throws IOException {
        if (camera != null) {
            return this;
        }
        Camera opened = Camera.open();
        if (opened == null) {
            throw new IOException("Could not open the camera");
        }
        Camera.Parameters parameters = opened.getParameters();
        // The requested size is set exactly, so a size the camera does not support can make
        // setParameters fail; the real CameraSource picks the closest size the camera supports.
        parameters.setPreviewSize(previewWidth, previewHeight);
        if (autoFocus && parameters.getSupportedFocusModes() != null
                && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        opened.setParameters(parameters);
        opened.setPreviewDisplay(holder);
        opened.setPreviewCallback((data, cam) -> {
            Camera.Size size = cam.getParameters().getPreviewSize();
            // Each frame is detected right here, on the camera's preview callback, and no frames
            // are dropped; the real CameraSource passes frames to a separate processing thread.
            detector.receiveFrame(new Frame.Builder().setNv21(data, size.width, size.height).build());
        });
        opened.startPreview();
        camera = opened;
        return this;
    }

    public void stop() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void release() {
        stop();
        detector.release();
    }

    /** Sets up a camera source for a detector. */
    public static class Builder {
        private final Detector<?> detector;
        private int previewWidth = 1024;
        private int previewHeight = 768;
        private boolean autoFocus;

        public Builder(Context context, Detector<?> detector) {
            this.detector = detector;
        }

        public Builder setRequestedPreviewSize(int width, int height) {
            previewWidth = width;
            previewHeight = height;
            return this;
        }

        public Builder setAutoFocusEnabled(boolean enabled) {
            autoFocus = enabled;
            return this;
        }

        public CameraSource build() {
            return new CameraSource(detector, previewWidth, previewHeight, autoFocus);
        }
    }
}
