package sw.viewer.utils.xml;

import java.util.ArrayList;
import java.util.List;

/**
 * The vaults the technician may take a secret from.
 */
public class MSPAVaultResponse {
    public List<Vault> vaults = new ArrayList<>();
}
