package sw.viewer.utils.xml.ftp;

/**
 * A drive of the remote computer, such as "C:". Its root folder is the name followed by "\".
 */
public class Drive {
    public String name = "";

    public String getName() {
        return name;
    }
}
