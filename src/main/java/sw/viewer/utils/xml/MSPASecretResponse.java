package sw.viewer.utils.xml;

/**
 * A secret as the server keeps it: userkey and secret.secretValue are both encrypted (see
 * SecretVaultCrypto).
 */
public class MSPASecretResponse {
    public long retcode;
    public String userkey = "";
    public Secret secret = new Secret();
}
