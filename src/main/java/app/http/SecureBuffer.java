package app.http;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import codec.Base64Codec;
import crypto.KeyedHash;
import logging.Logger;

/**
 * A text encrypted under a key for the handshake. save() gives Base64 ('=' sent as '-') of
 * iv (16) | AES-CBC ciphertext of the UTF-8 text | MAC; load() checks and opens such a text.
 * MODE_V1: AES-128 with the first 16 key bytes, no MAC. MODE_V2: AES-256 with the first 32 key
 * bytes and an HMAC-SHA256 over iv and ciphertext keyed with the whole key. Key material shorter
 * than the mode needs is stretched with SHA-256 first.
 */
public class SecureBuffer {
    public static final int MODE_V1 = 1;
    public static final int MODE_V2 = 2;

    private static final int IV_SIZE = 16;
    private static final int MAC_SIZE = 32;

    private final byte[] key;
    private final int mode;

    public String plainText = "";

    public SecureBuffer(byte[] key, int mode) {
        this.key = key;
        this.mode = mode;
    }

    public void setPlainText(String plainText) {
        this.plainText = plainText;
    }

    public String save() throws Exception {
        byte[] iv = new byte[IV_SIZE];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, aesKey(), new IvParameterSpec(iv));
        byte[] cipherText = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
        byte[] mac = mode == MODE_V2 ? mac(iv, cipherText) : new byte[0];
        byte[] out = new byte[IV_SIZE + cipherText.length + mac.length];
        System.arraycopy(iv, 0, out, 0, IV_SIZE);
        System.arraycopy(cipherText, 0, out, IV_SIZE, cipherText.length);
        System.arraycopy(mac, 0, out, IV_SIZE + cipherText.length, mac.length);
        return Base64Codec.encode(out).replace("=", "-");
    }

    /**
     * Returns false, leaving plainText as it was, when the text is malformed, the MAC does not
     * match or the key does not open it.
     */
    public boolean load(String data) {
        try {
            byte[] in = Base64Codec.decode(data.replace("-", "="));
            int macSize = mode == MODE_V2 ? MAC_SIZE : 0;
            if (in.length < IV_SIZE + 16 + macSize) {
                return false;
            }
            byte[] iv = Arrays.copyOfRange(in, 0, IV_SIZE);
            byte[] cipherText = Arrays.copyOfRange(in, IV_SIZE, in.length - macSize);
            if (mode == MODE_V2 && !MessageDigest.isEqual(mac(iv, cipherText), Arrays.copyOfRange(in, in.length - macSize, in.length))) {
                Logger.info("[SecureBuffer] - load - MAC mismatch");
                return false;
            }
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, aesKey(), new IvParameterSpec(iv));
            plainText = new String(cipher.doFinal(cipherText), StandardCharsets.UTF_8);
            return true;
        } catch (Exception ex) {
            Logger.info("[SecureBuffer] - load - Exception: " + ex.getLocalizedMessage());
            return false;
        }
    }

    @Override
    public String toString() {
        return plainText;
    }

    private SecretKeySpec aesKey() throws Exception {
        int size = mode == MODE_V2 ? 32 : 16;
        byte[] material = key.length >= size ? key : MessageDigest.getInstance("SHA-256").digest(key);
        return new SecretKeySpec(Arrays.copyOf(material, size), "AES");
    }

    private byte[] mac(byte[] iv, byte[] cipherText) throws Exception {
        byte[] data = Arrays.copyOf(iv, iv.length + cipherText.length);
        System.arraycopy(cipherText, 0, data, iv.length, cipherText.length);
        return new KeyedHash(key).hash(data);
    }
}
