package barcode.finder;

import java.util.List;

/**
 * Holds the scanned matrix together with the eight-point arrays located in it.
 */
public final class DetectionResult {

    private final matrix.BitGrid matrix;
    private final List points;

    public DetectionResult(matrix.BitGrid bits, List points) {
        this.matrix = bits;
        this.points = points;
    }

    public matrix.BitGrid getMatrix() {
        return matrix;
    }

    public List getPoints() {
        return points;
    }

}
