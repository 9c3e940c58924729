package sw.viewer.utils.xml;

import java.util.ArrayList;
import java.util.List;

/**
 * The monitors of the remote computer, one <monitor> each, and the index of the one shown
 * (<selected>).
 */
public class MonitorsInfo {
    public List<MonitorXMLInfo> monitors = new ArrayList<>();
    public int selectedMonitor = 0;
}
