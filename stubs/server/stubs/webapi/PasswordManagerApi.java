/*
 * Stand-in for the password manager's web API (a JSON service at https://<datacentre>.<domain>/),
 * which can't be had here. It keeps users with their organization keys and second factors, the
 * clients of each organization with their folder trees and passwords, the issued access and refresh
 * tokens, pending second-factor logins and SSO logins; every reply is computed from that state.
 * Calls: auth/consolidated_user_token, auth/consolidated_mfa, auth/refresh, sso/initiate,
 * sso/get_token, clients, clients/{id}/passwords/folders, passwords, passwords/{id}, plus the SSO
 * sign-in page at the datacentre's root. The app reaches it through config.ServerConfig.route, so a
 * request arrives as /<datacentre host>/api/v2/<call>.
 */
package stubs.webapi;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.WeakHashMap;

public class PasswordManagerApi {
    /** Second-factor answers: a wrong code, a push that was not approved, an unknown MFA key. */
    public static final int CODE_REJECTED = 2005;
    public static final int REQUEST_REJECTED = 2001;
    public static final int MFA_EXPIRED = 4001;

    private static final Map<WebApiServer, PasswordManagerApi> ALL = Collections.synchronizedMap(new WeakHashMap<>());

    public static class User {
        public final String email, password, organization, datacentre;
        /** null (none), google, duo, email, phone or sms. */
        public final String mfaType;
        /** The code the second factor expects (sent by e-mail, shown by the app, ...). */
        public String mfaCode;
        /** A duo push the user approved on the phone: the next resend logs in. */
        public boolean pushApproved;

        User(String email, String password, String organization, String datacentre, String mfaType, String mfaCode) {
            this.email = email;
            this.password = password;
            this.organization = organization;
            this.datacentre = datacentre;
            this.mfaType = mfaType;
            this.mfaCode = mfaCode;
        }
    }

    public static class Client {
        public final long id;
        public final String name, organization;
        public final boolean inMyVault;
        public final List<Folder> folders = new ArrayList<>();

        Client(long id, String name, String organization, boolean inMyVault) {
            this.id = id;
            this.name = name;
            this.organization = organization;
            this.inMyVault = inMyVault;
        }
    }

    public static class Folder {
        public final long id;
        public final String text;
        public final Client client;
        public final List<Folder> children = new ArrayList<>();

        Folder(long id, String text, Client client) {
            this.id = id;
            this.text = text;
            this.client = client;
        }
    }

    public static class Password {
        public final long id;
        public final Client client;
        public final Folder folder;
        public final String description, username, password, credentialType, url, notes, modified;
        public final boolean view, copyPassword, copyUsername;

        Password(long id, Client client, Folder folder, String description, String username, String password,
                 String credentialType, String url, String notes, boolean view, boolean copyPassword, boolean copyUsername) {
            this.id = id;
            this.client = client;
            this.folder = folder;
            this.description = description;
            this.username = username;
            this.password = password;
            this.credentialType = credentialType;
            this.url = url;
            this.notes = notes;
            this.modified = "2024-03-0" + (id % 9 + 1) + " 10:15:00";
            this.view = view;
            this.copyPassword = copyPassword;
            this.copyUsername = copyUsername;
        }
    }

    private static class Token {
        final User user;
        final long expires;

        Token(User user, long expires) {
            this.user = user;
            this.expires = expires;
        }
    }

    private static class SsoLogin {
        final String datacentre;
        User user;

        SsoLogin(String datacentre) {
            this.datacentre = datacentre;
        }
    }

    public final List<User> users = new ArrayList<>();
    public final List<Client> clients = new ArrayList<>();
    public final List<Password> passwords = new ArrayList<>();
    /** Lifetime of an access token, in seconds; 0 or less gives tokens that are expired at once. */
    public int tokenLifetime = 3600;
    public long ssoPollInterval = 500;

    private final Map<String, Token> accessTokens = new LinkedHashMap<>();
    private final Map<String, User> refreshTokens = new LinkedHashMap<>();
    private final Map<String, User> mfaKeys = new LinkedHashMap<>();
    private final Map<String, SsoLogin> ssoLogins = new LinkedHashMap<>();
    private long nextId = 101;

    public static PasswordManagerApi of(WebApiServer api) {
        synchronized (ALL) {
            return ALL.computeIfAbsent(api, a -> new PasswordManagerApi());
        }
    }

