/*
 * Stand-in for the remote computer's side of the session handshake (see sw.viewer.connection.Protocol),
 * written from the rules the viewer's BaClientConnection follows, including its argument swaps:
 * the stage 1 key is salted with the user name, the session key takes the password where the
 * composite salt would go, and the stage 2 keys are salted with the <session> text and the
 * remote id. Keys are PBKDF2-HMAC-SHA256 (lengths in bytes); sealed texts are Base64 ('=' as '-')
 * of iv | AES-256-CBC | HMAC-SHA256(whole key) over iv and ciphertext.
 */
package stubs.remote;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

class RemoteAuth {
    static final int ITERATIONS = 1000;

    /** A session the web API announced: who may come in with which key. */
    record Expected(String requestId, String requestKey, String serverId) {
    }

    static class Refused extends Exception {
        Refused(String message) {
            super(message);
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final byte[] salt = new byte[16];
    Expected match;
    String remoteId;
    String mode = "";
    String params = "";
    private String sessionText;

    RemoteAuth() {
        random.nextBytes(salt);
    }

    String hello() {
        return "<ba_salt>" + Base64.getEncoder().encodeToString(salt).replace("=", "-") + ":" + ITERATIONS
                + "</ba_salt><hmac>true</hmac>";
    }

    /** Checks the stage 1 request against the announced sessions and builds the challenge reply. */
    String stage1(String request, Collection<Expected> expected, String sessionInfo) throws Refused, GeneralSecurityException {
        if (!"2".equals(tag(request, "ANSWER_MODE"))) {
            throw new Refused("A salted answer is required.");
        }
        String answer = tag(request, "ANSWER");
        byte[] derived = null;
        for (Expected e : expected) {
            byte[] dk = pbkdf2(bytes(e.serverId()), salt, ITERATIONS + 20000, 32);
            String hex = hex(hmac(bytes(e.requestId()), join(bytes(e.requestKey()), bytes(":"), dk)));
            if (Base64.getEncoder().encodeToString(bytes(hex)).replace("=", "-").equals(answer)) {
                match = e;
                derived = dk;
                break;
            }
        }
        if (match == null) {
            throw new Refused("Unknown session or wrong request key.");
        }
        String user = match.requestId(), password = match.requestKey();
        // Stage 1 key: password ':' derived key, a zero byte, salted with the user name.
        mode = open(pbkdf2(join(bytes(password), bytes(":"), derived, new byte[1]), bytes(user), 1024, 256), tag(request, "SESSION_REQ"));
        if (mode == null || !mode.contains("<MODE>RDC</MODE>")) {
            throw new Refused("Unreadable session request.");
        }
        remoteId = "rc-" + user;
        StringBuilder seed = new StringBuilder();
        while (seed.length() < 300) {
            seed.append(Integer.toString(random.nextInt(36), 36));
        }
        byte[] userPassword = join(bytes(user), bytes(":"), bytes(password), new byte[1]);
        sessionText = seal(pbkdf2(userPassword, bytes(remoteId), 1024, 256), seed.toString());
        byte[] sessionKey = pbkdf2(userPassword, bytes(seed.toString()), 4096, 256);
        return "<validated>1</validated><id>" + remoteId + "</id><version>1.0</version><proto_version>2</proto_version>"
                + "<service>1</service><session>" + sessionText + "</session><sessioninfo>" + seal(sessionKey, sessionInfo) + "</sessioninfo>";
    }

    /** Checks the stage 2 request: the remote id under the seed's key, the parameters under the id's key. */
    void stage2(String request) throws Refused, GeneralSecurityException {
        byte[] passwordSalt = join(bytes(match.requestKey()), bytes(":"), bytes(match.serverId()), new byte[1]);
        String id = open(pbkdf2(passwordSalt, bytes(sessionText), 1024, 256), tag(request, "SESSION"));
        params = open(pbkdf2(passwordSalt, bytes(remoteId), 1024, 256), tag(request, "PARAMS"));
        if (!remoteId.equals(id) || params == null) {
            throw new Refused("Session confirmation does not match.");
        }
    }

    static String tag(String text, String name) {
        int start = text.indexOf("<" + name + ">");
        int end = start < 0 ? -1 : text.indexOf("</" + name + ">", start);
        return end < 0 ? "" : text.substring(start + name.length() + 2, end);
    }

    private String seal(byte[] key, String text) throws GeneralSecurityException {
        byte[] iv = new byte[16];
        random.nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(key, 32), "AES"), new IvParameterSpec(iv));
        byte[] body = cipher.doFinal(bytes(text));
        byte[] mac = hmac(key, join(iv, body));
        return Base64.getEncoder().encodeToString(join(iv, body, mac)).replace("=", "-");
    }

    /** The text, or null when the MAC or the key does not fit. */
    private static String open(byte[] key, String sealed) {
        try {
            byte[] in = Base64.getDecoder().decode(sealed.replace("-", "="));
            byte[] ivBody = Arrays.copyOf(in, in.length - 32);
            if (!MessageDigest.isEqual(hmac(key, ivBody), Arrays.copyOfRange(in, in.length - 32, in.length))) {
                return null;
            }
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf(key, 32), "AES"), new IvParameterSpec(ivBody, 0, 16));
            return new String(cipher.doFinal(ivBody, 16, ivBody.length - 16), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    private static byte[] hmac(byte[] key, byte[] data) throws GeneralSecurityException {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        return mac.doFinal(data);
    }

    static byte[] pbkdf2(byte[] password, byte[] salt, int iterations, int length) throws GeneralSecurityException {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(password, "HmacSHA256"));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int block = 1; out.size() < length; block++) {
            mac.update(salt);
            byte[] u = mac.doFinal(new byte[]{(byte) (block >>> 24), (byte) (block >>> 16), (byte) (block >>> 8), (byte) block});
            byte[] t = u.clone();
            for (int i = 1; i < iterations; i++) {
                u = mac.doFinal(u);
                for (int j = 0; j < t.length; j++) {
                    t[j] ^= u[j];
                }
            }
            out.write(t, 0, Math.min(t.length, length - out.size()));
        }
        return out.toByteArray();
    }

    private static byte[] join(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) {
            out.write(p, 0, p.length);
        }
        return out.toByteArray();
    }

    private static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    private static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }
}
