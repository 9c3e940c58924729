package crypto;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 in lower-case hex, as in "user:password:salt" answers and the md5 password hashes.
 * update may be called several times before digest.
 */
public class Digest {
    private final MessageDigest md;

    public Digest() {
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public void update(byte[] data) {
        md.update(data);
    }

    public String digest() {
        return String.format("%032x", new BigInteger(1, md.digest()));
    }
}
