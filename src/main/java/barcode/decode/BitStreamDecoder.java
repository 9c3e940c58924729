/*
 * Reads text out of a bit array in segments. Each segment is built by repeated passes that decode
 * characters in the current mode and then consume a terminator or latch pattern that changes the
 * parsing state. decode drives the outer loop. decodeSegmentAt resets the builder and position,
 * and decodeSegment runs passes until one consumes nothing or finishes. The resulting text then
 * goes through AiFieldParser.fromText into the caller's buffer. The is...Run predicates guard each
 * character decoder, so the decoders only receive values their tables cover.
 */
package barcode.decode;

import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.common.BitArray;

/**
 * Decodes a bit array into text, reading bits most significant first. It switches between numeric,
 * alphanumeric and byte decoding according to the mode that state reports. resultBuilder is
 * shared state, so one instance must not decode two segments at once.
 */
final class BitStreamDecoder {

    /**
     * Holds the read position and current mode; each segment pass moves the position, and the
     * align calls after terminators and latches change the state.
     */
    private final ParsingState state;
    /**
     * Text of the segment in progress; cleared and optionally seeded with the carried character at
     * the start of each decodeSegmentAt.
     */
    private final StringBuilder resultBuilder;
    private final BitArray bits;

    BitStreamDecoder(BitArray bits) {
        this.state = new ParsingState();
        this.resultBuilder = new StringBuilder();
        this.bits = bits;
    }

    /**
     * Alphanumeric table: 5-bit values 5..14 give digits (00101 = 5 gives '0', 01110 = 14 gives
     * '9') and 15 gives '$'; otherwise 6 bits are read, where 32..57 map by adding 33 (100000 = 32
     * gives 'A') and 58..62 map to punctuation.
     */
    private DecodedChar decodeAlphanumericChar(int p) {
        int v = readBitsAt(p, 5);
        boolean highE = v == 15;
        if (highE) {
            return new DecodedChar(p + 5, '$');
        } else if (v >= 5 && v < 15) {
            return new DecodedChar(p + 5, (char)('0' + v - 5));
        } else {
            // Reached only when the 5-bit value is 0..4 or 16..31, giving 6-bit values 0..9 or
            // 32..63; isAlphanumericRun rejects 0..9 and 63, so the exception below is not reached
            // through decodeAlphanumericSegment.
            v = readBitsAt(p, 6);
            if (v >= 32 && v < 58) {
                return new DecodedChar(p + 6, (char)(v + 33));
            } else {
                char c;
                switch(v) {
                    case 58:
                        c = '*';
                        break;
                    case 59:
                        c = ',';
                        break;
                    case 60:
                        c = '-';
                        break;
                    case 61:
                        c = '.';
                        break;
                    case 62:
                        c = '/';
                        break;
                    default:
                        throw new IllegalStateException("Decoding invalid alphanumeric value: " + v);
                }

                return new DecodedChar(p + 6, c);
            }
        }
    }

    /**
     * Byte table: the same 5-bit digits and '$', then 7-bit 64..89 plus 1 gives 'A'..'Z' (64 gives
     * 'A') and 90..115 plus 7 gives 'a'..'z', then 8-bit 232..252 map to punctuation and space;
     * anything else is a FormatException.
     */
    private DecodedChar decodeByteChar(int p) throws FormatException {
        int v = readBitsAt(p, 5);
        boolean highE = v == 15;
        if (highE) {
            return new DecodedChar(p + 5, '$');
        } else if (v >= 5 && v < 15) {
            return new DecodedChar(p + 5, (char)('0' + v - 5));
        } else {
            v = readBitsAt(p, 7);
            if (v >= 64 && v < 90) {
                return new DecodedChar(p + 7, (char)(v + 1));
            } else if (v >= 90 && v < 116) {
                return new DecodedChar(p + 7, (char)(v + 7));
            } else {
                // isByteRun accepts exactly the 8-bit range 232..252 that this switch handles.
                v = readBitsAt(p, 8);
                char c;
                switch(v) {
                    case 232:
                        c = '!';
                        break;
                    case 233:
                        c = '"';
                        break;
                    case 234:
                        c = '%';
                        break;
                    case 235:
                        c = '&';
                        break;
                    case 236:
                        c = '\'';
                        break;
                    case 237:
                        c = '(';
                        break;
                    case 238:
                        c = ')';
                        break;
                    case 239:
                        c = '*';
                        break;
                    case 240:
                        c = '+';
                        break;
                    case 241:
                        c = ',';
                        break;
                    case 242:
                        c = '-';
                        break;
                    case 243:
                        c = '.';
                        break;
                    case 244:
                        c = '/';
                        break;
                    case 245:
                        c = ':';
                        break;
                    case 246:
                        c = ';';
                        break;
                    case 247:
                        c = '<';
                        break;
                    case 248:
                        c = '=';
                        break;
                    case 249:
                        c = '>';
                        break;
                    case 250:
                        c = '?';
                        break;
                    case 251:
                        c = '_';
                        break;
                    case 252:
                        c = ' ';
                        break;
                    default:
                        throw FormatException.getFormatInstance();
                }

                return new DecodedChar(p + 8, c);
            }
        }
    }

