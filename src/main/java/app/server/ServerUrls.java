package app.server;

import config.ServerConfig;

/**
 * The web API endpoints of a region: one for the login actions, one for every console action.
 */
public class ServerUrls {
    private static final String LOGIN_PATH = "login.php";
    private static final String CONSOLE_PATH = "console.php";

    public static String getLoginUrl(String region) {
        return ServerConfig.getServerUrl(region) + LOGIN_PATH;
    }

    /** The console API URL of the region. */
    public static String getUrl(String region) {
        return ServerConfig.getServerUrl(region) + CONSOLE_PATH;
    }

    public static String getServerUrl(String region) {
        return getUrl(region);
    }

    public static String forRegion(String region) {
        return getUrl(region);
    }

    public static String getApiUrl(String region) {
        return getUrl(region);
    }

    public static String getConsoleUrl(String region) {
        return getUrl(region);
    }
}
