/*
 * Stand-in for the vendor web API's secret vault calls, which can't be had here:
 * get_mspa_vault_key_list.php (the vaults and their secrets of one type), get_mspa_secret.php (one
 * secret with the vault's user key), get_mspa_vault_userkey.php and save_mspa_vault_secret.php. It
 * keeps the vaults of each account of one WebApiServer and, like the real service, only ciphertext:
 * each vault's key encrypted under the vault password (the user key) and each secret encrypted under
 * the vault key, in the layered AES-GCM format the app's SecretVaultCrypto reads (five layers
 * "salt.iterations.iv.ciphertext.tag", keys chained by PBKDF2-HMAC-SHA256). It encrypts with the
 * JDK's own AES-GCM, apart from the app's code.
 */
package stubs.webapi;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class VaultApi {
    /** The password of every seeded vault. */
    public static final String VAULT_PASSWORD = "Vault-Pass-1";
    public static final int UNKNOWN_VAULT = 0x80000061;
    public static final int UNKNOWN_SECRET = 0x80000062;
    public static final int INVALID_PARAMS = 0x80000005;

    private static final Map<WebApiServer, VaultApi> ALL = Collections.synchronizedMap(new WeakHashMap<>());

    public static class Vault {
        public final String uid, name;
        public final WebApiServer.Account account;
        /** The vault key encrypted under the vault password. */
        public final String userKey;
        public final List<Secret> secrets = new ArrayList<>();

        Vault(String uid, String name, WebApiServer.Account account, String userKey) {
            this.uid = uid;
            this.name = name;
            this.account = account;
            this.userKey = userKey;
        }
    }

    public static class Secret {
        public final String uid, name;
        /** 1 user name and password, 2 note, 3 master password. */
        public final String type;
        /** The tagged secret text encrypted under the vault key. */
        public final String value;

        Secret(String uid, String name, String type, String value) {
            this.uid = uid;
            this.name = name;
            this.type = type;
            this.value = value;
        }
    }

    public final List<Vault> vaults = new ArrayList<>();

    private final WebApiServer api;
    private final SecureRandom random = new SecureRandom();
    private int nextId = 1;

    public static VaultApi of(WebApiServer api) {
        synchronized (ALL) {
            return ALL.computeIfAbsent(api, VaultApi::new);
        }
    }

    private VaultApi(WebApiServer api) {
        this.api = api;
        WebApiServer.Account eu = api.accounts.get(0);
        byte[] key = vaultKey();
        Vault servers = vault(eu, "Servers", key);
        secret(servers, "Domain admin", "1", key, credentials("ACME\\administrator", "Adm1n!pass"));
        secret(servers, "Backup box", "1", key, credentials("backup", "b4ckup-Pw"));
        // notes are read back as Windows-1252
        secret(servers, "Rack notes", "2", key, "<note>" + b64("Rack 3, shelf 2: r\u00e9seau".getBytes(java.nio.charset.Charset.forName("windows-1252"))) + "</note>");
        byte[] key2 = vaultKey();
        Vault desks = vault(eu, "Desktops", key2);
        secret(desks, "BIOS master", "3", key2, "<masterpasswd>" + b64("Bios#2024".getBytes(StandardCharsets.UTF_8)) + "</masterpasswd>");
        secret(desks, "Front desk PC", "1", key2, credentials("frontdesk", "Desk-123"));
        byte[] key3 = vaultKey();
        Vault us = vault(api.accounts.get(1), "US servers", key3);
        secret(us, "Root", "1", key3, credentials("root", "us-root-pw"));
    }

    private static String credentials(String user, String password) {
        return "<username>" + b64(user.getBytes(StandardCharsets.UTF_8)) + "</username><passwd>"
                + b64(password.getBytes(StandardCharsets.UTF_8)) + "</passwd>";
    }

    private byte[] vaultKey() {
        byte[] raw = new byte[24];
        random.nextBytes(raw);
        return b64(raw).getBytes(StandardCharsets.US_ASCII);
    }

    private Vault vault(WebApiServer.Account account, String name, byte[] key) {
        Vault v = new Vault("V" + (nextId++), name, account, encrypt(VAULT_PASSWORD.getBytes(StandardCharsets.UTF_8), key));
        vaults.add(v);
        return v;
    }

    private Secret secret(Vault vault, String name, String type, byte[] key, String text) {
        Secret s = new Secret("S" + (nextId++), name, type, encrypt(key, text.getBytes(StandardCharsets.UTF_8)));
        vault.secrets.add(s);
        return s;
    }

    // ---- requests (the region's server) ----

    public synchronized String handle(String call, Map<String, String> p) {
        WebApiServer.Session s = api.sessions.get(p.getOrDefault("loginkey", ""));
        if (s == null || !s.tech.username.equals(p.get("username"))) {
            return WebApiServer.reply(WebApiServer.INVALID_LOGIN, "");
        }
        Vault vault = vaults.stream().filter(v -> v.account == s.tech.account && v.uid.equals(p.get("vaultUID")))
                .findFirst().orElse(null);
        switch (call) {
            case "get_mspa_vault_key_list.php": {
                StringBuilder list = new StringBuilder();
                for (Vault v : vaults) {
                    if (v.account != s.tech.account) {
                        continue;
                    }
                    StringBuilder secrets = new StringBuilder();
                    for (Secret secret : v.secrets) {
                        if (secret.type.equals(p.get("typeofsecret"))) {
                            secrets.append("<secret>").append(WebApiServer.tag("uid", secret.uid))
                                    .append(WebApiServer.tag("name", secret.name)).append("</secret>");
                        }
                    }
                    list.append("<vault>").append(WebApiServer.tag("uid", v.uid)).append(WebApiServer.tag("name", v.name))
                            .append("<secrets>").append(secrets).append("</secrets></vault>");
                }
                return WebApiServer.reply(WebApiServer.OK, "<vaults>" + list + "</vaults>");
            }
            case "get_mspa_secret.php": {
                if (vault == null) {
                    return WebApiServer.reply(UNKNOWN_VAULT, "");
                }
                Secret secret = vault.secrets.stream().filter(x -> x.uid.equals(p.get("secretUID"))).findFirst().orElse(null);
                if (secret == null) {
                    return WebApiServer.reply(UNKNOWN_SECRET, "");
                }
                return WebApiServer.reply(WebApiServer.OK, WebApiServer.tag("userkey", vault.userKey) + "<secret>"
                        + WebApiServer.tag("uid", secret.uid) + WebApiServer.tag("secret_value", secret.value) + "</secret>");
            }
            case "get_mspa_vault_userkey.php":
                return vault == null ? WebApiServer.reply(UNKNOWN_VAULT, "")
                        : WebApiServer.reply(WebApiServer.OK, WebApiServer.tag("userkey", vault.userKey));
            case "save_mspa_vault_secret.php": {
                String type = p.getOrDefault("secrettype", "");
                String name = p.getOrDefault("secretname", "").trim();
                String value = p.getOrDefault("encryptedsecret", "");
                if (vault == null) {
                    return WebApiServer.reply(UNKNOWN_VAULT, "");
                }
                if (!type.matches("[123]") || name.isEmpty() || value.split("\\.", -1).length != 5) {
                    return WebApiServer.reply(INVALID_PARAMS, "");
                }
                vault.secrets.add(new Secret("S" + (nextId++), name, type, value));
                return WebApiServer.reply(WebApiServer.OK, "");
            }
            default:
                return WebApiServer.reply(WebApiServer.WRONG_ACTION, "");
        }
    }

    // ---- the layered secret format ----

    private static String b64(byte[] b) {
        return Base64.getEncoder().encodeToString(b);
    }

    /** PBKDF2-HMAC-SHA256 over raw key bytes, one 32-byte block. */
    static byte[] pbkdf2(byte[] password, byte[] salt, int iterations) throws GeneralSecurityException {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(password, "HmacSHA256"));
        mac.update(salt);
        byte[] u = mac.doFinal(new byte[]{0, 0, 0, 1});
        byte[] t = u.clone();
        for (int i = 1; i < iterations; i++) {
            u = mac.doFinal(u);
            for (int j = 0; j < t.length; j++) {
                t[j] ^= u[j];
            }
        }
        return t;
    }

    /**
     * Five AES-256-GCM layers. The keys are chained from the outermost: k4 = PBKDF2(key, salt4),
     * k3 = PBKDF2(k4, salt3) ... k0; the text is encrypted with k0 first and k4 last. Each layer is
     * "B64(salt).iterations.B64(iv).B64(ciphertext).B64(tag)" with "B64(salt).iterations.B64(iv)."
     * as its additional data.
     */
    public String encrypt(byte[] key, byte[] text) {
        try {
            byte[][] salts = new byte[5][64];
            int[] iterations = new int[5];
            byte[][] keys = new byte[5][];
            byte[] k = key;
            for (int layer = 4; layer >= 0; layer--) {
                random.nextBytes(salts[layer]);
                iterations[layer] = 4096 + random.nextInt(4096);
                k = pbkdf2(k, salts[layer], iterations[layer]);
                keys[layer] = k;
            }
            byte[] data = text;
            String out = null;
            for (int layer = 0; layer < 5; layer++) {
                byte[] iv = new byte[12];
                random.nextBytes(iv);
                String head = b64(salts[layer]) + "." + iterations[layer] + "." + b64(iv) + ".";
                Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
                c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keys[layer], "AES"), new GCMParameterSpec(128, iv));
                c.updateAAD(head.getBytes(StandardCharsets.US_ASCII));
                byte[] sealed = c.doFinal(data);
                int n = sealed.length - 16;
                out = head + b64(java.util.Arrays.copyOf(sealed, n)) + "." + b64(java.util.Arrays.copyOfRange(sealed, n, sealed.length));
                data = out.getBytes(StandardCharsets.US_ASCII);
            }
            return out;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Peels the five layers with key, as the app does; null when a tag does not match. */
    public static byte[] decrypt(byte[] key, String secret) {
        try {
            byte[] k = key;
            byte[] data = secret.getBytes(StandardCharsets.US_ASCII);
            for (int layer = 0; layer < 5; layer++) {
                String[] parts = new String(data, StandardCharsets.US_ASCII).split("\\.");
                Base64.Decoder d = Base64.getDecoder();
                k = pbkdf2(k, d.decode(parts[0]), Integer.parseInt(parts[1]));
                Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
                c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k, "AES"), new GCMParameterSpec(128, d.decode(parts[2])));
                c.updateAAD((parts[0] + "." + parts[1] + "." + parts[2] + ".").getBytes(StandardCharsets.US_ASCII));
                byte[] ct = d.decode(parts[3]);
                byte[] tag = d.decode(parts[4]);
                byte[] sealed = java.util.Arrays.copyOf(ct, ct.length + tag.length);
                System.arraycopy(tag, 0, sealed, ct.length, tag.length);
                data = c.doFinal(sealed);
            }
            return data;
        } catch (GeneralSecurityException | RuntimeException e) {
            return null;
        }
    }
}
