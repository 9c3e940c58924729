package org.britedor.mspa.console;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import java.time.Duration;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import config.ServerConfig;
import stubs.webapi.RequestsApi;
import stubs.webapi.WebApiServer;

/** What the console tests share: the stand-in web API the app is pointed at, a signed-in tech, the console, waiting for replies. */
abstract class StandInServerTest {
    protected WebApiServer api;
    protected String loginKey;
    protected ActivityController<Console> controller;
    protected Console console;

    @Before
    public void startServer() throws Exception {
        // The material library keeps its snackbar queue in a static field that outlives each
        // test's main looper: a snackbar of an earlier test would hold back this test's ones.
        java.lang.reflect.Field queue = Class.forName("com.google.android.material.snackbar.SnackbarManager")
                .getDeclaredField("snackbarManager");
        queue.setAccessible(true);
        queue.set(null, null);
        api = WebApiServer.start();
        System.setProperty(ServerConfig.SERVER_PROPERTY, api.template());
    }

    @After
    public void stopServer() throws InterruptedException {
        if (console != null) {
            // stopTasks flushes the analytics on a thread of its own: the setting stays until
            // that thread has sent them.
            Set<Thread> running = Thread.getAllStackTraces().keySet();
            console.stopTasks();
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                if (!running.contains(t)) {
                    t.join(10000);
                }
            }
        }
        System.clearProperty(ServerConfig.SERVER_PROPERTY);
        api.stop();
    }

    /** Signs the tech in and stores the login state as Login does; the caller adds what its screens need and commits. */
    protected SharedPreferences.Editor signIn(WebApiServer.Tech tech) {
        loginKey = RequestsApi.of(api).signIn(tech).loginKey;
        Context c = RuntimeEnvironment.getApplication();
        c.getSharedPreferences("loginCredentials", 0).edit().putString("username", tech.username).commit();
        return c.getSharedPreferences("loginData", 0).edit().putString("region", tech.account.region)
                .putString("loginkey", loginKey).putString("keepalivetimer", "60000");
    }

    protected Console startConsole() {
        controller = Robolectric.buildActivity(Console.class).setup();
        console = controller.get();
        return console;
    }

    /** Runs the main looper until the condition holds: the server and the timers answer on other threads. */
    protected void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The parameters of the last call of the action the server got, or null. */
    protected Map<String, String> lastCall(String action) {
        Map<String, String> found = null;
        for (WebApiServer.Call call : api.calls) {
            if (action.equals(call.params().get("action"))) {
                found = call.params();
            }
        }
        return found;
    }
}
