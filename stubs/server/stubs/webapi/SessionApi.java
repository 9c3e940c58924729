/*
 * Stand-in for the web API's session call (console.php, action Protocol.SESSION_ACTION), which
 * can't be had here: for a request the technician opened with Connect (0x10D) or Accept (0x42) it
 * answers where the session's remote computer is, and announces the session to that computer
 * (the stand-in remote computer a test attaches in remote), along with the session's details.
 */
package stubs.webapi;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.remote.RemoteComputer;

public class SessionApi {
    private static final Map<WebApiServer, SessionApi> ALL = Collections.synchronizedMap(new WeakHashMap<>());

    private final WebApiServer api;
    /** The remote computer the sessions lead to; none means it can't be reached. */
    public volatile RemoteComputer remote;
    /** Request ids of the sessions handed out, in order. */
    public final List<String> opened = new CopyOnWriteArrayList<>();

    public static SessionApi of(WebApiServer api) {
        synchronized (ALL) {
            return ALL.computeIfAbsent(api, SessionApi::new);
        }
    }

    private SessionApi(WebApiServer api) {
        this.api = api;
    }

    String handle(WebApiServer.Session s, Map<String, String> p) {
        String id = p.getOrDefault("requestid", "");
        String key = p.getOrDefault("requestkey", "");
        String serverId = p.getOrDefault("serverid", "");
        String details = null;
        for (ComputersApi.Connection c : ComputersApi.of(api).connections) {
            if (String.valueOf(c.id).equals(id) && c.requestKey.equals(key) && c.serverId.equals(serverId) && c.tech == s.tech) {
                ComputersApi.Computer pc = c.computer;
                details = details(pc.customerName, pc.customerEmail, pc.customerNumber, pc.name, pc.network, "", "");
            }
        }
        RequestsApi.Request r = RequestsApi.of(api).requests.get(WebApiServer.number(id));
        if (r != null && !r.requestKey.isEmpty() && r.requestKey.equals(key) && r.serverId.equals(serverId) && r.acceptedBy == s.tech) {
            details = details(r.customerName, r.customerEmail, r.customerNumber, r.computerName, r.computerDomain, r.description, r.comment);
        }
        if (details == null) {
            return WebApiServer.reply(WebApiServer.INVALID_PARAMS, "");
        }
        RemoteComputer computer = remote;
        if (computer == null) {
            return WebApiServer.reply(WebApiServer.CUSTOM_ERROR, "<customerror>" + WebApiServer.tag("errortype", "1")
                    + WebApiServer.tag("errormsg", "The remote computer cannot be reached.") + "</customerror>");
        }
        computer.expect(id, key, serverId);
        opened.add(id);
        return WebApiServer.reply(WebApiServer.OK, WebApiServer.tag("host", computer.host()) + WebApiServer.tag("port", computer.port()) + details);
    }

    private static String details(String name, String email, String number, String computer, String domain, String problem, String notes) {
        return WebApiServer.tag("customername", name) + WebApiServer.tag("customeremail", email)
                + WebApiServer.tag("customernumber", number) + WebApiServer.tag("computername", computer)
                + WebApiServer.tag("computerdomain", domain) + WebApiServer.tag("problemdescription", problem)
                + WebApiServer.tag("notes", notes) + WebApiServer.tag("allow_session_report_email", "0")
                + WebApiServer.tag("disable_emergency_reboot_access", "false");
    }
}
