package barcode.decode;

/**
 * Read position and encodation mode of a general-purpose data field. It starts in numeric mode;
 * each latch or terminator the decoder consumes moves it to the mode that follows.
 */
final class ParsingState {

    private enum Mode { NUMERIC, ALPHANUMERIC, BYTE }

    private int position;
    private Mode mode = Mode.NUMERIC;

    int getPosition() {
        return position;
    }

    void setPosition(int position) {
        this.position = position;
    }

    void advance(int count) {
        position += count;
    }

    boolean isAlphanumeric() {
        return mode == Mode.ALPHANUMERIC;
    }

    boolean isByte() {
        return mode == Mode.BYTE;
    }

    /** After the terminator that ends an alphanumeric or byte run, decoding goes on in numeric mode. */
    void alignAfterTerminator() {
        mode = Mode.NUMERIC;
    }

    /** After the latch out of alphanumeric mode, decoding goes on in byte mode. */
    void alignAfterAlphanumericLatch() {
        mode = Mode.BYTE;
    }

    /** After the latch out of numeric or byte mode, decoding goes on in alphanumeric mode. */
    void alignAfterLatch() {
        mode = Mode.ALPHANUMERIC;
    }
}
