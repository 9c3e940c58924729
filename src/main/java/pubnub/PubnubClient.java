package pubnub;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;

import config.ServerConfig;
import logging.Logger;

/**
 * Subscribes to one push channel by long polling: GET {host}/subscribe/{key}/{channel}/0/{timetoken}
 * answers [[messages], "timetoken"] once a message arrives or the server's wait ends, and the next
 * poll asks from the returned time token on. Time token 0 only fetches the current token, so
 * messages sent before the subscription are not delivered. Each message goes to the callback on
 * the main thread; a failed poll ends the subscription and reports onFailure.
 */
public class PubnubClient {
    private static final int CONNECT_TIMEOUT = 15000;
    /** Longer than the server holds an idle poll. */
    private static final int READ_TIMEOUT = 320000;

    private final Handler mainHandler;
    private String subscriptionKey = "";
    private String host = "";
    private PubnubChannel channel;
    private volatile PubnubCallback callback;
    private volatile boolean running;
    private volatile HttpURLConnection connection;
    private volatile Thread pollThread;

    public PubnubClient(Context context) {
        mainHandler = new Handler(context.getMainLooper());
    }

    public void setSubscriptionKey(String key) {
        subscriptionKey = key;
    }

    public void setSubscribeKey(String key) {
        setSubscriptionKey(key);
    }

    /** host[:port] of the push server, as the login reply gives it ("pubnubhost"). */
    public void setHost(String host) {
        this.host = host;
    }

    public void setChannel(PubnubChannel channel) {
        this.channel = channel;
    }

    public void addChannel(PubnubChannel channel) {
        setChannel(channel);
    }

    public void setCallback(PubnubCallback callback) {
        this.callback = callback;
    }

    /** Starts polling on its own thread; does nothing while already subscribed. */
    public synchronized void subscribe() {
        if (running) {
            return;
        }
        running = true;
        Thread t = new Thread(this::poll, "PubnubClient");
        pollThread = t;
        t.start();
    }

    public void start() {
        subscribe();
    }

    /** Stops polling and aborts a poll that is waiting. */
    public synchronized void unsubscribe() {
        running = false;
        pollThread = null;
        HttpURLConnection c = connection;
        if (c != null) {
            c.disconnect();
        }
    }

    /** Unsubscribes and drops the callback, so nothing more is delivered. */
    public void shutdown() {
        unsubscribe();
        callback = null;
    }

    public void destroy() {
        shutdown();
    }

    private String subscribeUrl(String timetoken) {
        return ServerConfig.route("http://" + host + "/subscribe/" + Uri.encode(subscriptionKey) + "/"
                + Uri.encode(channel.getName()) + "/0/" + timetoken);
    }

    private void poll() {
        String timetoken = "0";
        while (running && pollThread == Thread.currentThread()) {
            try {
                JSONArray reply = new JSONArray(get(subscribeUrl(timetoken)));
                JSONArray messages = reply.getJSONArray(0);
                timetoken = reply.getString(1);
                for (int i = 0; i < messages.length(); i++) {
                    deliver(new JSONArray().put(new JSONArray().put(messages.get(i))).put(timetoken));
                }
            } catch (Exception e) {
                synchronized (this) {
                    if (running && pollThread == Thread.currentThread()) {
                        Logger.info("[PubnubClient] poll - Error: " + e.getMessage());
                        running = false;
                        mainHandler.post(() -> {
                            PubnubCallback cb = callback;
                            if (cb != null) {
                                cb.onFailure();
                            }
                        });
                    }
                }
            }
        }
    }

    private void deliver(final JSONArray message) {
        final Thread owner = Thread.currentThread();
        mainHandler.post(() -> {
            PubnubCallback cb = callback;
            if (running && pollThread == owner && cb != null && !cb.onSuccess(message)) {
                unsubscribe();
            }
        });
    }

    private String get(String url) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        connection = c;
        try {
            c.setConnectTimeout(CONNECT_TIMEOUT);
            c.setReadTimeout(READ_TIMEOUT);
            if (c.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + c.getResponseCode());
            }
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                return out.toString(StandardCharsets.UTF_8.name());
            }
        } finally {
            if (connection == c) {
                connection = null;
            }
            c.disconnect();
        }
    }
}
