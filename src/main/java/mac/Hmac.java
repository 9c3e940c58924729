package mac;

import java.math.BigInteger;
import java.security.GeneralSecurityException;

import crypto.KeyedHash;

/**
 * HMAC-SHA256 in lower-case hex; the challenge answer Base64-encodes this text.
 */
public class Hmac {

    public static String compute(byte[] key, byte[] data) throws GeneralSecurityException {
        return String.format("%064x", new BigInteger(1, new KeyedHash(key).hash(data)));
    }
}
