package sw.viewer.utils.xml;

/**
 * A secret of a vault. parent is not in the XML: it is set when the secret is picked from its
 * vault.
 */
public class Secret {
    public String uid = "";
    public String name = "";
    public String secretValue = "";
    public Vault parent;
}
