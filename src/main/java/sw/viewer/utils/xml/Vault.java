package sw.viewer.utils.xml;

import java.util.ArrayList;
import java.util.List;

/**
 * A password vault, known to the server by its uid.
 */
public class Vault {
    public String uid = "";
    public String name = "";
    /** The secrets of the asked type; each one's parent is this vault. */
    public List<Secret> secrets = new ArrayList<>();
}
