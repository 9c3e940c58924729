package app.barcode;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.Map;
import java.util.Random;

import org.junit.Test;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.common.reedsolomon.GenericGF;
import com.google.zxing.common.reedsolomon.ReedSolomonEncoder;
import com.google.zxing.datamatrix.DataMatrixWriter;

import app.reedsolomon.ReedSolomonDecoder;
import barcode.datamatrix.DataMatrixReader;

/**
 * The project's barcode readers on real symbols: Data Matrix drawn by ZXing's writer, a MaxiCode
 * module grid (ZXing has no MaxiCode writer; the grid below holds "MAXICODE 42" in mode 4, its
 * Reed-Solomon codewords placed by the MaxiCode module map), and Reed-Solomon words from ZXing's
 * encoder.
 */
public class BarcodeReadersTest {

    /** MaxiCode mode 4, "MAXICODE 42": X dark, . light; odd rows sit half a module to the right. */
    private static final String[] MAXICODE = {
            "XXXX.X.X.X.X.X.X.X.X.X.X.X.X..",
            "X.............................",
            "...XX.X.X.X.X.X.X.X.X.X.X.X...",
            ".X.X.X.X.X.X.X.X.X.X.X.X.X.X..",
            ".............................X",
            "X.X.X.X.X.X.X.X.X.X.X.X.X.X...",
            ".X.X.X.X.X.X.X.X.X.X.X.X.X.X..",
            "............................X.",
            "X.X.X.X.X.X.X.X.X.X.X.X.X.X.X.",
            ".X.X.X.XXX..........XX.X.X.X..",
            ".........XX...XXX..X.X......X.",
            "X.X.X.X...X..........XX.X.X...",
            ".X.X.X.X.X........XX.X.X.X.X..",
            "....................X.........",
            "X.X.X.XX..............X.X.X...",
            ".X.X.X..............X..X.X.X..",
            "..............................",
            "X.X.X.X...............X.X.X.X.",
            ".X.X.X.X.X.........X.X.X.X.XX.",
            "......X..............X........",
            "X.X.X.XX..X........X.XX.X.X...",
            ".X.X.X.XXX.........XX..X.X.X..",
            "........XX....XXX...........XX",
            "X.X.X.X..X..XX.....X.XX.X.X...",
            ".X.X.X.X.X.X.X.X.X.XXX.X.X..X.",
            "....................XX.....XX.",
            "X.X.X.X.X.X.X.X.X.X..X..XXX...",
            ".X.X..XXXXX...XXXX...XX.X..X..",
            "....X.XX.XXXX.X...X...XXX.X.X.",
            "X....XX.XXXX..XXXXXXXXX.XXXX..",
            ".XX.XX.X..X.XXX...X.X.X.XXX..X",
            ".XXX...XX.X....XX.X.X.X.XX.XX.",
            ".XXXXXXX.X.XXXXX..XXXXX.XXX.X."
    };

    private static final Map<DecodeHintType, Object> PURE = new EnumMap<>(DecodeHintType.class);

    static {
        PURE.put(DecodeHintType.PURE_BARCODE, Boolean.TRUE);
    }

