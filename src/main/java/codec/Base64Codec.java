package codec;

import java.util.Arrays;
import java.util.Base64;

/**
 * Standard Base64 alphabet with '=' padding and no line breaks. Callers that put the text on the
 * wire swap '=' for '-' themselves.
 */
public class Base64Codec {

    public static String encode(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    public static String encodeRange(byte[] data, int offset, int length) {
        return encode(Arrays.copyOfRange(data, offset, offset + length));
    }

    public static byte[] decode(String text) {
        return Base64.getDecoder().decode(text);
    }

    public static byte[] decode(byte[] text) {
        return Base64.getDecoder().decode(text);
    }
}
