package sw.viewer.utils.xml;

/**
 * One session on the remote computer: its id, its name (such as "Console"), the user signed in to
 * it and its state (such as "Active" or "Disconnected").
 */
public class WtsSession {
    public String id = "";
    public String name = "";
    public String user = "";
    public String state = "";
}
