package sw.viewer.utils.xml.ftp;

/**
 * A file in a remote listing; size is its length in bytes.
 */
public class File {
    public String name = "";
    public String size = "0";

    public String getName() {
        return name;
    }
}