    /**
     * Takes two digits from one 7-bit value v as (v - 8) / 11 and (v - 8) % 11; for v = 45 that is
     * 37 / 11 = 3 and 37 % 11 = 4. isNumericRun requires the top four bits not to be all zero, so
     * v is at least 8.
     */
    private NumericBlock readNumericBlock(int p) throws FormatException {
        int remainingBits = this.bits.getSize() - p;
        if (remainingBits < 7) {
            // Fewer than 7 bits left: only a final 4-bit digit remains
            int lastDigits = readBitsAt(p, 4);
            // A 4-bit value of 0 gives both digits as 10; otherwise the value minus one is the
            // first digit and 10 the second, e.g. 0100 = 4 gives digit 3. In both cases the block
            // ends at the array end.
            if (lastDigits == 0) {
                return new NumericBlock(bits.getSize(), 10, 10);
            } else {
                return new NumericBlock(bits.getSize(), lastDigits - 1, 10);
            }
        }

        int tryFirst7Bits = readBitsAt(p, 7);
        int firstDigit = (tryFirst7Bits - 8) / 11;
        int secondDigit = (tryFirst7Bits - 8) % 11;
        return new NumericBlock(p + 7, firstDigit, secondDigit);
    }

    /**
     * Builds an unsigned value from count bits starting at start, with the first bit highest: bits
     * 1,0,1 with count 3 give 4 + 1 = 5. Callers in this class read at most 8 bits, well within an
     * int.
     */
    static int readBits(BitArray bits, int start, int count) {
        int result = 0;

        for(int i = 0; i < count; ++i) {
            if (bits.get(start + i)) {
                result |= 1 << count - i - 1;
            }
        }

        return result;
    }

    /**
     * True only for three consecutive zero bits that fit entirely inside the array.
     */
    private boolean isTerminator(int p) {
        if (p + 3 > bits.getSize()) {
            return false;
        }
        for (int i = p; i < p + 3; i++) {
            if (bits.get(i)) {
                return false;
            }
        }

        return true;
    }

    /**
     * At least one bit must remain; with only one or two bits left, the check for the set middle
     * bit is skipped, so 0 or 00 at the very end also count.
     */
    private boolean isAlphanumericLatch(int p) {
        if (p + 1 > bits.getSize()) {
            return false;
        }

        // Matches the pattern 00100; a truncated tail still counts
        for (int i = 0; i < 5 && i + p < bits.getSize(); i++) {
            if (i == 2) {
                if (!bits.get(p + 2)) {
                    return false;
                }
            } else if (bits.get(i + p)) {
                return false;
            }
        }

        return true;
    }

