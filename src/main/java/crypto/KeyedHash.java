package crypto;

import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * HMAC-SHA256 under a fixed key, giving the raw 32 bytes.
 */
public class KeyedHash {
    private final byte[] key;

    public KeyedHash(byte[] key) {
        this.key = key;
    }

    public byte[] hash(byte[] data) throws GeneralSecurityException {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        return mac.doFinal(data);
    }
}
