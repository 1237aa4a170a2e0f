/*
 * An immutable pair, built once and only read back.
 */
package app.telvetro;

/**
 * What one pass of an encodation reader gives: whether the field is finished, and the segment
 * decoded when it is.
 */
final class SegmentResult {
    private final DecodedSegment segment;
    private final boolean finished;

    SegmentResult(boolean finished) {
        // Leaves the segment null whatever finished is, so getSegment can return null even for a
        // finished result.
        this(null, finished);
    }

    SegmentResult(DecodedSegment segment, boolean finished) {
        this.segment = segment;
        this.finished = finished;
    }

    DecodedSegment getSegment() {
        return segment;
    }

    boolean isFinished() {
        return finished;
    }
}
