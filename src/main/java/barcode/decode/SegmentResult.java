package barcode.decode;

/**
 * Outcome of decoding one run: whether the field is finished, and the segment decoded when it is.
 */
final class SegmentResult {

    private final DecodedSegment segment;
    private final boolean done;

    SegmentResult(boolean done) {
        this(null, done);
    }

    SegmentResult(DecodedSegment segment, boolean done) {
        this.segment = segment;
        this.done = done;
    }

    DecodedSegment getSegment() {
        return segment;
    }

    boolean isDone() {
        return done;
    }
}
