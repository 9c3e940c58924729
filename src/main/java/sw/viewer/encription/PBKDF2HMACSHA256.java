package sw.viewer.encription;

import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * PBKDF2 (RFC 8018) with HMAC-SHA256. The password is taken as raw bytes (derived keys, zero
 * bytes), which SecretKeyFactory's char[] form can't carry, so the blocks are built over Mac.
 * dkLen is in bytes.
 */
public class PBKDF2HMACSHA256 {

    public static byte[] PBKDF2HMACSHA256(byte[] password, byte[] salt, int iterations, int dkLen) throws GeneralSecurityException {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(password, "HmacSHA256"));
        byte[] out = new byte[dkLen];
        for (int block = 1, pos = 0; pos < dkLen; block++, pos += 32) {
            mac.update(salt);
            byte[] u = mac.doFinal(new byte[]{(byte) (block >>> 24), (byte) (block >>> 16), (byte) (block >>> 8), (byte) block});
            byte[] t = u.clone();
            for (int i = 1; i < iterations; i++) {
                u = mac.doFinal(u);
                for (int j = 0; j < t.length; j++) {
                    t[j] ^= u[j];
                }
            }
            System.arraycopy(t, 0, out, pos, Math.min(32, dkLen - pos));
        }
        return out;
    }
}
