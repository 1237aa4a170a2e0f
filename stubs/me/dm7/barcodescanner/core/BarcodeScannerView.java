// Stand-in for the dm7 barcode scanner (me.dm7.barcodescanner:zxing), whose core AAR this build cannot merge.
package me.dm7.barcodescanner.core;

import android.content.Context;
import android.hardware.Camera;
import android.widget.FrameLayout;

/**
 * A view that runs a camera preview and receives its frames one at a time (each frame asks for
 * the next); subclasses decode them.
 */
@SuppressWarnings("deprecation")
public abstract class BarcodeScannerView extends FrameLayout implements Camera.PreviewCallback {

    private Camera camera;
    private boolean flash;
    private boolean laserEnabled = true;
    private boolean squareViewFinder;
    private boolean shouldScaleToFill = true;

    public BarcodeScannerView(Context context) {
        super(context);
    }

    /** Starts the first back-facing camera, or camera 0 when there is none. */
    public void startCamera() {
        int id = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = Camera.getNumberOfCameras() - 1; i >= 0; i--) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                id = i;
            }
        }
        startCamera(id);
    }

    public void startCamera(int cameraId) {
        stopCamera();
        camera = Camera.open(cameraId);
        if (camera != null) {
            applyFlash();
            camera.setOneShotPreviewCallback(this);
            camera.startPreview();
        }
    }

    public void stopCamera() {
        if (camera != null) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /** Asks the running camera for the next frame. */
    public void resumeCameraPreview() {
        if (camera != null) {
            camera.setOneShotPreviewCallback(this);
        }
    }

    protected Camera getCamera() {
        return camera;
    }

    public void setFlash(boolean on) {
        flash = on;
        applyFlash();
    }

    public boolean getFlash() {
        return flash;
    }

    private void applyFlash() {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        String mode = flash ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
        if (parameters.getSupportedFlashModes() != null && parameters.getSupportedFlashModes().contains(mode)) {
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        }
    }

    public void setLaserEnabled(boolean enabled) {
        laserEnabled = enabled;
    }

    public boolean isLaserEnabled() {
        return laserEnabled;
    }

    public void setSquareViewFinder(boolean square) {
        squareViewFinder = square;
    }

    public boolean isSquareViewFinder() {
        return squareViewFinder;
    }

    public void setShouldScaleToFill(boolean scale) {
        shouldScaleToFill = scale;
    }

    public boolean getShouldScaleToFill() {
        return shouldScaleToFill;
    }
}
