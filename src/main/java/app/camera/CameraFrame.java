/*
 * Holds one camera preview frame as raw bytes with its rotation, pixel format, crop rectangle and
 * mirror flag. toLuminanceSource turns it into a ZXing luminance source for decoding, and
 * decodeCropped turns it into an upright Bitmap. mapPoint reads cropRect, so setCropRect has to be
 * called before it.
 */
package app.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;

import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.RawImageData;

import java.io.ByteArrayOutputStream;

public class CameraFrame {
  private RawImageData source;
  // Rotation in degrees applied to the frame
  private int rotation;
  /**
   * An image format code that decodeCropped passes unchanged to YuvImage.
   */
  private int format;
  private Rect cropRect;
  private int scale = 1;
  private boolean mirrored;

  public CameraFrame(byte[] data, int width, int height, int format, int rotation) {
    this.source = new RawImageData(data, width, height);
    this.rotation = rotation;
    this.format = format;
    // Needs at least one byte per pixel. For example, 640x480 needs 307200 bytes, so a shorter
    // array is rejected.
    if (width * height > data.length) {
      throw new IllegalArgumentException("Image data does not match the resolution." +
          " " + width + "x" + height + " > " + data.length);
    }
  }

  public PlanarYUVLuminanceSource toLuminanceSource() {
    // Rotates first and then crops, so cropRect is in rotated-frame coordinates.
    RawImageData frame = source
        .rotateCameraPreview(rotation)
        .cropAndScale(cropRect, scale);
    return new PlanarYUVLuminanceSource(frame.getData(), frame.getWidth(), frame.getHeight(), 0, 0,
        frame.getWidth(), frame.getHeight(), false);
  }

  public Bitmap decodeCropped(Rect crop, int scaleFactor) {
    if (crop == null) {
      crop = new Rect(0, 0, source.getWidth(), source.getHeight());
    } else if (isQuarterTurn()) {
      // Swaps x and y so a crop given in rotated coordinates fits the unrotated source. For
      // example, at 90 degrees (10,20,110,220) becomes (20,10,220,110).
      crop = new Rect(crop.top, crop.left, crop.bottom, crop.right);
    }
    YuvImage image = new YuvImage(source.getData(), format, source.getWidth(), source.getHeight(), null);
    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
    // The JPEG round trip at quality 90 is what lets BitmapFactory decode the YUV data.
    image.compressToJpeg(crop, 90, byteArrayOutputStream);
    byte[] byteArray = byteArrayOutputStream.toByteArray();

    BitmapFactory.Options options = new BitmapFactory.Options();
    // A value of 2 gives half the width and half the height.
    options.inSampleSize = scaleFactor;
    Bitmap originalImage = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length,  options);

    if (rotation != 0) {
      Matrix matrix = new Matrix();
      matrix.postRotate(rotation);
      return Bitmap.createBitmap(originalImage, 0, 0, originalImage.getWidth(), originalImage.getHeight(),
          matrix, false);
    } else {
      return originalImage;
    }
  }

  public boolean isQuarterTurn() {
    // True for 90 and 270, false for 0 and 180.
    return (rotation % 180 != 0);
  }

  public void setCropRect(Rect region) {
    this.cropRect = region;
  }

  public void setMirrored(boolean mirrored) {
    this.mirrored = mirrored;
  }

  // Maps a point of the cropped, scaled frame back to source frame coordinates
  public ResultPoint mapPoint(ResultPoint src) {
    // For example, point (5,7) with scale 1 and crop left 100, top 50 gives (105,57). When
    // mirrored on a 640-wide frame, x becomes 535.
    float x = src.getX() * scale + cropRect.left;
    float y = src.getY() * scale + cropRect.top;
    if (mirrored) {
      x = source.getWidth() - x;
    }
    return new ResultPoint(x, y);
  }
}
