package sw.viewer.utils.xml;

/**
 * What the remote computer tells about itself when the session starts. Absent fields stay empty.
 */
public class QuickDashboard {
    public DashboardOs os = new DashboardOs();
    public String computer = "";
    public String user = "";
    public String cpu = "";
    public String memory = "";
    public String uptime = "";

    public DashboardOs getOs() {
        return os;
    }
}
