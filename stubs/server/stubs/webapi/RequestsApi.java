/*
 * Stand-in for the vendor web API's support-request actions of console.php, which can't be had
 * here: session PINs (0x30), the pending requests list (tasks.RequestsTimerTask.LIST_ACTION),
 * reject (0x41), accept (0x42), the departments and techs for transfer and queue choice
 * (0xA0/0xB0) and the transfer (0xA1). It keeps the state of one WebApiServer: the departments of
 * each account, the PINs handed out and the requests. A PIN waits until a customer joins with it
 * (join, which a test calls in the customer's place); then it is a pending request in its queue.
 * Each change to a pending request is pushed (ConsoleApi.CMD_REQUESTS) to the techs who see it.
 */
package stubs.webapi;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class RequestsApi {
    /** The request is open (accepted) already. */
    public static final int REQUEST_OPEN = 0x80000041;
    /** The request is closed, gone or not the tech's to take. */
    public static final int REQUEST_CLOSED = 0x80000042;

    private static final Map<WebApiServer, RequestsApi> ALL = Collections.synchronizedMap(new WeakHashMap<>());

    public static class Department {
        public final int id;
        public final String name;
        public final WebApiServer.Account account;
        public final List<WebApiServer.Tech> members = new ArrayList<>();

        Department(int id, String name, WebApiServer.Account account) {
            this.id = id;
            this.name = name;
            this.account = account;
        }
    }

    public static class Request {
        public final int id;
        public final WebApiServer.Tech creator;
        public final String pin, customerName, customerEmail, customerNumber, description;
        public final long created = System.currentTimeMillis();
        /** GLOBAL, PRIVATE, TODEP or TOTECH. */
        public String queue;
        public Department department;
        public WebApiServer.Tech directTech;
        public String computerName = "", computerDomain = "", comment = "";
        /** pin (no customer yet), waiting, open. */
        public String state = "pin";
        public long joined;
        public WebApiServer.Tech acceptedBy;
        public String requestKey = "", serverId = "";

        Request(int id, WebApiServer.Tech creator, String pin, String customerName, String customerEmail,
                String customerNumber, String description) {
            this.id = id;
            this.creator = creator;
            this.pin = pin;
            this.customerName = customerName;
            this.customerEmail = customerEmail;
            this.customerNumber = customerNumber;
            this.description = description;
        }
    }

    public final List<Department> departments = new ArrayList<>();
    public final Map<Integer, Request> requests = new LinkedHashMap<>();
    /** The poll period the list reply asks for, in ms. */
    public int listTimer = 30000;

    private final WebApiServer api;
    private int nextId = 5001;

    public static RequestsApi of(WebApiServer api) {
        synchronized (ALL) {
            return ALL.computeIfAbsent(api, RequestsApi::new);
        }
    }

    private RequestsApi(WebApiServer api) {
        this.api = api;
        department(1, "Helpdesk", "anna", "ben");
        department(2, "On-site", "carl");
        department(3, "US Support", "anna.us", "dave");
        department(4, "Lab", "erin");
    }

    private void department(int id, String name, String... usernames) {
        Department d = null;
        for (String u : usernames) {
            WebApiServer.Tech t = tech(u);
            if (d == null) {
                d = new Department(id, name, t.account);
                departments.add(d);
            }
            d.members.add(t);
        }
    }

    public WebApiServer.Tech tech(String username) {
        for (WebApiServer.Account a : api.accounts) {
            for (WebApiServer.Tech t : a.techs) {
                if (t.username.equals(username)) {
                    return t;
                }
            }
        }
        return null;
    }

    // ---- state changes, also called by tests ----

    /** Opens a mobile session for the tech, as a token login does; tests start past the login screens. */
    public WebApiServer.Session signIn(WebApiServer.Tech tech) {
        return api.open(tech, 3);
    }

    /**
     * Hands out a PIN for a session in the given queue (target: department id for TODEP, tech id
     * for TOTECH); null when the queue or its target is not the tech's account's.
     */
    public synchronized Request createPin(WebApiServer.Tech tech, String queue, String target, String customerName,
                                          String customerEmail, String customerNumber, String description) {
        Request r = new Request(nextId++, tech, WebApiServer.pin(), customerName,
                customerEmail, customerNumber, description);
        if (!route(r, tech.account, queue, target)) {
            return null;
        }
        requests.put(r.id, r);
        return r;
    }

    /** The customer joins with the PIN from their computer: the request starts waiting in its queue. */
    public synchronized Request join(String pin, String computerName, String computerDomain) {
        for (Request r : requests.values()) {
            if (r.pin.equals(pin) && r.state.equals("pin")) {
                r.state = "waiting";
                r.joined = System.currentTimeMillis();
                r.computerName = computerName;
                r.computerDomain = computerDomain;
                announce(viewers(r));
                return r;
            }
        }
        return null;
    }

    private boolean route(Request r, WebApiServer.Account account, String queue, String target) {
        Department dep = null;
        WebApiServer.Tech direct = null;
        switch (queue == null ? "" : queue) {
            case "GLOBAL":
            case "PRIVATE":
                break;
            case "TODEP":
                dep = departments.stream().filter(d -> d.account == account && String.valueOf(d.id).equals(target))
                        .findFirst().orElse(null);
                if (dep == null) {
                    return false;
                }
                break;
            case "TOTECH":
                direct = account.techs.stream().filter(t -> String.valueOf(t.id).equals(target)).findFirst().orElse(null);
                if (direct == null) {
                    return false;
                }
                break;
            default:
                return false;
        }
        r.queue = queue;
        r.department = dep;
        r.directTech = direct;
        return true;
    }

    /** Whether the tech sees the request in the pending list. */
    public synchronized boolean visibleTo(Request r, WebApiServer.Tech t) {
        if (!r.state.equals("waiting") || r.creator.account != t.account) {
            return false;
        }
        switch (r.queue) {
            case "GLOBAL":
                return true;
            case "PRIVATE":
                return r.creator == t;
            case "TODEP":
                return r.department.members.contains(t);
            default:
                return r.directTech == t;
        }
    }

    public synchronized List<Request> pendingFor(WebApiServer.Tech t) {
        return requests.values().stream().filter(r -> visibleTo(r, t)).toList();
    }

    private List<WebApiServer.Tech> viewers(Request r) {
        return r.creator.account.techs.stream().filter(t -> visibleTo(r, t)).toList();
    }

    /** Pushes "poll the requests" to the techs. */
    private void announce(Collection<WebApiServer.Tech> techs) {
        for (WebApiServer.Tech t : techs) {
            ConsoleApi.of(api).publish(t, ConsoleApi.CMD_REQUESTS);
        }
    }

    // ---- console.php ----

    synchronized String handle(WebApiServer.Session s, Map<String, String> p) {
        int action = WebApiServer.number(p.get("action"));
        switch (action) {
            case 0x00000030:
                return generatePin(s, p);
            case tasks.RequestsTimerTask.LIST_ACTION:
                return list(s);
            case 0x00000041:
                return reject(s, p);
            case 0x00000042:
                return accept(s, p);
            case 0x000000A0:
            case 0x000000B0:
                return departmentsTechs(s, action == 0x000000B0);
            case 0x000000A1:
                return transfer(s, p);
            default:
                return WebApiServer.reply(WebApiServer.WRONG_ACTION, "");
        }
    }

    private String generatePin(WebApiServer.Session s, Map<String, String> p) {
        String queue = p.getOrDefault("btaction", "");
        String target = queue.equals("TODEP") ? p.get("dep") : queue.equals("TOTECH") ? p.get("direct_tech") : "";
        Request r = createPin(s.tech, queue, target, p.getOrDefault("app_customer_name", ""),
                p.getOrDefault("app_customer_email", ""), p.getOrDefault("app_customer_number", ""),
                p.getOrDefault("app_problem_descr", ""));
        if (r == null) {
            return WebApiServer.reply(WebApiServer.INVALID_PARAMS, "");
        }
        WebApiServer.Account a = s.tech.account;
        String link = "http://127.0.0.1:" + api.port() + "/" + a.region + "/join.php?pin=" + r.pin;
        String body = "Hello " + r.customerName + ",%0A%0ATo start the support session open " + link
                + "%0Aor enter the PIN " + r.pin + ".%0A%0A" + s.tech.name + ", " + a.label;
        return WebApiServer.reply(WebApiServer.OK, "<server>" + WebApiServer.tag("idserver", r.id)
                + WebApiServer.tag("pinnr", r.pin) + WebApiServer.tag("link", link)
                + WebApiServer.tag("company_name", a.label) + WebApiServer.tag("email", r.customerEmail)
                + "<template>" + WebApiServer.tag("to", r.customerEmail)
                + WebApiServer.tag("subject", "Remote support session with " + a.label)
                + WebApiServer.tag("body", body) + "</template></server>");
    }

    private String list(WebApiServer.Session s) {
        SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        StringBuilder xml = new StringBuilder();
        List<Request> pending = pendingFor(s.tech);
        for (Request r : pending) {
            xml.append("<request>").append(WebApiServer.tag("id", r.id))
                    .append(WebApiServer.tag("customername", r.customerName))
                    .append(WebApiServer.tag("customeremail", r.customerEmail))
                    .append(WebApiServer.tag("customernumber", r.customerNumber))
                    .append(WebApiServer.tag("computername", r.computerName))
                    .append(WebApiServer.tag("computerdomain", r.computerDomain))
                    .append(WebApiServer.tag("requestdescription", r.description))
                    .append(WebApiServer.tag("waitingtime", (System.currentTimeMillis() - r.joined) / 1000))
                    .append(WebApiServer.tag("creationdate", date.format(new Date(r.created))))
                    .append(WebApiServer.tag("requeststate", r.state))
                    .append(WebApiServer.tag("hidedetails", "0"))
                    .append(WebApiServer.tag("tech", r.creator.name))
                    .append(WebApiServer.tag("direct_idtech", r.directTech == null ? "" : r.directTech.id))
                    .append(WebApiServer.tag("transfer_department_to_id", r.department == null ? "" : r.department.id))
                    .append(WebApiServer.tag("transfer_tech_to_id", r.directTech == null ? "" : r.directTech.id))
                    .append(WebApiServer.tag("transfer_comment", r.comment))
                    .append("</request>");
        }
        return WebApiServer.reply(WebApiServer.OK, WebApiServer.tag("requestlisttimer", listTimer)
                + WebApiServer.tag("numberofsessions", pending.size()) + "<requests>" + xml + "</requests>");
    }

    private Request request(String id) {
        return requests.get(WebApiServer.number(id));
    }

    private String reject(WebApiServer.Session s, Map<String, String> p) {
        Request r = request(p.get("id"));
        if (r == null || !visibleTo(r, s.tech)) {
            return WebApiServer.reply(REQUEST_CLOSED, "");
        }
        List<WebApiServer.Tech> saw = viewers(r);
        requests.remove(r.id);
        announce(saw);
        return WebApiServer.reply(WebApiServer.OK, "");
    }

    private String accept(WebApiServer.Session s, Map<String, String> p) {
        Request r = request(p.get("id"));
        if (r != null && r.state.equals("open")) {
            return WebApiServer.reply(REQUEST_OPEN, "");
        }
        if (r == null || !visibleTo(r, s.tech)) {
            return WebApiServer.reply(REQUEST_CLOSED, "");
        }
        List<WebApiServer.Tech> saw = viewers(r);
        r.state = "open";
        r.acceptedBy = s.tech;
        announce(saw);
        r.requestKey = WebApiServer.newKey();
        r.serverId = "srv-" + r.id;
        return WebApiServer.reply(WebApiServer.OK, WebApiServer.tag("requestkey", r.requestKey)
                + WebApiServer.tag("serverid", r.serverId));
    }

    private String departmentsTechs(WebApiServer.Session s, boolean forNewSession) {
        WebApiServer.Account a = s.tech.account;
        StringBuilder deps = new StringBuilder();
        for (Department d : departments) {
            if (d.account == a) {
                deps.append("<department>").append(WebApiServer.tag("id", d.id)).append(WebApiServer.tag("name", d.name))
                        .append("</department>");
            }
        }
        StringBuilder techs = new StringBuilder();
        for (WebApiServer.Tech t : a.techs) {
            if (t != s.tech) {
                techs.append(api.techEntry(t));
            }
        }
        return WebApiServer.reply(WebApiServer.OK, WebApiServer.tag("global", a.global)
                + WebApiServer.tag("private", forNewSession) + WebApiServer.tag("tech_name", s.tech.name)
                + WebApiServer.tag("can_mark_requests_as_urgent", 0)
                + "<departments>" + deps + "</departments><techs>" + techs + "</techs>");
    }

    private String transfer(WebApiServer.Session s, Map<String, String> p) {
        if (!"true".equals(s.tech.permissions.get("allow_session_transfer"))) {
            return WebApiServer.reply(ComputersApi.CUSTOM_ERROR_MSG, WebApiServer.customError("1",
                    "You may not transfer sessions.", ""));
        }
        Request r = request(p.get("idrequest"));
        if (r == null || !visibleTo(r, s.tech)) {
            return WebApiServer.reply(REQUEST_CLOSED, "");
        }
        LinkedHashSet<WebApiServer.Tech> told = new LinkedHashSet<>(viewers(r));
        String dep = p.getOrDefault("iddepartment", "0");
        String tech = p.getOrDefault("idtechto", "0");
        boolean moved;
        if (!dep.equals("0")) {
            moved = route(r, s.tech.account, "TODEP", dep);
        } else if (!tech.equals("0")) {
            moved = route(r, s.tech.account, "TOTECH", tech);
        } else {
            moved = route(r, s.tech.account, "GLOBAL", "");
        }
        if (!moved) {
            return WebApiServer.reply(WebApiServer.INVALID_PARAMS, "");
        }
        r.comment = p.getOrDefault("tcomment", "");
        told.addAll(viewers(r));
        announce(told);
        return WebApiServer.reply(WebApiServer.OK, "");
    }
}
