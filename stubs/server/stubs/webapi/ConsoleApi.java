/*
 * Stand-in for the vendor web API's session upkeep actions of console.php and for its push service,
 * which can't be had here: keep-alive (0x1), the log upload (0x400), the password change (0x90)
 * and the push channel each tech subscribes to. It keeps the state of one WebApiServer: the
 * keep-alive period, each tech's ticket count and asked-for log, the uploaded log files, the
 * changed passwords and the messages of each channel.
 *
 * Push: GET /subscribe/{key}/{channel}/0/{timetoken} answers [[messages],"timetoken"]. Time token
 * 0 answers at once with the current token and no messages; a later token waits (up to holdMillis)
 * for messages newer than it. The key and channel of a tech are those the login reply gives
 * ("sub-" + account id, "tech-" + tech id). Other stand-in parts call publish when their state
 * changes, e.g. publish(tech, CMD_REQUESTS) for a new request.
 */
package stubs.webapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public class ConsoleApi {
    /** Poll the pending requests. */
    public static final String CMD_REQUESTS = "0x0001";
    /** Send a keep-alive now. */
    public static final String CMD_KEEP_ALIVE = "0x0016";
    /** Reload the computers. */
    public static final String CMD_COMPUTERS = "0x0018";

    private static final Map<WebApiServer, ConsoleApi> ALL = Collections.synchronizedMap(new WeakHashMap<>());

    /** One uploaded log file. */
    public record LogFile(WebApiServer.Tech tech, String logRequestId, int fileCount, String name, long size, byte[] content) {
    }

    private record Message(long timetoken, String text) {
    }

    /** The keep-alive period the reply asks for, in ms. */
    public int keepAliveTimer = 60000;
    /** How long an idle push poll is held before it answers with no messages. */
    public long holdMillis = 20000;
    public final Map<WebApiServer.Tech, Integer> tickets = new ConcurrentHashMap<>();
    /** The log each tech is asked for by the next keep-alive: tech → log request id. */
    public final Map<WebApiServer.Tech, String> logRequests = new ConcurrentHashMap<>();
    public final List<LogFile> logFiles = new CopyOnWriteArrayList<>();
    /** Changed passwords: tech → MD5 hex. */
    public final Map<WebApiServer.Tech, String> passwords = new ConcurrentHashMap<>();

    private final WebApiServer api;
    private final Map<String, List<Message>> channels = new ConcurrentHashMap<>();
    private long lastTimetoken = System.currentTimeMillis() * 10000;
    private int nextLogId = 701;

    public static ConsoleApi of(WebApiServer api) {
        synchronized (ALL) {
            return ALL.computeIfAbsent(api, ConsoleApi::new);
        }
    }

    private ConsoleApi(WebApiServer api) {
        this.api = api;
    }

    /** Serves the push channel of api on server; a held poll must not hold up other requests. */
    static void attach(WebApiServer api, HttpServer server) {
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "WebApiServer");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/subscribe/", of(api)::subscribe);
    }

    // ---- console.php ----

    String handle(WebApiServer.Session s, Map<String, String> p) {
        switch (WebApiServer.number(p.get("action"))) {
            case 0x00000001:
                return keepAlive(s);
            case 0x00000090:
                return changePassword(s, p);
            case 0x00000400:
                return uploadLog(s, p);
            default:
                return WebApiServer.reply(WebApiServer.WRONG_ACTION, "");
        }
    }

    /** Asks the tech for the log files with the next keep-alive; returns the log request id. */
    public synchronized String requestLog(WebApiServer.Tech tech) {
        String id = String.valueOf(nextLogId++);
        logRequests.put(tech, id);
        return id;
    }

    private String keepAlive(WebApiServer.Session s) {
        String log = logRequests.remove(s.tech);
        return WebApiServer.reply(WebApiServer.OK, WebApiServer.tag("keepalivetimer", keepAliveTimer)
                + WebApiServer.tag("ntickets", tickets.getOrDefault(s.tech, 0))
                + (log == null ? "" : "<log_request>" + WebApiServer.tag("id", log) + "</log_request>"));
    }

    private String uploadLog(WebApiServer.Session s, Map<String, String> p) {
        try {
            byte[] content = Base64.getMimeDecoder().decode(p.getOrDefault("file_content", ""));
            String name = p.getOrDefault("file_name", "");
            if (name.isEmpty() || p.getOrDefault("idlogrequest", "").isEmpty()) {
                return WebApiServer.reply(WebApiServer.INVALID_PARAMS, "");
            }
            logFiles.add(new LogFile(s.tech, p.get("idlogrequest"), Integer.parseInt(p.getOrDefault("file_count", "0")),
                    name, Long.parseLong(p.getOrDefault("file_size", "0")), content));
            return WebApiServer.reply(WebApiServer.OK, "");
        } catch (IllegalArgumentException e) {
            return WebApiServer.reply(WebApiServer.INVALID_PARAMS, "");
        }
    }

    private String changePassword(WebApiServer.Session s, Map<String, String> p) {
        String hash = p.getOrDefault("new_password", "");
        if (!hash.matches("[0-9a-fA-F]{32}")) {
            return WebApiServer.reply(WebApiServer.INVALID_PARAMS, "");
        }
        passwords.put(s.tech, hash.toLowerCase());
        return WebApiServer.reply(WebApiServer.OK, "");
    }

    // ---- push ----

    private static String channel(String key, String channel) {
        return key + "/" + channel;
    }

    /** Sends the command to the tech's channel. */
    public void publish(WebApiServer.Tech tech, String cmd) {
        publish(channel("sub-" + tech.account.id, "tech-" + tech.id), "<cmd>" + cmd + "</cmd>");
    }

    /** Sends the command to every tech of the account. */
    public void publishAll(WebApiServer.Account account, String cmd) {
        for (WebApiServer.Tech tech : account.techs) {
            publish(tech, cmd);
        }
    }

    private synchronized void publish(String channel, String text) {
        lastTimetoken = Math.max(lastTimetoken + 1, System.currentTimeMillis() * 10000);
        channels.computeIfAbsent(channel, c -> new CopyOnWriteArrayList<>()).add(new Message(lastTimetoken, text));
        notifyAll();
    }

    private synchronized List<Message> waitFor(String channel, long after) throws InterruptedException {
        long end = System.currentTimeMillis() + holdMillis;
        List<Message> found = new ArrayList<>();
        while (true) {
            for (Message m : channels.getOrDefault(channel, List.of())) {
                if (m.timetoken() > after) {
                    found.add(m);
                }
            }
            long left = end - System.currentTimeMillis();
            if (!found.isEmpty() || left <= 0) {
                return found;
            }
            wait(left);
        }
    }

    private void subscribe(HttpExchange ex) throws IOException {
        api.calls.add(new WebApiServer.Call(ex.getRequestURI().getRawPath(), Map.of()));
        int code = 200;
        String body;
        try {
            // subscribe/{key}/{channel}/0/{timetoken}
            String[] parts = ex.getRequestURI().getRawPath().substring(1).split("/");
            if (parts.length != 5 || !parts[3].equals("0")) {
                throw new IllegalArgumentException(ex.getRequestURI().getRawPath());
            }
            String channel = channel(URLDecoder.decode(parts[1], StandardCharsets.UTF_8), URLDecoder.decode(parts[2], StandardCharsets.UTF_8));
            long after = Long.parseLong(parts[4]);
            List<String> messages = new ArrayList<>();
            long timetoken;
            if (after == 0) {
                synchronized (this) {
                    timetoken = lastTimetoken;
                }
            } else {
                timetoken = after;
                for (Message m : waitFor(channel, after)) {
                    messages.add(m.text());
                    timetoken = Math.max(timetoken, m.timetoken());
                }
            }
            body = "[" + WebApiServer.json(messages) + ",\"" + timetoken + "\"]";
        } catch (IllegalArgumentException | InterruptedException e) {
            code = 400;
            body = "[0,\"Invalid\"]";
        }
        WebApiServer.send(ex, code, "application/json; charset=UTF-8", body, StandardCharsets.UTF_8);
    }
}
