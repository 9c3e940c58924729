package sw.viewer.utils.xml;

/**
 * The reply to the session details sent at the end of a session; result is "1" when they were
 * saved.
 */
public class PostSessionDetailsResponse {
    public String result = "";

    public String getResult() {
        return result;
    }
}