    /**
     * True when up to four bits from p are all zero, a shorter zero tail at the array end
     * included; at least one bit must remain.
     */
    private boolean isAlphanumericEnd(int p) {
        if (p + 1 > bits.getSize()) {
            return false;
        }

        for (int i = 0; i < 4 && i + p < bits.getSize(); i++) {
            if (bits.get(i + p)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Accepts 5-bit values 5..15 (digits and '$') or 6-bit values 16..62; each width is read only
     * if it fits, which keeps readBits inside the array.
     */
    private boolean isAlphanumericRun(int p) {
        if (p + 5 > bits.getSize()) {
            return false;
        }

        int numbers = readBitsAt(p, 5);
        if (numbers >= 5 && numbers < 16) {
            return true;
        }

        if (p + 6 > this.bits.getSize()) {
            return false;
        }

        numbers = readBitsAt(p, 6);
        return numbers >= 16 && numbers < 63; // 63 not included
    }

    /**
     * Mirrors decodeByteChar: 5-bit 5..15, 7-bit 64..115, 8-bit 232..252, each width read only
     * when it fits.
     */
    private boolean isByteRun(int p) {
        if (p + 5 > bits.getSize()) {
            return false;
        }

        int v = readBitsAt(p, 5);
        if (v >= 5 && v < 16) {
            return true;
        }

        if (p + 7 > this.bits.getSize()) {
            return false;
        }

        v = readBitsAt(p, 7);
        if (v >= 64 && v < 116) {
            return true;
        }

        if (p + 8 > this.bits.getSize()) {
            return false;
        }

        v = readBitsAt(p, 8);
        return v >= 232 && v < 253;
    }

    /**
     * With fewer than 7 bits left it accepts any tail of at least 4 bits, which readNumericBlock
     * decodes as one final digit.
     */
    private boolean isNumericRun(int p) {
        if (p + 7 > bits.getSize()) {
            return p + 4 <= bits.getSize();
        }

        // The first four bits must not all be zero
        for (int i = p; i < p + 3; i++) {
            if (bits.get(i)) {
                return true;
            }
        }

        return bits.get(p + 3);
    }

    /**
     * Decodes characters while they fit the alphanumeric table, appending each to resultBuilder.
     * It then consumes a following terminator (three bits) or latch (five bits) so the next pass
     * starts in the new state. It reports done only when a decoded character marks the end.
     */
    private SegmentResult decodeAlphanumericSegment() {
        while (isAlphanumericRun(state.getPosition())) {
            DecodedChar decodedChar = decodeAlphanumericChar(state.getPosition());

            state.setPosition(decodedChar.getEndIndex());

            if (decodedChar.isEnd()) {
                DecodedSegment segment = new DecodedSegment(state.getPosition(), resultBuilder.toString());
                return new SegmentResult(segment, true);
            }

            resultBuilder.append(decodedChar.getValue());
        }

        if (isTerminator(state.getPosition())) {
            state.advance(3);
            state.alignAfterTerminator();
        } else if (isAlphanumericLatch(state.getPosition())) {
            // Clamp: with size 20 and position 17, 17 + 5 = 22 is not below 20, so the position
            // becomes 20 instead of running past the end.
            if (state.getPosition() + 5 < bits.getSize()) {
                state.advance(5);
            } else {
                state.setPosition(bits.getSize());
            }
            state.alignAfterAlphanumericLatch();
        }

        return new SegmentResult(false);
    }

    /**
     * Runs passes in whichever mode the state reports; a pass that ends on a latch changes the
     * mode for the next one. Returning when a pass consumed no bits keeps input that matches
     * nothing from looping forever.
     */
    private DecodedSegment decodeSegment() throws FormatException {
        int oldPosition;

        while (true) {
            oldPosition = state.getPosition();

            SegmentResult result;

            if (state.isAlphanumeric()) {
                result = decodeAlphanumericSegment();
            } else if (state.isByte()) {
                result = decodeByteSegment();
            } else {
                result = decodeNumericSegment();
            }

            boolean done = result.isDone();
            boolean positionChanged = oldPosition != state.getPosition();

            // Stop when a pass consumed no bits or finished the segment
            if (!positionChanged || done) {
                return result.getSegment();
            }
        }
    }

    /**
     * Byte-mode counterpart of decodeAlphanumericSegment; after a latch it calls alignAfterLatch
     * rather than alignAfterAlphanumericLatch.
     */
    private SegmentResult decodeByteSegment() throws FormatException {
        while (isByteRun(state.getPosition())) {
            DecodedChar decodedChar = decodeByteChar(state.getPosition());

            state.setPosition(decodedChar.getEndIndex());

            if (decodedChar.isEnd()) {
                DecodedSegment segment = new DecodedSegment(state.getPosition(), resultBuilder.toString());
                return new SegmentResult(segment, true);
            }

            resultBuilder.append(decodedChar.getValue());
        }

        if (isTerminator(state.getPosition())) {
            state.advance(3);
            state.alignAfterTerminator();
        } else if (isAlphanumericLatch(state.getPosition())) {
            if (state.getPosition() + 5 < bits.getSize()) {
                state.advance(5);
            } else {
                state.setPosition(bits.getSize());
            }
            state.alignAfterLatch();
        }

        return new SegmentResult(false);
    }

    /**
     * A terminator block finishes the segment and carries its second value as the pending
     * character unless isSecondDigitFNC1 holds. An FNC1 second digit finishes the segment after
     * only the first digit.
     */
    private SegmentResult decodeNumericSegment() throws FormatException {
        while (isNumericRun(state.getPosition())) {
            NumericBlock block = readNumericBlock(state.getPosition());
            state.setPosition(block.getEndIndex());

            if (block.isTerminator()) {

                DecodedSegment segment = block.isSecondDigitFNC1()
                        ? new DecodedSegment(state.getPosition(), resultBuilder.toString())
                        : new DecodedSegment(state.getPosition(), resultBuilder.toString(), block.getSecondValue());

                return new SegmentResult(segment, true);
            }

            // For v = 45 this appends 3, then 4 below.
            resultBuilder.append(block.getFirstValue());

            if (block.isSecondDigitFNC1()) {
                DecodedSegment segment = new DecodedSegment(state.getPosition(), resultBuilder.toString());
                return new SegmentResult(segment, true);
            }

            resultBuilder.append(block.getSecondValue());
        }

        // Four zero bits, or a shorter zero tail, follow the digits: the state is realigned before
        // those four bits are skipped.
        if (isAlphanumericEnd(state.getPosition())) {
            state.alignAfterLatch();
            state.advance(4);
        }

        return new SegmentResult(false);
    }

    /**
     * Appends each segment's derived text to buffer and returns its full contents. The character
     * carried by one segment is prepended to the next. The loop ends once a segment leaves the
     * position unchanged.
     */
    String decode(StringBuilder buffer, int rowPosition) throws FormatException, NotFoundException {
        String previousCharacter = null;

        while (true) {
            DecodedSegment segment = decodeSegmentAt(rowPosition, previousCharacter);
            // AiFieldParser.fromText may return null, in which case nothing is appended for that
            // segment.
            String derivedText = AiFieldParser.fromText(segment.getText());

            if (derivedText != null) {
                buffer.append(derivedText);
            }

            // Reset on every iteration, so a carried character is prepended to the next segment
            // only.
            previousCharacter = segment.hasCharacter() ? String.valueOf(segment.getCharacter()) : null;

            // Stop once a segment no longer advances the position
            if (rowPosition == segment.getPosition()) {
                return buffer.toString();
            }

            rowPosition = segment.getPosition();
        }
    }

    /**
     * Resets resultBuilder and position, so each call decodes from start on its own, with the
     * previous character, if any, as the first text. The returned segment takes its position from
     * the state and its text from the whole builder, not from the inner segment. A null inner
     * segment is treated as one with no carried character.
     */
    DecodedSegment decodeSegmentAt(int start, String previousCharacter) throws FormatException {
        resultBuilder.setLength(0);

        if (previousCharacter != null) {
            resultBuilder.append(previousCharacter);
        }

        state.setPosition(start);

        DecodedSegment decodedSegment = decodeSegment();

        if (decodedSegment != null && decodedSegment.hasCharacter()) {
            return new DecodedSegment(state.getPosition(), resultBuilder.toString(), decodedSegment.getCharacter());
        } else {
            return new DecodedSegment(state.getPosition(), resultBuilder.toString());
        }
    }

    /**
     * The parameter bits is a bit count and hides the field of the same name, so this.bits is
     * needed to reach the array.
     */
    int readBitsAt(int p, int bits) {
        return readBits(this.bits, p, bits);
    }
}
