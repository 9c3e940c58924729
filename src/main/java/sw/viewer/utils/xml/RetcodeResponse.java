package sw.viewer.utils.xml;

/**
 * The reply of an action that only reports how it went; a logout adds where to end the SSO
 * session and whether to do it silently.
 */
public class RetcodeResponse {
    public long retcode;
    public CustomError customError = new CustomError();
    public String ssoLogoutUrl = "";
    public String silentLogout = "";
}
