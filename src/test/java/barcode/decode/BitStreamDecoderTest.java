package barcode.decode;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.google.zxing.common.BitArray;
import com.google.zxing.oned.rss.expanded.decoders.AbstractExpandedDecoder;

/**
 * The general-purpose field of a GS1 DataBar Expanded symbol, against ZXing's own decoding of the
 * same bits.
 */
public class BitStreamDecoderTest {

    private static void append(BitArray bits, int value, int count) {
        bits.appendBits(value, count);
    }

    @Test
    public void decodesNumericThenAlphanumericFields() throws Exception {
        // 5-bit "any AI" header, then (01)12345678901231 and (10) as digit pairs of 7 bits
        // (11 * first + second + 8), a 4-bit latch to alphanumeric, and ABC12 there
        BitArray bits = new BitArray();
        append(bits, 0, 5);
        String digits = "011234567890123110";
        for (int i = 0; i < digits.length(); i += 2) {
            append(bits, 11 * (digits.charAt(i) - '0') + (digits.charAt(i + 1) - '0') + 8, 7);
        }
        append(bits, 0, 4);
        for (char c : "ABC".toCharArray()) {
            append(bits, c - 33, 6);
        }
        append(bits, 5 + 1, 5);
        append(bits, 5 + 2, 5);

        String text = new BitStreamDecoder(bits).decode(new StringBuilder(), 5);
        assertEquals("(01)12345678901231(10)ABC12", text);
        assertEquals(AbstractExpandedDecoder.createDecoder(bits).parseInformation(), text);
    }
}