    /** Draws a module matrix, scale pixels per module, in a white border, turned quarterTurns times 90 degrees. */
    private static BinaryBitmap image(BitMatrix modules, int scale, int quarterTurns) {
        int border = 4 * scale;
        int w = modules.getWidth() * scale + 2 * border;
        int h = modules.getHeight() * scale + 2 * border;
        int[] pixels = new int[w * h];
        Arrays.fill(pixels, 0xFFFFFFFF);
        for (int y = border; y < border + modules.getHeight() * scale; y++) {
            for (int x = border; x < border + modules.getWidth() * scale; x++) {
                if (modules.get((x - border) / scale, (y - border) / scale)) {
                    pixels[y * w + x] = 0xFF000000;
                }
            }
        }
        for (int t = 0; t < quarterTurns; t++) {
            int[] turned = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    turned[x * h + (h - 1 - y)] = pixels[y * w + x];
                }
            }
            pixels = turned;
            int swap = w;
            w = h;
            h = swap;
        }
        return new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
    }

    @Test
    public void dataMatrixDecodesPureAndThroughTheDetector() throws Exception {
        BitMatrix symbol = new DataMatrixWriter().encode("Serial 0042-AB/7", BarcodeFormat.DATA_MATRIX, 0, 0);
        DataMatrixReader reader = new DataMatrixReader();
        assertEquals("Serial 0042-AB/7", reader.decode(image(symbol, 5, 0), PURE).getText());
        assertEquals(BarcodeFormat.DATA_MATRIX, reader.decode(image(symbol, 5, 0)).getBarcodeFormat());
        // without the hint DataMatrixDetector finds the corners, also on turned images
        assertEquals("Serial 0042-AB/7", reader.decode(image(symbol, 6, 1)).getText());
        assertEquals("Serial 0042-AB/7", reader.decode(image(symbol, 4, 2)).getText());
    }

    @Test
    public void maxiCodeDecodesAPureImageOnly() throws Exception {
        // each module 8 px wide, odd rows shifted by half a module
        int scale = 8, border = 16, w = 30 * scale + scale / 2 + 2 * border, h = 33 * scale + 2 * border;
        int[] pixels = new int[w * h];
        Arrays.fill(pixels, 0xFFFFFFFF);
        for (int y = 0; y < 33; y++) {
            for (int x = 0; x < 30; x++) {
                if (MAXICODE[y].charAt(x) == 'X') {
                    int left = border + x * scale + (y % 2) * scale / 2;
                    for (int py = border + y * scale; py < border + (y + 1) * scale; py++) {
                        Arrays.fill(pixels, py * w + left, py * w + left + scale, 0xFF000000);
                    }
                }
            }
        }
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
        MaxiCodeReader reader = new MaxiCodeReader();
        assertEquals("MAXICODE 42", reader.decode(image, PURE).getText());
        try {
            reader.decode(image);
            throw new AssertionError("decoded without the pure-image hint");
        } catch (NotFoundException expected) {
            // only pure images can be sampled
        }
    }

    @Test
    public void reedSolomonCorrectsUpToHalfTheEcSymbols() throws Exception {
        Random random = new Random(7);
        for (int errors = 0; errors <= 5; errors++) {
            int[] word = new int[30];
            for (int i = 0; i < 20; i++) {
                word[i] = random.nextInt(256);
            }
            new ReedSolomonEncoder(GenericGF.DATA_MATRIX_FIELD_256).encode(word, 10);
            int[] received = word.clone();
            for (int e = 0; e < errors; e++) {
                received[e * 6 + 1] ^= 1 + random.nextInt(255);
            }
            assertEquals(errors, new ReedSolomonDecoder().decode(received, 10, null));
            assertArrayEquals("errors: " + errors, word, received);
        }
    }

    @Test
    public void reedSolomonFillsKnownErasuresBeyondHalfTheEcSymbols() throws Exception {
        Random random = new Random(8);
        // 8 erasures alone, then 6 erasures and 2 errors: both need the erasure positions
        for (int errors = 0; errors <= 2; errors += 2) {
            int[] word = new int[30];
            for (int i = 0; i < 20; i++) {
                word[i] = random.nextInt(256);
            }
            new ReedSolomonEncoder(GenericGF.DATA_MATRIX_FIELD_256).encode(word, 10);
            int[] received = word.clone();
            int[] erasures = new int[8 - errors];
            for (int e = 0; e < erasures.length; e++) {
                erasures[e] = e * 3 + 2;
                received[erasures[e]] ^= 1 + random.nextInt(255);
            }
            for (int e = 0; e < errors; e++) {
                received[e * 3 + 25] ^= 1 + random.nextInt(255);
            }
            new ReedSolomonDecoder().decode(received, 10, erasures);
            assertArrayEquals("errors: " + errors, word, received);
        }
    }
}