    private PasswordManagerApi() {
        users.add(new User("anna@acme.example", "Pm-secret-1", "ACME-ORG", "us", null, null));
        users.add(new User("ben@acme.example", "Pm-secret-2", "ACME-ORG", "us", "email", "40417721"));
        users.add(new User("carl@acme.example", "Pm-secret-3", "ACME-ORG", "us", "duo", "662011"));
        users.add(new User("erin@beta.example", "Pm-secret-4", "BETA-ORG", "eu", null, null));
        Client contoso = client("Contoso Ltd", "ACME-ORG", false);
        Folder servers = folder(contoso, null, "Servers");
        Folder dc = folder(contoso, servers, "Domain controllers");
        Client own = client("Acme internal", "ACME-ORG", true);
        password(contoso, null, "Contoso reception PC", "reception", "Recept-2024", "Windows", "", "Front desk", true, true, true);
        password(contoso, servers, "File server", "CONTOSO\\filesrv", "F1le-Srv!", "Windows", "smb://files", "Rack 2", true, true, true);
        password(contoso, dc, "DC01 admin", "CONTOSO\\admin", "Dc01-Adm#", "Windows", "rdp://dc01", "", true, false, true);
        password(contoso, dc, "DC02 admin", "CONTOSO\\admin2", "Dc02-Adm#", "Windows", "rdp://dc02", "", false, false, false);
        password(own, null, "Acme firewall", "fwadmin", "Fw-4cme", "Web", "https://fw.acme.example", "", true, true, true);
        Client beta = client("Beta customer", "BETA-ORG", false);
        password(beta, null, "Beta NAS", "nas", "Nas-Beta", "Web", "", "", true, true, true);
    }

    private Client client(String name, String organization, boolean inMyVault) {
        Client c = new Client(nextId++, name, organization, inMyVault);
        clients.add(c);
        return c;
    }

    private Folder folder(Client client, Folder parent, String text) {
        Folder f = new Folder(nextId++, text, client);
        (parent == null ? client.folders : parent.children).add(f);
        return f;
    }

    private Password password(Client client, Folder folder, String description, String username, String password,
                              String type, String url, String notes, boolean view, boolean copyPassword, boolean copyUsername) {
        Password p = new Password(nextId++, client, folder, description, username, password, type, url, notes, view,
                copyPassword, copyUsername);
        passwords.add(p);
        return p;
    }

    // ---- state changes, also called by tests ----

    public User user(String email) {
        return users.stream().filter(u -> u.email.equalsIgnoreCase(email.trim())).findFirst().orElse(null);
    }

    /** The user signs in on the SSO page of a pending login; false for an unknown login or e-mail. */
    public synchronized boolean ssoSignIn(String token, String email) {
        SsoLogin login = ssoLogins.get(token);
        User user = user(email);
        if (login == null || login.user != null || user == null || !user.datacentre.equals(login.datacentre)) {
            return false;
        }
        login.user = user;
        return true;
    }

    /** The SSO logins started and not yet collected by the app. */
    public synchronized List<String> pendingSsoLogins() {
        return new ArrayList<>(ssoLogins.keySet());
    }

    // ---- HTTP ----

