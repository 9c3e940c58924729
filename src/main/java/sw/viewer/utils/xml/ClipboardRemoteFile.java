package sw.viewer.utils.xml;

/**
 * A file or folder on the remote clipboard; dir is "0" for a file.
 */
public class ClipboardRemoteFile {
    public String dir = "0";
    public String name = "";
}
