/*
 * Stand-in for the vendor web API's computer actions of console.php, which can't be had here: the
 * computers tree (0x102), move (0x103 computer, 0x104 group), new group (0x105), delete (0x106
 * group, 0x107 computer), add computer (0x10A), connect (0x10D), rename (0x10E computer, 0x10F
 * group), restart (0x111), wake-on-LAN (0x112), ticket (0x115) and out-of-session chat (0x700). It
 * keeps the state of one WebApiServer: each account's group tree with its computers and their
 * online state, the installs handed out and the sessions, tickets and chats opened. An install
 * waits until its computer installs the service (install, which a test calls in the computer's
 * place); then the computer is in the tree, online. A computer that comes online (install,
 * wake-on-LAN, online) is pushed (ConsoleApi.CMD_COMPUTERS) to the techs of its account.
 */
package stubs.webapi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class ComputersApi {
    /** A reply whose customerror the app shows as the server wrote it. */
    public static final int CUSTOM_ERROR_MSG = 0x8FFFFFFD;

    private static final Map<WebApiServer, ComputersApi> ALL = Collections.synchronizedMap(new WeakHashMap<>());

    public static class Group {
        public final int id;
        public String name;
        public Group parent;
        public final List<Group> groups = new ArrayList<>();
        public final List<Computer> computers = new ArrayList<>();

        Group(int id, String name) {
            this.id = id;
            this.name = name;
        }

        boolean within(Group other) {
            for (Group g = this; g != null; g = g.parent) {
                if (g == other) {
                    return true;
                }
            }
            return false;
        }
    }

    public static class Computer {
        public final String uid;
        public String name;
        public boolean online;
        public String version = "6.80.12";
        public String network = "";
        /** Seconds since 1970. */
        public long lastSeen, lastAccess;
        public String customerName = "", customerEmail = "", customerNumber = "";
        public Group group;
        public int restarts;
        /** The computer that sent the last wake-on-LAN for this one. */
        public Computer wokenBy;

        Computer(String uid, String name, boolean online) {
            this.uid = uid;
            this.name = name;
            this.online = online;
        }
    }

    /** An install link and PIN from "add computer"; the computer appears once it installs. */
    public static class Install {
        public final String pin, link, computerName, customerName, customerEmail, customerNumber;
        public final String linkExpires, computerExpires;
        public final Group group;
        public int installsLeft;

        Install(String pin, String link, String computerName, Group group, String customerName, String customerEmail,
                String customerNumber, String linkExpires, String computerExpires, int installsLeft) {
            this.pin = pin;
            this.link = link;
            this.computerName = computerName;
            this.group = group;
            this.customerName = customerName;
            this.customerEmail = customerEmail;
            this.customerNumber = customerNumber;
            this.linkExpires = linkExpires;
            this.computerExpires = computerExpires;
            this.installsLeft = installsLeft;
        }
    }

    /** A remote session asked for with "connect" (0x10D). */
    public static class Connection {
        public final int id;
        public final String requestKey, serverId;
        public final Computer computer;
        public final WebApiServer.Tech tech;

        Connection(int id, String requestKey, String serverId, Computer computer, WebApiServer.Tech tech) {
            this.id = id;
            this.requestKey = requestKey;
            this.serverId = serverId;
            this.computer = computer;
            this.tech = tech;
        }
    }

    public final Map<WebApiServer.Account, Group> roots = new LinkedHashMap<>();
    public final List<Install> installs = new ArrayList<>();
    public final List<Connection> connections = new ArrayList<>();
    /** Tickets opened (0x115): ticket number → computer. */
    public final Map<Integer, Computer> tickets = new LinkedHashMap<>();
    /** Chats opened (0x700): chat number → computer. */
    public final Map<Integer, Computer> chats = new LinkedHashMap<>();

    private final WebApiServer api;
    private int nextGroupId = 100, nextComputer = 1, nextNumber = 7001;

    public static ComputersApi of(WebApiServer api) {
        synchronized (ALL) {
            return ALL.computeIfAbsent(api, ComputersApi::new);
        }
    }

    private ComputersApi(WebApiServer api) {
        this.api = api;
        long now = System.currentTimeMillis() / 1000;
        for (WebApiServer.Account a : api.accounts) {
            Group root = new Group(0, "");
            roots.put(a, root);
            if (a.id == 1001) {
                computer(root, "Reception", true, now);
                Group clients = group(root, "Clients");
                computer(clients, "Clients server", false, now - 86400);
                Group sales = group(clients, "Sales");
                computer(sales, "Sales laptop", true, now);
                computer(sales, "Sales desktop", false, now - 3600).version = "5.70.1";
                Group office = group(root, "Office");
                computer(office, "Print host", true, now);
            } else {
                computer(group(root, "Branch"), a.label + " desk", true, now);
            }
        }
    }

    // ---- state changes, also called by tests ----

    public synchronized Group group(Group parent, String name) {
        Group g = new Group(nextGroupId++, name);
        g.parent = parent;
        parent.groups.add(g);
        return g;
    }

    public synchronized Computer computer(Group group, String name, boolean online, long lastSeen) {
        Computer c = new Computer(String.format("%08X-%04d", 0x5EC0DE00 + nextComputer, nextComputer), name, online);
        nextComputer++;
        c.network = "ACME";
        c.lastSeen = lastSeen;
        c.lastAccess = lastSeen - 600;
        c.group = group;
        group.computers.add(c);
        return c;
    }

    /** The computer of an install link installs the service with its PIN: it joins its group, online. */
    public synchronized Computer install(String pin) {
        for (Install i : installs) {
            if (i.pin.equals(pin) && i.installsLeft > 0) {
                i.installsLeft--;
                Computer c = computer(i.group, i.computerName, false, System.currentTimeMillis() / 1000);
                c.customerName = i.customerName;
                c.customerEmail = i.customerEmail;
                c.customerNumber = i.customerNumber;
                online(c);
                return c;
            }
        }
        return null;
    }

    /** The computer comes online: the techs of its account are pushed to reload their computers. */
    public synchronized void online(Computer c) {
        c.online = true;
        c.lastSeen = System.currentTimeMillis() / 1000;
        roots.forEach((a, root) -> {
            if (c.group.within(root)) {
                ConsoleApi.of(api).publishAll(a, ConsoleApi.CMD_COMPUTERS);
            }
        });
    }

    public synchronized Group root(WebApiServer.Account account) {
        return roots.get(account);
    }

    public synchronized Computer computer(WebApiServer.Account account, String uid) {
        return find(root(account), uid);
    }

    /** The group of the account with that name, searched depth first. */
    public synchronized Group group(WebApiServer.Account account, String name) {
        return findGroup(root(account), g -> g.name.equals(name));
    }

    private static Computer find(Group g, String uid) {
        for (Computer c : g.computers) {
            if (c.uid.equals(uid)) {
                return c;
            }
        }
        for (Group sub : g.groups) {
            Computer c = find(sub, uid);
            if (c != null) {
                return c;
            }
        }
        return null;
    }

    private static Group findGroup(Group g, java.util.function.Predicate<Group> match) {
        if (g.id != 0 && match.test(g)) {
            return g;
        }
        for (Group sub : g.groups) {
            Group found = findGroup(sub, match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private Group groupById(WebApiServer.Account account, String id) {
        Group root = root(account);
        if ("0".equals(id)) {
            return root;
        }
        return findGroup(root, g -> String.valueOf(g.id).equals(id));
    }

    // ---- console.php ----

    synchronized String handle(WebApiServer.Session s, Map<String, String> p) {
        WebApiServer.Account a = s.tech.account;
        int action = WebApiServer.number(p.get("action"));
        switch (action) {
            case 0x00000102:
                return tree(a);
            case 0x00000103:
                return allowed(s, "computers_move") ? moveComputer(a, p) : notAllowed();
            case 0x00000104:
                return allowed(s, "groups_move") ? moveGroup(a, p) : notAllowed();
            case 0x00000105:
                return allowed(s, "groups_add") ? newGroup(a, p) : notAllowed();
            case 0x00000106:
                return allowed(s, "groups_del") ? deleteGroup(a, p) : notAllowed();
            case 0x00000107:
                return allowed(s, "computers_del") ? deleteComputer(a, p) : notAllowed();
            case 0x0000010A:
                return allowed(s, "computers_add") ? addComputer(s, p) : notAllowed();
            case 0x0000010D:
                return connect(s, p);
            case 0x0000010E:
                return allowed(s, "computers_edit") ? renameComputer(a, p) : notAllowed();
            case 0x0000010F:
                return allowed(s, "groups_edit") ? renameGroup(a, p) : notAllowed();
            case 0x00000111:
                return restart(a, p);
            case 0x00000112:
                return wakeOnLan(a, p);
            case 0x00000115:
                return ticket(a, p);
            case 0x00000700:
                return chat(a, p);
            default:
                return WebApiServer.reply(WebApiServer.WRONG_ACTION, "");
        }
    }

    private static boolean allowed(WebApiServer.Session s, String permission) {
        return "1".equals(s.tech.permissions.get(permission));
    }

    private static String customError(int retcode, String message) {
        return WebApiServer.reply(retcode, WebApiServer.customError("1", message, ""));
    }

    private static String notAllowed() {
        return customError(CUSTOM_ERROR_MSG, "Your account does not allow this action.");
    }

    private static String offline(Computer c) {
        return customError(WebApiServer.CUSTOM_ERROR, c.name + " is offline.");
    }

    private static String ok() {
        return WebApiServer.reply(WebApiServer.OK, "");
    }

    private static String invalid() {
        return WebApiServer.reply(WebApiServer.INVALID_PARAMS, "");
    }

    private String tree(WebApiServer.Account a) {
        return WebApiServer.reply(WebApiServer.OK, "<group_content>" + content(root(a)) + "</group_content>");
    }

    private static String content(Group g) {
        StringBuilder xml = new StringBuilder();
        if (g.parent != null) {
            xml.append("<parent>").append(WebApiServer.tag("id", g.parent.id)).append("</parent>");
        }
        for (Computer c : g.computers) {
            xml.append("<srv>").append(WebApiServer.tag("uid", c.uid)).append(WebApiServer.tag("n", c.name))
                    .append(WebApiServer.tag("st", c.online ? "1" : "0")).append(WebApiServer.tag("sv", c.version))
                    .append(WebApiServer.tag("cd", c.network)).append(WebApiServer.tag("ls", c.lastSeen))
                    .append(WebApiServer.tag("la", c.lastAccess)).append(WebApiServer.tag("cn", c.customerName))
                    .append(WebApiServer.tag("cem", c.customerEmail)).append(WebApiServer.tag("cnr", c.customerNumber))
                    .append("</srv>");
        }
        for (Group sub : g.groups) {
            xml.append("<group>").append(WebApiServer.tag("name", sub.name)).append(WebApiServer.tag("id", sub.id))
                    .append("<group_content>").append(content(sub)).append("</group_content></group>");
        }
        return xml.toString();
    }

    private String moveComputer(WebApiServer.Account a, Map<String, String> p) {
        Computer c = computer(a, p.getOrDefault("server_uniqueid", ""));
        Group to = groupById(a, p.get("groupid"));
        if (c == null || to == null) {
            return invalid();
        }
        c.group.computers.remove(c);
        c.group = to;
        to.computers.add(c);
        return ok();
    }

    private String moveGroup(WebApiServer.Account a, Map<String, String> p) {
        Group g = groupById(a, p.get("groupid"));
        Group to = groupById(a, p.get("new_parent_groupid"));
        if (g == null || to == null || g.id == 0 || to.within(g)) {
            return invalid();
        }
        g.parent.groups.remove(g);
        g.parent = to;
        to.groups.add(g);
        return ok();
    }

    private String newGroup(WebApiServer.Account a, Map<String, String> p) {
        Group parent = groupById(a, p.getOrDefault("parent_groupid", "0"));
        String name = p.getOrDefault("group_name", "").trim();
        if (parent == null || name.isEmpty()) {
            return invalid();
        }
        for (Group sibling : parent.groups) {
            if (sibling.name.equalsIgnoreCase(name)) {
                return customError(CUSTOM_ERROR_MSG, "A group named " + name + " exists already.");
            }
        }
        group(parent, name);
        return ok();
    }

    /** A group goes with everything in it. */
    private String deleteGroup(WebApiServer.Account a, Map<String, String> p) {
        Group g = groupById(a, p.get("groupid"));
        if (g == null || g.id == 0) {
            return invalid();
        }
        g.parent.groups.remove(g);
        return ok();
    }

    private String deleteComputer(WebApiServer.Account a, Map<String, String> p) {
        Computer c = computer(a, p.getOrDefault("server_uniqueid", ""));
        if (c == null) {
            return invalid();
        }
        c.group.computers.remove(c);
        return ok();
    }

    private String addComputer(WebApiServer.Session s, Map<String, String> p) {
        WebApiServer.Account a = s.tech.account;
        String name = p.getOrDefault("computer_name", "").trim();
        Group group = groupById(a, p.getOrDefault("computer_groupid", "0"));
        int count = p.containsKey("number_of_installs") ? WebApiServer.number(p.get("number_of_installs")) : 1;
        if (name.isEmpty() || group == null || count < 1) {
            return invalid();
        }
        String pin = WebApiServer.pin();
        String link = "http://127.0.0.1:" + api.port() + "/" + a.region + "/install.php?pin=" + pin;
        Install i = new Install(pin, link, name, group, p.getOrDefault("c_name", ""), p.getOrDefault("c_email", ""),
                p.getOrDefault("c_nr", ""), p.getOrDefault("link_expiration_date", ""),
                p.getOrDefault("server_expiration_date", ""), count);
        installs.add(i);
        return WebApiServer.reply(WebApiServer.OK, "<install_settings>" + WebApiServer.tag("pin_number", pin)
                + WebApiServer.tag("install_link", link)
                + WebApiServer.tag("mailto_subject", "Remote support for " + name)
                + WebApiServer.tag("mailto_body", "Open " + link + " on " + name + ".%0A" + s.tech.name)
                + "</install_settings>");
    }

    private String connect(WebApiServer.Session s, Map<String, String> p) {
        Computer c = computer(s.tech.account, p.getOrDefault("server_uniqueid", ""));
        if (c == null) {
            return invalid();
        }
        if (!c.online) {
            return customError(CUSTOM_ERROR_MSG, c.name + " is offline.");
        }
        Connection con = new Connection(nextNumber++, WebApiServer.newKey(), "srv-" + c.uid, c, s.tech);
        connections.add(con);
        c.lastAccess = System.currentTimeMillis() / 1000;
        return WebApiServer.reply(WebApiServer.OK, "<request>" + WebApiServer.tag("id", con.id)
                + WebApiServer.tag("requestkey", con.requestKey) + WebApiServer.tag("serverid", con.serverId)
                + WebApiServer.tag("computername", c.name) + WebApiServer.tag("computerdomain", c.network)
                + WebApiServer.tag("customername", c.customerName) + "</request>");
    }

    private String renameComputer(WebApiServer.Account a, Map<String, String> p) {
        Computer c = computer(a, p.getOrDefault("server_uniqueid", ""));
        String name = p.getOrDefault("name", "").trim();
        if (c == null || name.isEmpty()) {
            return invalid();
        }
        c.name = name;
        return ok();
    }

    private String renameGroup(WebApiServer.Account a, Map<String, String> p) {
        Group g = groupById(a, p.get("groupid"));
        String name = p.getOrDefault("name", "").trim();
        if (g == null || g.id == 0 || name.isEmpty()) {
            return invalid();
        }
        g.name = name;
        return ok();
    }

    private String restart(WebApiServer.Account a, Map<String, String> p) {
        Computer c = computer(a, p.getOrDefault("suid", ""));
        if (c == null) {
            return invalid();
        }
        if (!c.online) {
            return offline(c);
        }
        c.restarts++;
        return ok();
    }

    /** The host, online, wakes the target; the target is online from then on. */
    private String wakeOnLan(WebApiServer.Account a, Map<String, String> p) {
        Computer target = computer(a, p.getOrDefault("suid_trgt", ""));
        Computer host = computer(a, p.getOrDefault("suid_host", ""));
        if (target == null || host == null || host == target) {
            return invalid();
        }
        if (!host.online) {
            return offline(host);
        }
        target.wokenBy = host;
        online(target);
        return ok();
    }

    private String ticket(WebApiServer.Account a, Map<String, String> p) {
        Computer c = computer(a, p.getOrDefault("suid", ""));
        if (c == null) {
            return invalid();
        }
        int id = nextNumber++;
        tickets.put(id, c);
        return WebApiServer.reply(WebApiServer.OK, WebApiServer.tag("tickets_url",
                "http://127.0.0.1:" + api.port() + "/" + a.region + "/tickets.php?ticket=" + id));
    }

    private String chat(WebApiServer.Account a, Map<String, String> p) {
        Computer c = computer(a, p.getOrDefault("server_uniqueid", ""));
        if (c == null) {
            return invalid();
        }
        if (!c.online) {
            return offline(c);
        }
        int id = nextNumber++;
        chats.put(id, c);
        return WebApiServer.reply(WebApiServer.OK, WebApiServer.tag("chat_url",
                "http://127.0.0.1:" + api.port() + "/" + a.region + "/chat.php?chat=" + id));
    }
}
