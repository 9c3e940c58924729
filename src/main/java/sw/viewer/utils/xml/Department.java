package sw.viewer.utils.xml;

/**
 * A department a request can be transferred to.
 */
public class Department {
    public String id = "";
    public String name = "";
}
