package app.http;

import sw.viewer.encription.PBKDF2HMACSHA256;

/**
 * Derives the session's "ass" key from the session seed and the salt the remote computer sent in
 * the session information.
 */
public class AssKeyDeriver {
    public byte[] key;

    public void deriveKey(byte[] sessionSeed, ByteHolder salt, int iterations) throws Exception {
        key = PBKDF2HMACSHA256.PBKDF2HMACSHA256(sessionSeed, salt.bytes, iterations, 32);
    }
}
