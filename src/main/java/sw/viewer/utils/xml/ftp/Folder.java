package sw.viewer.utils.xml.ftp;

/**
 * A folder in a remote listing.
 */
public class Folder {
    public String name = "";

    public String getName() {
        return name;
    }
}
