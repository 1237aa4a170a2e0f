// Stand-in for the dm7 barcode scanner (me.dm7.barcodescanner:zxing), whose core AAR this build cannot merge.
package me.dm7.barcodescanner.zxing;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import me.dm7.barcodescanner.core.BarcodeScannerView;

/**
 * A scanner view that decodes each preview frame (NV21) with ZXing. The first result goes to the
 * result handler on the main thread, and scanning then pauses until resumeCameraPreview.
 */
@SuppressWarnings("deprecation")
public class ZXingScannerView extends BarcodeScannerView {

    /** Receives a decoded barcode. */
    public interface ResultHandler {
        void handleResult(Result rawResult);
    }

    private final MultiFormatReader reader = new MultiFormatReader();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ResultHandler resultHandler;

    public ZXingScannerView(Context context) {
        super(context);
    }

    public void setResultHandler(ResultHandler handler) {
        resultHandler = handler;
    }

    public void resumeCameraPreview(ResultHandler handler) {
        resultHandler = handler;
        resumeCameraPreview();
    }

    /** Decodes a preview frame; normal and inverted images are tried. */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        ResultHandler handler = resultHandler;
        if (handler == null) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        LuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false);
        Result result = decode(source);
        if (result == null) {
            result = decode(source.invert());
        }
        if (result != null) {
            resultHandler = null;
            Result found = result;
            mainHandler.post(() -> handler.handleResult(found));
        } else {
            camera.setOneShotPreviewCallback(this);
        }
    }

    private Result decode(LuminanceSource source) {
        try {
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (NotFoundException e) {
            return null;
        } finally {
            reader.reset();
        }
    }
}
