/*
 * Stand-in for the vendor web API, which can't be had here: the SSO login service, each region's
 * login.php and console.php, and the analytics collector. A small HTTP server on 127.0.0.1 with its
 * own state (accounts, techs and seats, SSO and login tokens, sessions, analytics events); every
 * reply is computed from the request and that state. The app reaches it through the system property
 * "console.server" = template(); fixed hosts arrive as /<host>/<path> (config.ServerConfig.route).
 */
package stubs.webapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class WebApiServer {
    public static final String SSO_HOST = "login.console.example";
    public static final String ANALYTICS_HOST = "app.pendo.io";

    private static final String XML = "text/xml; charset=ISO-8859-15";

    public static final int OK = 1;
    public static final int INVALID_LOGIN = 0x80000003;
    public static final int WRONG_ACTION = 0x80000004;
    public static final int INVALID_PARAMS = 0x80000005;
    /** SSO token unknown, expired or cancelled: Login resets the screen. */
    public static final int TOKEN_ERROR = 0x80000009;
    /** A reply that carries a customerror for the app to show. */
    public static final int CUSTOM_ERROR = 0x8FFFFFFE;

    public static class Account {
        public final int id, tokenRegion;
        public final String label, region, regionFriendlyName, tier, timeZone, timeFormat;
        /** Online techs allowed at once. */
        public int seats;
        /** Text of the custom login form shown after login, or null for none. */
        public String notice;
        /** The SSO sign-out page the logout reply sends the app through, "" for none. */
        public String ssoLogoutUrl = "";
        /** Whether a request of an ended session tells the app to log out without its warning. */
        public boolean silentLogout = true;
        /** Whether the account has the global queue (every department and technician). */
        public boolean global = true;
        public final List<Tech> techs = new ArrayList<>();

        Account(int id, String label, String region, String regionFriendlyName, int tokenRegion, int seats,
                String tier, String timeZone, String timeFormat) {
            this.id = id;
            this.label = label;
            this.region = region;
            this.regionFriendlyName = regionFriendlyName;
            this.tokenRegion = tokenRegion;
            this.seats = seats;
            this.tier = tier;
            this.timeZone = timeZone;
            this.timeFormat = timeFormat;
        }
    }

    public static class Tech {
        public final Account account;
        public final int id;
        public final String username, name, email;
        public final boolean admin, master;
        /** Remote sessions the tech is in. */
        public int total;
        public final Map<String, String> permissions = new LinkedHashMap<>();

        Tech(Account account, int id, String username, String name, String email, boolean admin, boolean master) {
            this.account = account;
            this.id = id;
            this.username = username;
            this.name = name;
            this.email = email;
            this.admin = admin;
            this.master = master;
            for (String p : new String[]{"groups_add", "groups_del", "groups_move", "groups_edit", "computers_add",
                    "computers_del", "computers_move", "computers_edit", "can_cancel_requests"}) {
                permissions.put(p, admin ? "1" : "0");
            }
            permissions.put("allow_session_transfer", String.valueOf(admin));
            permissions.put("show_mycomputers", "1");
            permissions.put("allow_queue_selection", "1");
            permissions.put("tech_accept_requests", "1");
        }
    }

    public static class Session {
        public final String loginKey;
        public final Tech tech;
        /** 1 remote, 2 desktop console, 3 mobile. */
        public final int loginType;
        /** Status posts received (action → state). */
        public final Map<String, String> statuses = new ConcurrentHashMap<>();

        Session(String loginKey, Tech tech, int loginType) {
            this.loginKey = loginKey;
            this.tech = tech;
            this.loginType = loginType;
        }
    }

    public static class SsoToken {
        /** waiting, signed_in or cancelled. */
        public String status = "waiting";
        public String email;
        /** The account options issued at sign-in: login token → tech. */
        public final Map<String, Tech> options = new LinkedHashMap<>();
    }

    public record Call(String path, Map<String, String> params) {
    }

    public final List<Account> accounts = new ArrayList<>();
    public final Map<String, SsoToken> ssoTokens = new ConcurrentHashMap<>();
    public final Map<String, Tech> loginTokens = new ConcurrentHashMap<>();
    /** Remembered-device tokens (new_login_token) → e-mail. */
    public final Map<String, String> deviceTokens = new ConcurrentHashMap<>();
    public final Map<String, Session> sessions = new ConcurrentHashMap<>();
    public final List<String> events = new CopyOnWriteArrayList<>();
    public final List<Call> calls = new CopyOnWriteArrayList<>();
    public int checkIntervalSeconds = 2;

    private static final SecureRandom RANDOM = new SecureRandom();
    private HttpServer server;

    public WebApiServer() {
        Account eu = account(1001, "Acme IT", "eu", "Europe", 1, 2, "plus", "Europe/Berlin", "dd/MM/yyyy HH:mm");
        Account us = account(1002, "Acme IT US", "us", "United States", 2, 1, "plus", "America/New_York", "MM/dd/yyyy hh:mm a");
        Account beta = account(2001, "Beta Labs", "eu", "Europe", 1, 5, "base", "Europe/London", "dd/MM/yyyy HH:mm");
        beta.notice = "Our terms of use have changed. Continue to accept them.";
        tech(eu, 11, "anna", "Anna Berg", "anna@acme.example", true, true);
        tech(eu, 12, "ben", "Ben Cole", "ben@acme.example", false, false);
        Tech carl = tech(eu, 13, "carl", "Carl Diaz", "carl@acme.example", false, false);
        carl.total = 1;
        tech(us, 21, "anna.us", "Anna Berg", "anna@acme.example", true, false);
        Tech dave = tech(us, 22, "dave", "Dave Eng", "dave@acme.example", false, false);
        tech(beta, 31, "erin", "Erin Fox", "erin@beta.example", true, true);
        open(carl, 2);
        open(dave, 1);
    }

    private Account account(int id, String label, String region, String friendly, int tokenRegion, int seats,
                            String tier, String timeZone, String timeFormat) {
        Account a = new Account(id, label, region, friendly, tokenRegion, seats, tier, timeZone, timeFormat);
        accounts.add(a);
        return a;
    }

    private Tech tech(Account account, int id, String username, String name, String email, boolean admin, boolean master) {
        Tech t = new Tech(account, id, username, name, email, admin, master);
        account.techs.add(t);
        return t;
    }

    Session open(Tech tech, int loginType) {
        Session s = new Session(newKey(), tech, loginType);
        sessions.put(s.loginKey, s);
        return s;
    }

    public static WebApiServer start() throws IOException {
        return start(0);
    }

    public static WebApiServer start(int port) throws IOException {
        WebApiServer api = new WebApiServer();
        api.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        api.server.createContext("/", api::handle);
        ConsoleApi.attach(api, api.server);
        api.server.start();
        return api;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String template() {
        return "http://127.0.0.1:" + port() + "/{region}/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        WebApiServer api = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(api.template());
        Thread.currentThread().join();
    }

    // ---- HTTP ----

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> params = form(ex.getRequestURI().getRawQuery());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                params.putAll(form(body));
            }
            calls.add(new Call(path, params));

            String[] parts = path.substring(1).split("/", 2);
            String first = parts[0];
            String rest = parts.length > 1 ? parts[1] : "";
            String region = first.startsWith("stage-") ? first.substring(6) : first;
            boolean known = accounts.stream().anyMatch(a -> a.region.equals(region));
            if (first.equals(SSO_HOST) && rest.startsWith("v2/console/")) {
                send(ex, 200, "application/json; charset=windows-1252", sso(rest.substring(11), params), Charset.forName("windows-1252"));
            } else if (first.equals(ANALYTICS_HOST) && rest.equals("data/track")) {
                events.add(body);
                send(ex, 200, "application/json", "{}", StandardCharsets.UTF_8);
            } else if (first.equals("sso") && rest.equals("signin")) {
                signInPage(ex, params);
            } else if (rest.startsWith("api/v2/") || (rest.isEmpty() && params.containsKey("sso_initiate_token"))) {
                PasswordManagerApi.of(this).handle(ex, rest.isEmpty() ? "" : rest.substring(7), params);
            } else if (known && rest.equals("notice.php")) {
                noticePage(ex, params);
            } else if (known && rest.equals("login.php")) {
                send(ex, 200, XML, login(region, params, ex), Charset.forName("ISO-8859-15"));
            } else if (known && rest.matches("get_mspa_(vault_key_list|secret|vault_userkey)\\.php|save_mspa_vault_secret\\.php")) {
                send(ex, 200, XML, VaultApi.of(this).handle(rest, params), Charset.forName("ISO-8859-15"));
            } else if (known && rest.equals("console.php")) {
                send(ex, 200, XML, console(params), Charset.forName("ISO-8859-15"));
            } else if (known && rest.equals("save_session_info.php")) { send(ex, 200, XML, DetailsApi.of(this).handle(params), Charset.forName("ISO-8859-15"));
            } else {
                send(ex, 404, "text/plain", "not found", StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e), StandardCharsets.UTF_8);
        }
    }

    private static Map<String, String> form(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s != null && !s.isEmpty()) {
            for (String pair : s.split("&")) {
                int i = pair.indexOf('=');
                m.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8),
                        i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return m;
    }

    static void send(HttpExchange ex, int code, String type, String body, Charset charset) throws IOException {
        byte[] bytes = body.getBytes(charset);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A six-digit PIN. */
    static String pin() {
        return String.format("%06d", RANDOM.nextInt(1000000));
    }

    static String newKey() {
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    /** A decimal or 0x number, -1 when s is none. */
    static int number(String s) {
        try {
            return Long.decode(s == null ? "" : s.trim()).intValue();
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    // ---- SSO (JSON) ----

    private String sso(String call, Map<String, String> p) {
        SsoToken t = ssoTokens.get(p.getOrDefault("token", ""));
        Map<String, Object> r = new LinkedHashMap<>();
        switch (call) {
            case "getSsoLoginUrl" -> {
                String token = newKey();
                ssoTokens.put(token, new SsoToken());
                r.put("retcode", OK);
                r.put("token", token);
                r.put("url", "http://127.0.0.1:" + port() + "/sso/signin?token=" + token);
            }
            case "getSsoLoginTokenStatus" -> {
                if (t == null || t.status.equals("cancelled")) {
                    r.put("retcode", TOKEN_ERROR);
                    r.put("status", t == null ? "expired_token" : "cancelled");
                } else {
                    r.put("retcode", OK);
                    r.put("status", t.status);
                    r.put("check_interval_seconds", checkIntervalSeconds);
                    if (t.status.equals("signed_in")) {
                        List<Object> options = new ArrayList<>();
                        t.options.forEach((token, tech) -> options.add(Map.of("loginAccountOption", option(token, tech))));
                        r.put("loginAccountOptions", options);
                    }
                }
            }
            case "cancelLoginToken" -> {
                if (t != null) {
                    t.status = "cancelled";
                }
                r.put("retcode", t == null ? TOKEN_ERROR : OK);
                r.put("status", t == null ? "expired_token" : "cancelled");
            }
            default -> r.put("retcode", WRONG_ACTION);
        }
        return json(r);
    }

    private static Map<String, Object> option(String token, Tech tech) {
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("label", tech.account.label);
        o.put("email", tech.email);
        o.put("tokenRegion", tech.account.tokenRegion);
        o.put("tokenRegionLabel", tech.account.regionFriendlyName);
        o.put("loginToken", token);
        o.put("userType", tech.admin ? 1 : 2);
        o.put("isMaster", tech.master ? 1 : 0);
        o.put("isAdmin", tech.admin ? 1 : 0);
        o.put("region", tech.account.region);
        o.put("regionFriendlyName", tech.account.regionFriendlyName);
        return o;
    }

    /** Marks a waiting token signed in for a known e-mail and issues a login token per account option. */
    private boolean signIn(SsoToken t, String email) {
        if (t == null || !t.status.equals("waiting")) {
            return false;
        }
        for (Account a : accounts) {
            for (Tech tech : a.techs) {
                if (tech.email.equalsIgnoreCase(email.trim())) {
                    t.options.put(newKey(), tech);
                }
            }
        }
        if (t.options.isEmpty()) {
            return false;
        }
        loginTokens.putAll(t.options);
        t.email = email.trim();
        t.status = "signed_in";
        return true;
    }

    private void signInPage(HttpExchange ex, Map<String, String> p) throws IOException {
        String token = p.getOrDefault("token", "");
        SsoToken t = ssoTokens.get(token);
        String page;
        int code = 200;
        if (ex.getRequestMethod().equals("POST")) {
            if (signIn(t, p.getOrDefault("email", ""))) {
                page = "<p>Signed in as " + esc(t.email) + ". You can return to the app.</p>";
            } else {
                code = 403;
                page = "<p>Sign-in failed: unknown e-mail or token not waiting.</p>";
            }
        } else if (t == null || !t.status.equals("waiting")) {
            code = 404;
            page = "<p>Unknown or used sign-in link.</p>";
        } else {
            page = "<form method=\"post\" action=\"/sso/signin?token=" + token + "\">"
                    + "<label>E-mail <input type=\"email\" name=\"email\"></label> <button type=\"submit\">Sign in</button></form>";
        }
        send(ex, code, "text/html; charset=utf-8", "<html><body><h1>Sign in</h1>" + page + "</body></html>", StandardCharsets.UTF_8);
    }

    private void noticePage(HttpExchange ex, Map<String, String> p) throws IOException {
        Account a = accounts.stream().filter(x -> String.valueOf(x.id).equals(p.get("account"))).findFirst().orElse(null);
        if (a == null || a.notice == null) {
            send(ex, 404, "text/plain", "not found", StandardCharsets.UTF_8);
            return;
        }
        send(ex, 200, "text/html; charset=utf-8", "<html><body><p>" + esc(a.notice) + "</p>"
                + "<a href=\"#continue\">Continue</a> <a href=\"#back\">Back</a></body></html>", StandardCharsets.UTF_8);
    }

    // ---- login.php ----

    private String login(String region, Map<String, String> p, HttpExchange ex) {
        switch (number(p.get("action"))) {
            case 0x00010000:
                return tokenLogin(region, p, ex);
            case 0x00000300:
            case 0x00000301:
                Session s = session(p);
                if (s == null) {
                    return retcode(INVALID_LOGIN);
                }
                s.statuses.put(p.get("action"), p.getOrDefault("state", ""));
                return retcode(OK);
            default:
                return retcode(WRONG_ACTION);
        }
    }

    private String tokenLogin(String region, Map<String, String> p, HttpExchange ex) {
        String token = p.getOrDefault("token", "");
        Tech tech = loginTokens.get(token);
        if (tech == null || !tech.account.region.equals(region)) {
            return retcode(INVALID_LOGIN);
        }
        List<Session> own = sessions.values().stream().filter(s -> s.tech == tech).toList();
        if (!own.isEmpty()) {
            if (!"1".equals(p.get("force_login"))) {
                return reply(CUSTOM_ERROR, customError("2",
                        "You are logged in on another device. Log in here and end that session?", "#force_login"));
            }
            own.forEach(s -> sessions.remove(s.loginKey));
        }
        String kick = p.get("tkick");
        sessions.values().removeIf(s -> s.tech.account == tech.account && s.tech.username.equals(kick));
        if (online(tech.account).size() >= tech.account.seats) {
            StringBuilder list = new StringBuilder();
            for (Tech other : tech.account.techs) {
                if (other != tech) {
                    list.append(techEntry(other));
                }
            }
            return reply(CUSTOM_ERROR, customError("1", "All " + tech.account.seats + " seats of " + tech.account.label
                    + " are in use. Choose a technician to log out.", "")
                    + "<onlinetechlimitreached><techlist>" + list + "</techlist></onlinetechlimitreached>");
        }

        loginTokens.remove(token);
        Session s = open(tech, "android".equals(p.get("console_type")) ? 3 : 2);
        boolean remembered = false;
        for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
            remembered |= h.getKey().toLowerCase().startsWith("login-token-")
                    && tech.email.equals(deviceTokens.get(h.getValue().get(0)));
        }
        String device = "";
        if (!remembered) {
            device = newKey();
            deviceTokens.put(device, tech.email);
        }
        Account a = tech.account;
        String base = "http://127.0.0.1:" + port() + "/" + a.region + "/";
        StringBuilder perms = new StringBuilder();
        tech.permissions.forEach((k, v) -> perms.append(tag(k, v)));
        return reply(OK, tag("username", tech.username) + tag("loginkey", s.loginKey) + tag("techid", tech.id)
                + tag("techname", tech.name) + tag("tech_email", tech.email) + tag("new_login_token", device)
                + tag("keepalivetimer", 60000) + tag("history_url", base + "history.php")
                + tag("admin_area_link", base + "admin.php") + tag("ticket_inbox_url", base + "tickets.php")
                + tag("changepasswdurl", base + "changepassword.php") + tag("cancel2faurl", base + "cancel2fa.php")
                + tag("msg_subscription_key", "sub-" + a.id) + tag("channel", "tech-" + tech.id)
                + tag("pubnubhost", "127.0.0.1:" + port()) + tag("tc_tier", a.tier) + tag("account_id", a.id)
                + tag("allow_pendo", true) + tag("pendo_key", "key-" + a.id)
                + tag("public_ip", ex.getRemoteAddress().getAddress().getHostAddress())
                + tag("time_zone", a.timeZone) + tag("time_format", a.timeFormat)
                + "<tech_permissions>" + perms + "</tech_permissions>"
                + (a.notice == null ? "" : "<custom_login_form>" + tag("url", base + "notice.php?account=" + a.id) + "</custom_login_form>"));
    }

    private List<Tech> online(Account a) {
        return a.techs.stream().filter(t -> sessionOf(t) != null).toList();
    }

    private Session sessionOf(Tech t) {
        return sessions.values().stream().filter(s -> s.tech == t).findFirst().orElse(null);
    }

    /** A tech of the list a seat choice or a transfer offers, with whether and how it is logged in. */
    String techEntry(Tech t) {
        Session s = sessionOf(t);
        return "<tech>" + tag("id", t.id) + tag("username", t.username) + tag("name", t.name) + tag("online", s != null)
                + tag("login_type", s == null ? 0 : s.loginType) + tag("total", t.total) + "</tech>";
    }

    /** The session of the request's loginkey and username, or null. */
    Session session(Map<String, String> p) {
        Session s = sessions.get(p.getOrDefault("loginkey", ""));
        return s != null && s.tech.username.equals(p.get("username")) ? s : null;
    }

    // ---- console.php: one handler per action ----

    private String console(Map<String, String> p) {
        Session s = session(p);
        if (s == null) {
            Tech t = accounts.stream().flatMap(a -> a.techs.stream()).filter(x -> x.username.equals(p.get("username")))
                    .findFirst().orElse(null);
            return reply(CUSTOM_ERROR, customError("1", "Your session has ended.", "")
                    + tag("silent_logout", t == null || t.account.silentLogout));
        }
        switch (number(p.get("action"))) {
            case 0x00000002:
                return logout(s);
            case sw.viewer.connection.Protocol.SESSION_ACTION:
                return SessionApi.of(this).handle(s, p);
            case 0x00000001, 0x00000090, 0x00000400:
                return ConsoleApi.of(this).handle(s, p);
            case 0x00000030, tasks.RequestsTimerTask.LIST_ACTION, 0x00000041, 0x00000042, 0x000000A0, 0x000000A1, 0x000000B0:
                return RequestsApi.of(this).handle(s, p);
            case 0x00000102, 0x00000103, 0x00000104, 0x00000105, 0x00000106, 0x00000107, 0x0000010A, 0x0000010D,
                 0x0000010E, 0x0000010F, 0x00000111, 0x00000112, 0x00000115, 0x00000700:
                return ComputersApi.of(this).handle(s, p);
            default:
                return retcode(WRONG_ACTION);
        }
    }

    private String logout(Session s) {
        sessions.remove(s.loginKey);
        return reply(OK, tag("sso_logout_url", s.tech.account.ssoLogoutUrl) + tag("silent_logout", s.tech.account.silentLogout));
    }

    // ---- reply builders ----

    static String reply(int retcode, String children) {
        return "<?xml version=\"1.0\" encoding=\"ISO-8859-15\"?>\n<response>" + tag("retcode", retcode)
                + children + "</response>";
    }

    private static String retcode(int retcode) {
        return reply(retcode, "");
    }

    static String customError(String type, String msg, String yesUrl) {
        return "<customerror>" + tag("errortype", type) + tag("errormsg", msg) + tag("errorokurl", "")
                + tag("erroryesurl", yesUrl) + tag("errornourl", "") + "</customerror>";
    }

    static String tag(String name, Object value) {
        return "<" + name + ">" + esc(String.valueOf(value)) + "</" + name + ">";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String json(Object o) {
        if (o instanceof Map<?, ?> m) {
            List<String> items = new ArrayList<>();
            m.forEach((k, v) -> items.add(json(k) + ":" + json(v)));
            return "{" + String.join(",", items) + "}";
        }
        if (o instanceof List<?> l) {
            return "[" + String.join(",", l.stream().map(WebApiServer::json).toList()) + "]";
        }
        if (o instanceof String s) {
            StringBuilder sb = new StringBuilder("\"");
            for (char c : s.toCharArray()) {
                if (c == '"' || c == '\\') {
                    sb.append('\\').append(c);
                } else if (c < 0x20) {
                    sb.append(String.format("\\u%04x", (int) c));
                } else {
                    sb.append(c);
                }
            }
            return sb.append('"').toString();
        }
        return String.valueOf(o);
    }
}
