package sw.viewer.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.webapi.VaultApi;
import stubs.webapi.WebApiServer;

/** The app's layered AES-GCM against the vault stand-in's own (JDK) encryption, both ways. */
@RunWith(RobolectricTestRunner.class)
public class SecretVaultCryptoTest {

    @Test
    public void readsTheServersSecretsAndWritesOnesTheServerReads() {
        VaultApi vaults = VaultApi.of(new WebApiServer());
        byte[] key = "0123456789abcdef0123456789ABCDEF".getBytes(StandardCharsets.US_ASCII);
        byte[] text = "<username>YWRtaW4=</username><passwd>cMOkc3M=</passwd>".getBytes(StandardCharsets.US_ASCII);

        assertArrayEquals(text, SecretVaultCrypto.decryptSecret(key, vaults.encrypt(key, text)));
        // a short key (a typed vault password) is padded the same way on both sides
        byte[] password = VaultApi.VAULT_PASSWORD.getBytes(StandardCharsets.US_ASCII);
        assertArrayEquals(key, SecretVaultCrypto.decryptSecret(password, vaults.encrypt(password, key)));

        String mine = SecretVaultCrypto.encryptSecret(key, new String(text, StandardCharsets.US_ASCII));
        assertArrayEquals(text, VaultApi.decrypt(key, mine));

        assertNull(SecretVaultCrypto.decryptSecret("wrong".getBytes(StandardCharsets.US_ASCII), mine));
    }
}
