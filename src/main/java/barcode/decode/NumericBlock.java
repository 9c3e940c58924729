package barcode.decode;

import com.google.zxing.FormatException;

/**
 * Two digits packed in one numeric block. 10 marks FNC1 (no digit) in either place: a first value
 * of 10 ends the field, and a second value of 10 means the block carries only its first digit.
 */
final class NumericBlock {

    private static final int FNC1 = 10;

    private final int endIndex;
    private final int firstValue;
    private final int secondValue;

    NumericBlock(int endIndex, int firstValue, int secondValue) throws FormatException {
        if (firstValue < 0 || firstValue > FNC1 || secondValue < 0 || secondValue > FNC1) {
            throw FormatException.getFormatInstance();
        }
        this.endIndex = endIndex;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
    }

    int getEndIndex() {
        return endIndex;
    }

    int getFirstValue() {
        return firstValue;
    }

    int getSecondValue() {
        return secondValue;
    }

    boolean isTerminator() {
        return firstValue == FNC1;
    }

    /** True when the second place holds the FNC1 marker rather than a digit. */
    boolean isSecondDigitFNC1() {
        return secondValue == FNC1;
    }
}
