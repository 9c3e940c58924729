package sw.viewer.utils.xml;

/**
 * A password vault, known to the server by its uid.
 */
public class Vault {
    public String uid = "";
}
