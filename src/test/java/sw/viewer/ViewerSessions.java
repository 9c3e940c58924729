package sw.viewer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.util.MessageParser;
import config.ServerConfig;
import stubs.remote.RemoteComputer;
import stubs.webapi.ComputersApi;
import stubs.webapi.RequestsApi;
import stubs.webapi.SessionApi;
import stubs.webapi.WebApiServer;

/**
 * Opens viewer sessions as the console does, against the stand-in web API and the stand-in remote computer:
 * technician anna signed in, a session asked for on a computer (0x10D) or a request accepted (0x42), the Viewer
 * started with the reply. {@link #stop()} closes the session and both stand-ins.
 */
public class ViewerSessions {
    public final WebApiServer api;
    public final RemoteComputer remote;
    public final WebApiServer.Tech anna;
    public final WebApiServer.Session login;
    /** The Viewer last opened. */
    public Viewer viewer;

    public ViewerSessions() throws Exception {
        api = WebApiServer.start();
        System.setProperty(ServerConfig.SERVER_PROPERTY, api.template());
        remote = RemoteComputer.start();
        SessionApi.of(api).remote = remote;
        anna = RequestsApi.of(api).tech("anna");
        login = RequestsApi.of(api).signIn(anna);
        Context c = RuntimeEnvironment.getApplication();
        c.getSharedPreferences("loginCredentials", 0).edit().putString("username", anna.username).commit();
        c.getSharedPreferences("loginData", 0).edit().putString("region", "eu").putString("loginkey", login.loginKey)
                .putString("techname", anna.name).commit();
    }

    public void stop() throws Exception {
        if (viewer != null && viewer.connection != null) {
            viewer.connection.close();
        }
        System.clearProperty(ServerConfig.SERVER_PROPERTY);
        remote.stop();
        api.stop();
    }

    /** Runs the main looper until the condition holds, and asserts that it does. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** A console.php call as the app makes it. */
    private String post(String action, String... more) throws Exception {
        StringBuilder form = new StringBuilder("username=" + anna.username + "&loginkey=" + login.loginKey + "&action=" + action);
        for (int i = 0; i < more.length; i += 2) {
            form.append('&').append(more[i]).append('=').append(URLEncoder.encode(more[i + 1], "UTF-8"));
        }
        HttpURLConnection http = (HttpURLConnection) new URL(api.template().replace("{region}", "eu") + "console.php").openConnection();
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = http.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        return new String(http.getInputStream().readAllBytes(), StandardCharsets.ISO_8859_1);
    }

    /** Connect on the online computer DESK-01 (0x10D), then the Viewer as PcDetails starts it. */
    public Viewer connect() throws Exception {
        ComputersApi computers = ComputersApi.of(api);
        ComputersApi.Computer pc = computers.computer(computers.root(anna.account), "DESK-01", true, System.currentTimeMillis() / 1000);
        String reply = post("0x0000010D", "server_uniqueid", pc.uid);
        return open(new Intent(RuntimeEnvironment.getApplication(), Viewer.class)
                .putExtra("requestid", MessageParser.getValue(reply, "id"))
                .putExtra("requestkey", MessageParser.getValue(reply, "requestkey"))
                .putExtra("ServerID", MessageParser.getValue(reply, "serverid"))
                .putExtra("server_uid", pc.uid));
    }

    /** Accept the request (0x42), then the Viewer as the console starts it. */
    public Viewer accept(RequestsApi.Request r) throws Exception {
        String reply = post("0x00000042", "id", String.valueOf(r.id));
        return open(new Intent(RuntimeEnvironment.getApplication(), Viewer.class)
                .putExtra("requestid", String.valueOf(r.id))
                .putExtra("requestkey", MessageParser.getValue(reply, "requestkey"))
                .putExtra("ServerID", MessageParser.getValue(reply, "serverid")));
    }

    /** Starts the Viewer and waits until its session is up. */
    public Viewer open(Intent intent) throws InterruptedException {
        viewer = Robolectric.buildActivity(Viewer.class, intent).setup().get();
        await(() -> viewer.active);
        return viewer;
    }
}
