package codec;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Turns an identifier (an email, a tech name) into a key for a preferences file or a header name.
 * The code names no algorithm; SHA-256 in lower-case hex is used, which is safe in file names
 * and headers.
 */
public class HashCodec {

    public String hash(byte[] data) {
        try {
            return String.format("%064x", new BigInteger(1, MessageDigest.getInstance("SHA-256").digest(data)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
