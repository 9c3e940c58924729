package sw.viewer.utils.xml;

/**
 * What the remote computer tells about itself when the session starts.
 */
public class QuickDashboard {
    public DashboardOs os = new DashboardOs();

    public DashboardOs getOs() {
        return os;
    }
}
