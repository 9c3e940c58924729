package sw.viewer.utils.xml;

/**
 * A technician: in a transfer list, or logged in elsewhere when the online limit is reached
 * (online "true"/"false"; total and loginType are numbers as text).
 */
public class Tech {
    public String id = "";
    public String name = "";
    public String username = "";
    public String online = "";
    public String total = "";
    public String loginType = "";
}
