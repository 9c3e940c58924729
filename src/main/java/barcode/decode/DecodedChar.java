package barcode.decode;

/**
 * One character read from the bit stream and the position after it. '$' stands for FNC1, which
 * ends the current field.
 */
final class DecodedChar {

    static final char END = '$';

    private final int endIndex;
    private final char value;

    DecodedChar(int endIndex, char value) {
        this.endIndex = endIndex;
        this.value = value;
    }

    int getEndIndex() {
        return endIndex;
    }

    char getValue() {
        return value;
    }

    boolean isEnd() {
        return value == END;
    }
}
