package config;

import java.net.URI;

/**
 * The one place that says where the web API lives. The base comes from the system property
 * "console.server", a template in which {region} stands for the region; a run and the tests set
 * it to the stand-in server, e.g. "http://127.0.0.1:8080/{region}/". Without it each region has
 * its own host.
 */
public class ServerConfig {
    public static final String SERVER_PROPERTY = "console.server";
    private static final String DEFAULT_SERVER = "https://{region}.console.example/";
    private static final String STAGE_PREFIX = "stage-";

    /** Base URL of the region's server, ending with "/". */
    public static String getServerUrl(String region) {
        return System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER).replace("{region}", region);
    }

    /** The region's base URL on the given port. */
    public static String getBaseUrl(String region, int port) {
        URI uri = URI.create(getServerUrl(region));
        return uri.getScheme() + "://" + uri.getHost() + ":" + port + uri.getRawPath();
    }

    /**
     * The stage server of a URL: its region part gets the "stage-" prefix, so
     * "https://eu.console.example/x" becomes "https://stage-eu.console.example/x". A URL that does
     * not start with the configured base is returned unchanged.
     */
    public static String toStageUrl(String url) {
        String template = System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER);
        String head = template.substring(0, template.indexOf("{region}"));
        if (!url.startsWith(head)) {
            return url;
        }
        return head + STAGE_PREFIX + url.substring(head.length());
    }

    /**
     * Where a request to a fixed host really goes: with the setting, "https://host/path" goes to
     * the configured server with the host in the region's place ("http://127.0.0.1:8080/host/path");
     * without it, or for a URL already under the configured server, the URL is unchanged.
     */
    public static String route(String url) {
        String template = System.getProperty(SERVER_PROPERTY);
        if (template == null || url.startsWith(template.substring(0, template.indexOf("{region}")))) {
            return url;
        }
        URI uri = URI.create(url);
        String rest = uri.getRawPath().replaceFirst("^/", "") + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
        return template.replace("{region}", uri.getHost()) + rest;
    }
}
