package org.britedor.mspa.console;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.fingerprint.FingerprintManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWebView;

import app.adapters.MenuAdapter;
import app.adddevice.SettingsFragment;
import filebrowser.FileBrowserFragment;
import app.auth.AppUtils;
import logging.Logger;
import stubs.webapi.ComputersApi;
import stubs.webapi.ConsoleApi;
import stubs.webapi.RequestsApi;
import stubs.webapi.WebApiServer;

/** Settings, keep-alive, push, the background service and its notifications, logout: against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class UpkeepTest extends StandInServerTest {
    private static final String KEEP_ALIVE = "0x00000001";
    private static final String LIST = String.format("0x%08X", tasks.RequestsTimerTask.LIST_ACTION);

    private final Application app = RuntimeEnvironment.getApplication();
    private ConsoleApi upkeep;
    private RequestsApi requests;
    private WebApiServer.Tech anna;

    @Before
    public void setUp() {
        upkeep = ConsoleApi.of(api);
        requests = RequestsApi.of(api);
        anna = requests.tech("anna");
        signIn("");
    }

    private void signIn(String changePasswordUrl) {
        signIn(anna).putString("show_mycomputers", "1")
                .putString("ticket_inbox_url", "http://127.0.0.1/tickets").putString("changepasswdurl", changePasswordUrl)
                .putString("msg_subscription_key", "sub-" + anna.account.id).putString("channel", "tech-" + anna.id)
                .putString("pubnubhost", "127.0.0.1:" + api.port()).commit();
        Console.loginPrefs = app.getSharedPreferences("loginData", 0);
        Console.credentialsPrefs = app.getSharedPreferences("loginCredentials", 0);
    }

    private int count(String action) {
        return (int) api.calls.stream().filter(c -> action.equals(c.params().get("action"))).count();
    }

    /** Push polls that wait for messages (time token 0 only fetches the current token). */
    private int waitingPolls() {
        return (int) api.calls.stream().filter(c -> c.path().startsWith("/subscribe/") && !c.path().endsWith("/0/0")).count();
    }

    private RequestsApi.Request waiting(String customer) {
        RequestsApi.Request r = requests.createPin(anna, "GLOBAL", "", customer, customer.toLowerCase() + "@example.com", "", "Mail is down");
        return requests.join(r.pin, "FRONT-DESK", "ACME");
    }

    private SettingsFragment openSettings() {
        console.selectMenuItem(6);
        shadowOf(Looper.getMainLooper()).idle();
        return (SettingsFragment) console.getSupportFragmentManager().findFragmentById(R.id.flContent);
    }

    private static List<String> snackbarTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getId() == com.google.android.material.R.id.snackbar_text) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(snackbarTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    @Test
    public void settingsAreSavedAndReadBackByTheConsole() throws Exception {
        signIn("http://127.0.0.1/changepassword.php");
        startConsole();
        await(() -> waitingPolls() > 0);
        SettingsFragment settings = openSettings();
        CheckBoxPreference push = settings.findPreference("permanentConnection");
        CheckBoxPreference wifi = settings.findPreference("alwaysOn");
        assertTrue(push.isChecked());
        assertFalse(wifi.isChecked());

        push.performClick();
        wifi.performClick();
        SharedPreferences saved = app.getSharedPreferences("settingsPreferences", 0);
        assertFalse(saved.getBoolean(SettingsFragment.permanentConnectionKey, true));
        assertTrue(saved.getBoolean(SettingsFragment.wifiAlwaysOnKey, false));

        // Back in front, the console locks Wi-Fi and leaves the push channel alone.
        controller.pause().resume();
        int polls = api.calls.size();
        await(() -> count(KEEP_ALIVE) >= 2);
        Thread.sleep(300);
        assertEquals(0, api.calls.stream().skip(polls).filter(c -> c.path().startsWith("/subscribe/")).count());
        assertEquals(1, shadowOf((WifiManager) app.getSystemService(WifiManager.class)).getActiveLockCount());
        assertFalse(push.isChecked());
        assertTrue(wifi.isChecked());

        // With a change-password address the browser opens it.
        ((Preference) settings.findPreference("change_password")).performClick();
        Intent browser = shadowOf(console).getNextStartedActivity();
        assertEquals("http://127.0.0.1/changepassword.php", browser.getDataString());
    }

    @Test
    public void passwordChangeChecksTheInputThenSendsTheNewHash() throws Exception {
        app.getSharedPreferences("loginCredentials", 0).edit().putString("md5password", AppUtils.computeDigest("Old-pass1")).commit();
        startConsole();
        ((Preference) openSettings().findPreference("change_password")).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // current, new, confirmation → message
        String[][] wrong = {
                {"old-pass1", "New-pass22", "New-pass22", console.getString(R.string.change_password_wrong_current)},
                {"Old-pass1", "Ne-pa1", "Ne-pa1", console.getString(R.string.change_password_8_chars)},
                {"Old-pass1", "newpass22", "newpass22", console.getString(R.string.change_password_wrong_security_params)},
                {"Old-pass1", "New-pass22", "New-pass23", console.getString(R.string.change_password_worng_confirmation)}};
        for (String[] w : wrong) {
            ((EditText) dialog.findViewById(R.id.etCurrentPassword)).setText(w[0]);
            ((EditText) dialog.findViewById(R.id.etNewPassword)).setText(w[1]);
            ((EditText) dialog.findViewById(R.id.etConfirmPassword)).setText(w[2]);
            // each snackbar is shown on its own, after the one before it has timed out and left
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
            await(() -> snackbarTexts(dialog.getWindow().getDecorView()).isEmpty());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            await(() -> snackbarTexts(dialog.getWindow().getDecorView()).contains(w[3]));
            assertTrue(w[3], snackbarTexts(dialog.getWindow().getDecorView()).contains(w[3]));
            assertTrue(dialog.isShowing());
        }
        assertEquals(0, count("0x00000090"));

        ((EditText) dialog.findViewById(R.id.etConfirmPassword)).setText("New-pass22");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(dialog.isShowing());
        await(() -> snackbarTexts(console.findViewById(android.R.id.content)).contains(console.getString(R.string.change_password_success)));
        assertEquals(AppUtils.computeDigest("New-pass22"), upkeep.passwords.get(anna));
    }

    @Test
    public void fingerprintSwitchTurnsOnAfterTwoTouches() throws Exception {
        ShadowFingerprintManager sensor = Shadow.extract(app.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        shadowOf(app).grantPermissions("android.permission.USE_FINGERPRINT");
        startConsole();
        CheckBoxPreference fingerprint = openSettings().findPreference("fingerprint");
        assertEquals(anna.username, fingerprint.getSummary().toString());
        assertFalse(fingerprint.isChecked());

        fingerprint.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(fingerprint.isChecked());
        sensor.authenticationFails();
        assertTrue(dialog.isShowing());
        sensor.authenticationSucceeds();
        assertEquals(1, app.getSharedPreferences("loginCredentials", 0).getInt("fingerprint" + anna.username, 0));
        assertTrue(fingerprint.isChecked());
        // The second touch confirms and closes the dialog.
        sensor.authenticationSucceeds();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void keepAliveTakesThePeriodAndTicketCountFromTheReply() throws Exception {
        upkeep.keepAliveTimer = 250;
        upkeep.tickets.put(anna, 4);
        startConsole();
        // The login data asks for 60 s; the replies' 250 ms period brings more keep-alives at once.
        await(() -> count(KEEP_ALIVE) >= 4);
        RecyclerView menu = console.findViewById(R.id.rvMenu);
        await(() -> menu.findViewHolderForAdapterPosition(3) != null
                && "4".equals(((TextView) menu.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.tvBadgeCount)).getText().toString()));
    }

    @Test
    public void logRequestUploadsTheLogFiles() throws Exception {
        Logger.init(app);
        Logger.info("[UpkeepTest] marker line");
        File logs = new File(app.getExternalFilesDir(""), "Logs");
        String id = upkeep.requestLog(anna);
        startConsole();
        await(() -> !upkeep.logFiles.isEmpty());

        ConsoleApi.LogFile sent = upkeep.logFiles.get(0);
        File file = new File(logs, sent.name());
        assertEquals(id, sent.logRequestId());
        assertEquals(logs.listFiles().length, sent.fileCount());
        String text = new String(sent.content(), "UTF-8");
        assertTrue(text.contains("[UpkeepTest] marker line"));
        assertTrue(new String(Files.readAllBytes(file.toPath()), "UTF-8").startsWith(text));
        // The request is answered once.
        Thread.sleep(300);
        assertEquals(1, count("0x00000400"));
    }

    @Test
    public void logBrowserOpensTheLogsFolderAndBackLeavesIt() throws Exception {
        Logger.init(app);
        Logger.info("[UpkeepTest] browse");
        File logs = new File(app.getExternalFilesDir(""), "Logs");
        assertTrue(new File(logs, "archive").mkdir());
        shadowOf(app).grantPermissions("android.permission.READ_MEDIA_IMAGES");
        startConsole().selectMenuItem(8);
        shadowOf(Looper.getMainLooper()).idle();
        FileBrowserFragment browser = (FileBrowserFragment) console.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertEquals(logs.getPath(), browser.getCurrentPath());
        RecyclerView list = console.findViewById(R.id.fileBrowserList);
        shadowOf(Looper.getMainLooper()).idle();
        // Folders come first, then the log files.
        assertEquals(logs.listFiles().length, list.getChildCount());
        assertEquals("archive", ((TextView) list.getChildAt(0).findViewById(R.id.fileName)).getText().toString());

        list.getChildAt(0).performClick();
        assertEquals(new File(logs, "archive").getPath(), browser.getCurrentPath());
        console.onBackPressed();
        assertEquals(logs.getPath(), browser.getCurrentPath());
        console.onBackPressed();
        assertNull(console.getSupportFragmentManager().findFragmentById(android.R.id.content));
    }

    @Test
    public void keepAliveErrorShowsTheWarningAndOkLogsOut() throws Exception {
        upkeep.keepAliveTimer = 250;
        startConsole();
        await(() -> count(KEEP_ALIVE) >= 2);
        api.sessions.remove(loginKey);
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(console.getString(R.string.internet_warning_details), ((TextView) warning.findViewById(android.R.id.message)).getText().toString());
        int sent = count(KEEP_ALIVE);
        Thread.sleep(600);
        assertEquals(sent, count(KEEP_ALIVE));

        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent login = shadowOf(console).getNextStartedActivity();
        assertEquals(Login.class.getName(), login.getComponent().getClassName());
    }

    @Test
    public void pushCommandsPollRequestsKeepAliveAndComputers() throws Exception {
        startConsole();
        await(() -> waitingPolls() > 0 && count(LIST) >= 1 && count(KEEP_ALIVE) >= 1 && count("0x00000102") >= 1);
        String[][] commands = {{ConsoleApi.CMD_REQUESTS, LIST}, {ConsoleApi.CMD_KEEP_ALIVE, KEEP_ALIVE}, {ConsoleApi.CMD_COMPUTERS, "0x00000102"}};
        for (String[] command : commands) {
            int before = count(command[1]);
            upkeep.publish(anna, command[0]);
            await(() -> count(command[1]) > before);
        }
    }

    @Test
    public void theServersRequestsPeriodStaysAfterAPushCommandAndAResume() throws Exception {
        requests.listTimer = 250;
        startConsole();
        await(() -> waitingPolls() > 0 && count(LIST) >= 2);
        upkeep.publish(anna, ConsoleApi.CMD_REQUESTS);
        int pushed = count(LIST);
        await(() -> count(LIST) >= pushed + 4);
        controller.pause().resume();
        int resumed = count(LIST);
        await(() -> count(LIST) >= resumed + 4);
    }

    @Test
    public void backgroundServiceNotifiesRequestsAndRejectsFromTheNotification() throws Exception {
        startConsole().selectMenuItem(7);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(loginKey, started.getStringExtra("loginkey"));
        controller.pause();
        RequestsApi.Request r = waiting("Yara");

        ServiceController<ConsoleService> service = Robolectric.buildService(ConsoleService.class, started).create().startCommand(0, 1);
        Notification running = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals(app.getString(R.string.run_background), running.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        NotificationManager manager = app.getSystemService(NotificationManager.class);
        await(() -> shadowOf(manager).getNotification(ConsoleService.requestNotificationId) != null);
        Notification request = shadowOf(manager).getNotification(ConsoleService.requestNotificationId);
        assertEquals(app.getString(R.string.one_pending_requests), request.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue(Arrays.toString(request.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES)).contains("yara@example.com"));
        assertEquals(1, request.actions.length);
        assertEquals(app.getString(R.string.reject), request.actions[0].title.toString());

        request.actions[0].actionIntent.send();
        await(() -> requests.requests.get(r.id) == null);
        assertEquals(String.valueOf(r.id), lastCall("0x00000041").get("id"));
        assertNull(shadowOf(manager).getNotification(ConsoleService.requestNotificationId));

        // Back in front, the console stops the service.
        controller.resume();
        assertEquals(ConsoleService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
    }

    @Test
    public void viewInTheRequestNotificationOpensTheRequestsListWithBoth() throws Exception {
        // A list polled while hidden announces its requests with a sound.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        startConsole().selectMenuItem(7);
        controller.pause();
        waiting("Yara");
        waiting("Zoe");
        ServiceController<ConsoleService> service = Robolectric.buildService(ConsoleService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        await(() -> shadowOf(manager).getNotification(ConsoleService.requestNotificationId) != null);
        shadowOf(manager).getNotification(ConsoleService.requestNotificationId).actions[0].actionIntent.send();
        Intent view = shadowOf(app).getNextStartedActivity();
        service.destroy();

        // The console on top takes the intent; a console the intent starts opens the list too.
        controller.newIntent(new Intent(view)).resume();
        RecyclerView list = console.findViewById(R.id.rvRequests);
        await(() -> list.getChildCount() == 2);
        console.selectMenuItem(0);
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(console.getSupportFragmentManager().findFragmentById(R.id.flContent) instanceof app.adddevice.MyPcsFragment);
        console.stopTasks();
        controller = Robolectric.buildActivity(Console.class, view).setup();
        console = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView started = console.findViewById(R.id.rvRequests);
        await(() -> started.getChildCount() == 2);
        assertTrue(((MenuAdapter) ((RecyclerView) console.findViewById(R.id.rvMenu)).getAdapter()).getItem(2).selected);
    }

    @Test
    public void severalRequestsGiveTheSummaryAndNoneRemovesIt() throws Exception {
        RequestsApi.Request first = waiting("Yara");
        RequestsApi.Request second = waiting("Zoe");
        Intent intent = new Intent(app, ConsoleService.class).putExtra("username", anna.username).putExtra("loginkey", loginKey);
        ServiceController<ConsoleService> service = Robolectric.buildService(ConsoleService.class, intent).create().startCommand(0, 1);
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        await(() -> shadowOf(manager).getNotification(ConsoleService.requestNotificationId) != null);
        Notification request = shadowOf(manager).getNotification(ConsoleService.requestNotificationId);
        assertEquals(app.getString(R.string.multiple_pending_requests), request.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(1, request.actions.length);
        assertEquals(app.getString(R.string.view_pending_requests), request.actions[0].title.toString());

        requests.requests.remove(first.id);
        requests.requests.remove(second.id);
        service.get().requestsTask.run();
        assertNull(shadowOf(manager).getNotification(ConsoleService.requestNotificationId));
        service.destroy();
    }

    @Test
    public void serviceStopsItselfWhenTheSessionHasEnded() throws Exception {
        api.sessions.remove(loginKey);
        Intent intent = new Intent(app, ConsoleService.class).putExtra("username", anna.username).putExtra("loginkey", loginKey);
        ServiceController<ConsoleService> service = Robolectric.buildService(ConsoleService.class, intent).create().startCommand(0, 1);
        await(() -> shadowOf(service.get()).isStoppedBySelf());
        assertNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(ConsoleService.requestNotificationId));
        service.destroy();
    }

    @Test
    public void aComputerComingOnlineShowsAtOnce() throws Exception {
        ComputersApi computers = ComputersApi.of(api);
        ComputersApi.Computer old = computers.computer(computers.root(anna.account), "Old PC", false, 0);
        startConsole();
        TextView online = console.findViewById(R.id.tvOnlineDevicesCount);
        await(() -> waitingPolls() > 0 && "3 / 6".equals(online.getText().toString()));
        // The computers poll comes every 30 s: only the push brings the change sooner.
        computers.online(old);
        await(() -> "4 / 6".equals(online.getText().toString()));
    }

    /** Records the pages web views load: the SSO logout's web view is in no layout. */
    @Implements(WebView.class)
    public static class LoadedPages extends ShadowWebView {
        static final List<String> urls = new ArrayList<>();

        @Implementation
        @Override
        protected void loadUrl(String url) {
            super.loadUrl(url);
            urls.add(url);
        }
    }

    @Test
    @Config(shadows = LoadedPages.class)
    public void ssoAccountLogsOutThroughItsSignOutPage() throws Exception {
        anna.account.ssoLogoutUrl = "http://127.0.0.1:" + api.port() + "/sso/signout";
        startConsole().selectMenuItem(10);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        await(() -> shadowOf(console).peekNextStartedActivity() != null);
        assertEquals(Login.class.getName(), shadowOf(console).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Arrays.asList(anna.account.ssoLogoutUrl), LoadedPages.urls);
    }

    @Test
    public void anEndedSessionLogsOutAtOnceOrAfterTheWarningAsTheAccountSays() throws Exception {
        for (boolean silent : new boolean[]{true, false}) {
            anna.account.silentLogout = silent;
            startConsole().selectMenuItem(10);
            AlertDialog logout = (AlertDialog) ShadowDialog.getLatestDialog();
            // Only the logout meets the ended session: the timers stop, and it goes with a key
            // the server no longer knows.
            console.stopTasks();
            Console.loginPrefs.edit().putString("loginkey", "ended").commit();
            logout.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
            if (!silent) {
                await(() -> ShadowDialog.getLatestDialog() != logout && ShadowDialog.getLatestDialog().isShowing());
                // Back leaves the warning up: only OK goes on with the logout.
                ShadowDialog.getLatestDialog().onBackPressed();
                assertTrue(ShadowDialog.getLatestDialog().isShowing());
                ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            }
            await(() -> shadowOf(console).peekNextStartedActivity() != null);
            assertEquals(Login.class.getName(), shadowOf(console).getNextStartedActivity().getComponent().getClassName());
            assertEquals(silent, ShadowDialog.getLatestDialog() == logout);
            signIn("");
        }
    }

    @Test
    public void logoutEndsTheSessionAndReturnsToLogin() throws Exception {
        for (boolean quit : new boolean[]{false, true}) {
            signIn("");
            String key = loginKey;
            startConsole();
            if (quit) {
                console.selectMenuItem(10);
            } else {
                // Back on the computers list at its root asks too.
                console.onBackPressed();
            }
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            dialog.getButton(quit ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_NEUTRAL).performClick();
            await(() -> shadowOf(console).peekNextStartedActivity() != null);
            Intent login = shadowOf(console).getNextStartedActivity();
            assertEquals(Login.class.getName(), login.getComponent().getClassName());
            assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
            assertEquals(quit, login.getBooleanExtra("EXIT", false));
            assertEquals(key, lastCall("0x00000002").get("loginkey"));
            assertFalse(api.sessions.containsKey(key));
        }
    }
}
