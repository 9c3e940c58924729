package sw.viewer.utils.xml.systeminfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The network adapters of the remote computer, one <adapter> each.
 */
public class SystemInfoNetworkAdapters {
    public List<SystemInfoNetworkAdapter> adapters = new ArrayList<>();

    public List<SystemInfoNetworkAdapter> getAdapters() {
        return adapters;
    }
}
