/*
 * Checks CameraFrame on a tiny 4x2 frame whose bytes are 1 to 8 in row order: rotation before
 * cropping, mapping of decoded points back to frame pixels, and the size check on the input bytes.
 */
package app.camera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.ImageFormat;
import android.graphics.Rect;

import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ResultPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CameraFrameTest {
    private static final byte[] FRAME = {1, 2, 3, 4, 5, 6, 7, 8};

    @Test
    public void frameIsRotatedThenCroppedForDecoding() {
        CameraFrame frame = new CameraFrame(FRAME, 4, 2, ImageFormat.NV21, 90);
        // Rect(left 0, top 1, right 2, bottom 3) in the turned frame takes columns 0 and 1 of rows
        // 1 and 2, which gives the expected 6 2 and 7 3.
        frame.setCropRect(new Rect(0, 1, 2, 3));
        PlanarYUVLuminanceSource source = frame.toLuminanceSource();
        assertEquals(2, source.getWidth());
        assertEquals(2, source.getHeight());
        // turned a quarter clockwise, the 4x2 frame is 2 wide and 4 high: rows 5 1, 6 2, 7 3, 8 4
        assertArrayEquals(new byte[]{6, 2, 7, 3}, source.getMatrix());
    }

    @Test
    public void pointsMapBackToTheSourceFrame() {
        CameraFrame frame = new CameraFrame(FRAME, 4, 2, ImageFormat.NV21, 0);
        // With no rotation the crop starts at x 1, y 1, so crop point (1, 0) maps to (1 + 1, 0 +
        // 1) = (2, 1).
        frame.setCropRect(new Rect(1, 1, 3, 2));
        assertPoint(2, 1, frame.mapPoint(new ResultPoint(1, 0)));
        frame.setMirrored(true);
        // Mirrored, x is counted back from the crop's right edge 3: 3 - 1 = 2 and 3 - 0 = 3, while
        // y is unchanged.
        assertPoint(2, 1, frame.mapPoint(new ResultPoint(1, 0)));
        assertPoint(3, 1, frame.mapPoint(new ResultPoint(0, 0)));
    }

    @Test(expected = IllegalArgumentException.class)
    public void frameShorterThanItsSizeIsRefused() {
        // Seven bytes are one short of 4 * 2; the eight-byte frame in the other tests is accepted,
        // so width times height is what the check asks for.
        new CameraFrame(new byte[7], 4, 2, ImageFormat.NV21, 0);
    }

    private static void assertPoint(float x, float y, ResultPoint point) {
        assertEquals(x, point.getX(), 0f);
        assertEquals(y, point.getY(), 0f);
    }
}
