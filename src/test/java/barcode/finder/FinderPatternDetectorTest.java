/*
 * Draws a barcode's start and stop patterns into a 120x40 image, runs FinderPatternDetector on it
 * and checks the points it reports. The same drawing turned a half turn must give the same first
 * point. An image with only scattered black pixels must give an empty result rather than an
 * exception.
 */
package barcode.finder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.GlobalHistogramBinarizer;

import org.junit.Test;

public class FinderPatternDetectorTest {
    private static final int WIDTH = 120;
    private static final int HEIGHT = 40;

    @Test
    public void findsTheStartAndStopPatternsOfADrawnSymbol() throws NotFoundException {
        ResultPoint[] points = detectOne(draw());
        // Points 0 and 1 sit at the start pattern's left edge, on rows 5 and 34.
        assertPoint(10, 5, points[0]);
        assertPoint(10, 34, points[1]);
        // The first eight runs add up to 17 modules, so the start pattern ends at 10 + 2 * 17 =
        // 44; adding the next two runs gives 32 modules, and the stop pattern begins at 10 + 2 *
        // 32 = 74.
        assertPoint(44, 5, points[4]);
        assertPoint(74, 5, points[6]);
        assertPoint(110, 34, points[3]);
    }

    @Test
    public void symbolUpsideDownIsFoundInTheTurnedMatrix() throws NotFoundException {
        int[] pixels = draw();
        int[] turned = new int[pixels.length];
        // Reversing the pixel array turns the image a half turn.
        for (int i = 0; i < pixels.length; i++) {
            turned[pixels.length - 1 - i] = pixels[i];
        }
        assertPoint(10, 5, detectOne(turned)[0]);
    }

    @Test
    public void blankImageGivesNoPatterns() throws NotFoundException {
        int[] pixels = new int[WIDTH * HEIGHT];
        for (int i = 0; i < pixels.length; i++) {
            // Every seventh pixel is black: scattered dots that form no pattern.
            pixels[i] = i % 7 == 0 ? 0 : 0xFFFFFF;
        }
        assertTrue(detect(pixels).getPoints().isEmpty());
    }

    /** A white image with the start pattern at x 10 and the stop pattern ending at x 110, rows 5 to 34, two pixels a module. */
    private static int[] draw() {
        int[] pixels = new int[WIDTH * HEIGHT];
        java.util.Arrays.fill(pixels, 0xFFFFFF);
        // Run lengths are in modules, alternating black and white and starting with black; they
        // total 50 modules, which is 100 pixels, so the drawing ends at x 110.
        int[] runs = {8, 1, 1, 1, 1, 1, 1, 3, 1, 14, 7, 1, 1, 3, 1, 1, 1, 2, 1};
        for (int y = 5; y < 35; y++) {
            int x = 10;
            for (int i = 0; i < runs.length; i++) {
                for (int n = 0; n < runs[i] * 2; n++, x++) {
                    pixels[y * WIDTH + x] = i % 2 == 0 ? 0 : 0xFFFFFF;
                }
            }
        }
        return pixels;
    }

    private static DetectionResult detect(int[] pixels) throws NotFoundException {
        BinaryBitmap image = new BinaryBitmap(new GlobalHistogramBinarizer(new RGBLuminanceSource(WIDTH, HEIGHT, pixels)));
        return FinderPatternDetector.detect(image, null, false);
    }

    private static ResultPoint[] detectOne(int[] pixels) throws NotFoundException {
        DetectionResult result = detect(pixels);
        // Exactly one symbol must be found, and it is given as an array of points.
        assertEquals(1, result.getPoints().size());
        return (ResultPoint[]) result.getPoints().get(0);
    }

    private static void assertPoint(int x, int y, ResultPoint point) {
        // Coordinates are cut to whole pixels and compared as one string, so a failure shows both
        // values.
        assertEquals(x + "," + y, (int) point.getX() + "," + (int) point.getY());
    }
}