    /**
     * call is the path after "api/v2/", or "" for the datacentre's root page. Each user's data lives
     * in one datacentre, named by the first label of the host the request went to.
     */
    public synchronized void handle(HttpExchange ex, String call, Map<String, String> p) throws IOException {
        String host = ex.getRequestURI().getRawPath().substring(1).split("/")[0];
        String datacentre = host.contains(".") ? host.substring(0, host.indexOf('.')) : host;
        if (call.isEmpty()) {
            ssoPage(ex, p);
            return;
        }
        String[] parts = call.split("/");
        Object reply;
        int status = 200;
        switch (parts[0] + (parts.length > 1 ? "/" + parts[1] : "")) {
            case "auth/consolidated_user_token": {
                User u = user(p.getOrDefault("email", ""));
                if (u == null || !u.datacentre.equals(datacentre) || !u.password.equals(p.get("password"))
                        || !u.organization.equals(p.get("organization_key"))) {
                    status = 401;
                    reply = error(0, "Invalid e-mail, password or organization key");
                } else if (u.mfaType != null) {
                    String key = WebApiServer.newKey();
                    mfaKeys.put(key, u);
                    reply = map("success", true, "mfa_key", key, "mfa_type", u.mfaType);
                } else {
                    reply = tokens(u);
                }
                break;
            }
            case "auth/consolidated_mfa": {
                User u = mfaKeys.get(p.getOrDefault("mfa_key", ""));
                String code = p.getOrDefault("mfa_code", "");
                if (u == null) {
                    reply = error(MFA_EXPIRED, "Unknown or expired MFA request");
                } else if (code.equals("false") ? !(u.mfaType.equals("duo") && u.pushApproved) : !code.equals(u.mfaCode)) {
                    reply = code.equals("false") ? error(REQUEST_REJECTED, "The push request was not approved")
                            : error(CODE_REJECTED, "Invalid code");
                } else {
                    mfaKeys.remove(p.get("mfa_key"));
                    u.pushApproved = false;
                    reply = tokens(u);
                }
                break;
            }
            case "auth/refresh": {
                User u = refreshTokens.get(p.getOrDefault("refresh_token", ""));
                Token old = accessTokens.get(p.getOrDefault("access_token", ""));
                if (u == null || old == null || old.user != u || !u.datacentre.equals(datacentre)) {
                    status = 401;
                    reply = error(0, "Invalid refresh token");
                } else {
                    accessTokens.remove(p.get("access_token"));
                    String access = WebApiServer.newKey();
                    long expires = System.currentTimeMillis() + tokenLifetime * 1000L;
                    accessTokens.put(access, new Token(u, expires));
                    reply = map("success", true, "access_token", access, "expiry_time", utc(expires));
                }
                break;
            }
            case "sso/initiate": {
                String token = WebApiServer.newKey();
                ssoLogins.put(token, new SsoLogin(datacentre));
                reply = map("success", true, "data", map("sso_initiate_token", token,
                        "polling_time_interval_milliseconds", ssoPollInterval));
                break;
            }
            case "sso/get_token": {
                SsoLogin login = ssoLogins.get(p.getOrDefault("sso_initiate_token", ""));
                if (login == null) {
                    reply = error(0, "Unknown SSO login");
                } else if (login.user == null) {
                    reply = map("success", true, "code", "202", "message", "Waiting for the sign-in");
                } else {
                    ssoLogins.remove(p.get("sso_initiate_token"));
                    Map<String, Object> t = tokens(login.user);
                    reply = map("success", true, "code", "200", "data", t);
                }
                break;
            }
            default: {
                Token t = accessTokens.get(header(ex, "x-access-token"));
                if (t == null || t.expires <= System.currentTimeMillis() || !t.user.datacentre.equals(datacentre)) {
                    status = 401;
                    reply = error(0, "Unauthorized");
                } else {
                    reply = data(t.user, parts, p);
                    if (reply == null) {
                        status = 404;
                        reply = error(0, "Not found");
                    }
                }
            }
        }
        WebApiServer.send(ex, status, "application/json; charset=utf-8", WebApiServer.json(reply), StandardCharsets.UTF_8);
    }

