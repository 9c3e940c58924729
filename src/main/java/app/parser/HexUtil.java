package app.parser;

import java.nio.charset.Charset;
import java.util.Random;

/**
 * Hex helper. The static Random and the charset fields are not used by toHex.
 */
public class HexUtil {
    static Random random = new Random();
    private final Charset utf16Charset;
    private final Charset windows1252Charset;

    public HexUtil() {
        this.utf16Charset = Charset.forName("UTF-16LE");
        this.windows1252Charset = Charset.forName("windows-1252");
    }

    /**
     * Converts a byte array to a lowercase hex string
     *
     * @param raw byte array
     * @return String of hex values
     */
    public static String toHex(byte[] raw) {
        // Each byte becomes two digits, so {0x0A, (byte) 0xFF} gives "0aff". An empty array gives
        // "".
        String hex = "";
        for (int i = 0; i < raw.length; i++)
            hex += String.format("%02X", raw[i]);

        return hex.toLowerCase();
    }
}
