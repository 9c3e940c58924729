package sw.viewer.utils.xml.systeminfo;

/**
 * No caller reads this reply yet, so it maps nothing.
 */
public class SystemInfoNetworkAdapters {
}