    private Object data(User u, String[] parts, Map<String, String> p) {
        if (parts[0].equals("clients") && parts.length == 1) {
            List<Object> list = new ArrayList<>();
            clients.stream().filter(c -> c.organization.equals(u.organization)).sorted(Comparator.comparing(c -> c.name))
                    .forEach(c -> list.add(map("id", c.id, "name", c.name, "isInMyVault", c.inMyVault)));
            if ("0".equals(p.get("ascending"))) {
                Collections.reverse(list);
            }
            return list;
        }
        if (parts[0].equals("clients") && parts.length == 4 && parts[2].equals("passwords") && parts[3].equals("folders")) {
            Client c = clients.stream().filter(x -> x.organization.equals(u.organization) && String.valueOf(x.id).equals(parts[1]))
                    .findFirst().orElse(null);
            if (c == null) {
                return null;
            }
            long rootCount = passwords.stream().filter(x -> x.client == c && x.folder == null).count();
            Map<String, Object> folders = new LinkedHashMap<>();
            folders.put(String.valueOf(c.id), map("id", c.id, "text", c.name, "children", folderTree(c.folders)));
            return map("folders", folders, "selectedFolder", map("id", c.id, "state", map("count", rootCount)));
        }
        if (parts[0].equals("passwords") && parts.length == 2) {
            Password pw = passwords.stream().filter(x -> x.client.organization.equals(u.organization)
                    && String.valueOf(x.id).equals(parts[1])).findFirst().orElse(null);
            return pw == null ? null : map("success", true, "password", pw.password);
        }
        if (parts[0].equals("passwords") && parts.length == 1) {
            List<Password> found = new ArrayList<>();
            String query = p.getOrDefault("query", "").toLowerCase(Locale.ROOT);
            boolean search = "search".equals(p.get("requestType"));
            for (Password pw : passwords) {
                if (!pw.client.organization.equals(u.organization)) {
                    continue;
                }
                if (search ? (pw.description + " " + pw.username + " " + pw.url).toLowerCase(Locale.ROOT).contains(query)
                        : p.containsKey("folderId") ? pw.folder != null && String.valueOf(pw.folder.id).equals(p.get("folderId"))
                        : pw.folder == null && String.valueOf(pw.client.id).equals(p.get("clientId"))) {
                    found.add(pw);
                }
            }
            found.sort(Comparator.comparing(x -> x.description));
            if ("0".equals(p.get("ascending"))) {
                Collections.reverse(found);
            }
            int limit = WebApiServer.number(p.get("limit"));
            List<Object> data = new ArrayList<>();
            for (Password pw : found.subList(0, limit > 0 ? Math.min(limit, found.size()) : found.size())) {
                Map<String, Object> m = map("id", pw.id, "username", pw.username, "description", pw.description,
                        "credentialTypeName", pw.credentialType, "dateModified", pw.modified, "url", pw.url, "notes", pw.notes,
                        "actions", map("view", pw.view, "copyPassword", pw.copyPassword, "copyUsername", pw.copyUsername));
                if (search) {
                    m.put("client", map("id", pw.client.id, "name", pw.client.name));
                    m.put("folderId", pw.folder == null ? 0 : pw.folder.id);
                    m.put("folderName", pw.folder == null ? "" : pw.folder.text);
                    m.put("isInMyVault", pw.client.inMyVault);
                }
                data.add(m);
            }
            // A search's one answer serves both of the app's steps: the count and the matches.
            return search ? map("success", true, "count", found.size(), "data", data) : map("success", true, "data", data);
        }
        return null;
    }

    private List<Object> folderTree(List<Folder> folders) {
        List<Object> list = new ArrayList<>();
        for (Folder f : folders) {
            long count = passwords.stream().filter(x -> x.folder == f).count();
            list.add(map("id", f.id, "text", f.text, "state", map("count", count), "children", folderTree(f.children)));
        }
        return list;
    }

    private Map<String, Object> tokens(User u) {
        String access = WebApiServer.newKey();
        String refresh = WebApiServer.newKey();
        long expires = System.currentTimeMillis() + tokenLifetime * 1000L;
        accessTokens.put(access, new Token(u, expires));
        refreshTokens.put(refresh, u);
        return map("success", true, "encrypted_passphrase", WebApiServer.newKey(), "legacy_token", WebApiServer.newKey(), "access_token", access,
                "refresh_token", refresh, "expiry_time", utc(expires));
    }

    private void ssoPage(HttpExchange ex, Map<String, String> p) throws IOException {
        String token = p.getOrDefault("sso_initiate_token", "");
        String page;
        int status = 200;
        if (ex.getRequestMethod().equals("POST")) {
            if (ssoSignIn(token, p.getOrDefault("email", ""))) {
                page = "<p>Signed in. You can return to the app.</p>";
            } else {
                status = 403;
                page = "<p>Sign-in failed: unknown e-mail or login.</p>";
            }
        } else if (!ssoLogins.containsKey(token)) {
            status = 404;
            page = "<p>Unknown sign-in link.</p>";
        } else {
            page = "<form method=\"post\"><input type=\"hidden\" name=\"sso_initiate_token\" value=\"" + token + "\">"
                    + "<label>E-mail <input type=\"email\" name=\"email\"></label> <button type=\"submit\">Sign in</button></form>";
        }
        WebApiServer.send(ex, status, "text/html; charset=utf-8", "<html><body><h1>Single sign-on</h1>" + page + "</body></html>", StandardCharsets.UTF_8);
    }

    // ---- helpers ----

    private static Map<String, Object> error(int code, String message) {
        return code == 0 ? map("success", false, "message", message) : map("success", false, "code", code, "message", message);
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static String header(HttpExchange ex, String name) {
        String v = ex.getRequestHeaders().getFirst(name);
        return v == null ? "" : v;
    }

    /** "yyyy-MM-dd HH:mm:ss" in UTC, the form the app parses. */
    private static String utc(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(millis));
    }
}
