/*
 * Pairs the bit matrix that was searched with the list of point arrays found in it, so callers can
 * read the points in that matrix's coordinates.
 */
package barcode.finder;

import com.google.zxing.common.BitMatrix;

import java.util.List;

public final class DetectionResult {

    private final BitMatrix matrix;
    private final List points;

    public DetectionResult(BitMatrix bits, List points) {
        this.matrix = bits;
        this.points = points;
    }

    public BitMatrix getMatrix() {
        return matrix;
    }

    public List getPoints() {
        return points;
    }

}
