/*
 * Stand-in for the vendor web API's save_session_info.php, which can't be had here: the details a
 * technician gives a session's request (customer, computer, problem, notes). It keeps them per
 * request id for one WebApiServer and answers <result>1</result> when they were saved, 0 when the
 * caller is not logged in, names no request or asks for another action.
 */
package stubs.webapi;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

public class DetailsApi {
    /** The form fields save_request stores, as the app posts them. */
    public static final String[] FIELDS = {"customername", "customeremail", "customernumber", "computerdomain",
            "computername", "requestdescription", "notes"};

    private static final Map<WebApiServer, DetailsApi> ALL = Collections.synchronizedMap(new WeakHashMap<>());

    private final WebApiServer api;
    /** Saved details: request id → field → value. */
    public final Map<String, Map<String, String>> details = new ConcurrentHashMap<>();

    private DetailsApi(WebApiServer api) {
        this.api = api;
    }

    public static DetailsApi of(WebApiServer api) {
        synchronized (ALL) {
            return ALL.computeIfAbsent(api, DetailsApi::new);
        }
    }

    public String handle(Map<String, String> p) {
        WebApiServer.Session s = api.sessions.get(p.getOrDefault("loginkey", ""));
        String request = p.getOrDefault("idrequest", "");
        if (s == null || !s.tech.username.equals(p.get("username")) || request.isEmpty()
                || !"save_request".equals(p.get("action"))) {
            return result("0");
        }
        Map<String, String> saved = new LinkedHashMap<>();
        for (String field : FIELDS) {
            saved.put(field, p.getOrDefault(field, ""));
        }
        details.put(request, saved);
        return result("1");
    }

    private static String result(String value) {
        return "<?xml version=\"1.0\" encoding=\"ISO-8859-15\"?>\n<response>" + WebApiServer.tag("result", value) + "</response>";
    }
}
