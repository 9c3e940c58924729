package sw.viewer.utils.xml;

/**
 * The operating system of the remote computer; n is its name, such as "Windows 10".
 */
public class DashboardOs {
    public String n = "";

    public String getN() {
        return n;
    }
}
