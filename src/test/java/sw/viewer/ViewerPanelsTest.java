package sw.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.britedor.mspa.console.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;

import app.transfer.adapter.NetworkInfoAdapter;
import app.util.MessageParser;
import app.util.XmlProcessor;
import app.viewer.ui.ActionsBottomSheet;
import config.ServerConfig;
import stubs.remote.RemoteComputer;
import stubs.webapi.ComputersApi;
import stubs.webapi.DetailsApi;
import stubs.webapi.RequestsApi;
import stubs.webapi.SessionApi;
import stubs.webapi.WebApiServer;
import sw.viewer.connection.Protocol;

/** The session's panels (actions sheet pages, chat, details, dashboard, voice) against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class ViewerPanelsTest {
    private WebApiServer api;
    private RemoteComputer remote;
    private WebApiServer.Tech anna;
    private WebApiServer.Session login;
    private Viewer viewer;

    @Before
    public void start() throws Exception {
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

    @After
    public void stop() throws Exception {
        if (viewer != null && viewer.connection != null) {
            viewer.connection.close();
        }
        System.clearProperty(ServerConfig.SERVER_PROPERTY);
        remote.stop();
        api.stop();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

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

    /** Connect on an online computer (0x10D), then the Viewer as PcDetails starts it. */
    private void connect() throws Exception {
        ComputersApi computers = ComputersApi.of(api);
        ComputersApi.Computer pc = computers.computer(computers.root(anna.account), "DESK-01", true, System.currentTimeMillis() / 1000);
        String reply = post("0x0000010D", "server_uniqueid", pc.uid);
        open(new Intent(RuntimeEnvironment.getApplication(), Viewer.class)
                .putExtra("requestid", MessageParser.getValue(reply, "id"))
                .putExtra("requestkey", MessageParser.getValue(reply, "requestkey"))
                .putExtra("ServerID", MessageParser.getValue(reply, "serverid"))
                .putExtra("server_uid", pc.uid));
    }

    private void open(Intent intent) throws InterruptedException {
        viewer = Robolectric.buildActivity(Viewer.class, intent).setup().get();
        await(() -> viewer.active && viewer.framesShown > 0);
    }

    /** Opens the actions sheet on its controls page and returns it. */
    private ActionsBottomSheet actions() {
        viewer.remoteDesktopFragment.actionsView.performClick();
        idle();
        return (ActionsBottomSheet) viewer.getSupportFragmentManager().findFragmentByTag("actions");
    }

    /** The sheet's content; after a page change, the page shown. */
    private static View page(DialogFragment sheet) {
        idle();
        return sheet.getDialog().findViewById(android.R.id.content);
    }

    private static void tap(RecyclerView list, int position) {
        View row = list.getLayoutManager().findViewByPosition(position);
        float x = row.getX() + row.getWidth() / 2f, y = row.getY() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private static String rowText(RecyclerView list, int position) {
        return ((TextView) list.getLayoutManager().findViewByPosition(position)).getText().toString();
    }

    private static byte[] ints(int... values) {
        ByteBuffer out = ByteBuffer.allocate(values.length * 4).order(ByteOrder.LITTLE_ENDIAN);
        for (int v : values) {
            out.putInt(v);
        }
        return out.array();
    }

    @Test
    public void powerCommandsReachTheRemoteComputerAndItsBusyStateLocksThem() throws Exception {
        connect();
        ActionsBottomSheet sheet = actions();
        page(sheet).findViewById(R.id.btnFiles).performClick();
        page(sheet).findViewById(R.id.restartButton).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> remote.commands.contains("restart"));

        sheet = actions();
        page(sheet).findViewById(R.id.btnFiles).performClick();
        page(sheet).findViewById(R.id.restartAutologonButton).performClick();
        await(() -> remote.commands.contains("restartAutologon:"));

        // The remote computer reports a command still running: the page opens with the commands off.
        remote.send(Protocol.COMMAND_STATUS, ints(Protocol.COMMAND_RESTART, 1));
        await(() -> viewer.connection.remoteControl.busy);
        sheet = actions();
        page(sheet).findViewById(R.id.btnFiles).performClick();
        View commands = page(sheet);
        assertFalse(commands.findViewById(R.id.restartButton).isEnabled());
        assertFalse(commands.findViewById(R.id.restartSafeModeAutologonButton).isEnabled());
        assertTrue(commands.findViewById(R.id.shutdownButton).isEnabled());
    }

    @Test
    public void theClipboardPageSendsTypesAndFetchesText() throws Exception {
        connect();
        ClipboardManager clipboard = viewer.getSystemService(ClipboardManager.class);
        clipboard.setPrimaryClip(ClipData.newPlainText("local", "hello"));
        ActionsBottomSheet sheet = actions();
        page(sheet).findViewById(R.id.btnInfo).performClick();
        page(sheet).findViewById(R.id.btnToRemote).performClick();
        await(() -> remote.clipboard.equals("hello"));

        sheet = actions();
        page(sheet).findViewById(R.id.btnInfo).performClick();
        page(sheet).findViewById(R.id.btnInsertNoFormat).performClick();
        await(() -> remote.typed.toString().equals("hello"));

        remote.clipboard = "from the remote side";
        sheet = actions();
        page(sheet).findViewById(R.id.btnInfo).performClick();
        page(sheet).findViewById(R.id.btnFromRemote).performClick();
        await(() -> "from the remote side".contentEquals(clipboard.getPrimaryClip().getItemAt(0).getText()));

        // 50 characters or more are not offered for typing.
        clipboard.setPrimaryClip(ClipData.newPlainText("local", "x".repeat(50)));
        sheet = actions();
        page(sheet).findViewById(R.id.btnInfo).performClick();
        assertEquals(View.GONE, page(sheet).findViewById(R.id.lyInsertNoFormat).getVisibility());
    }

    @Test
    public void displayPagesChooseTheShownMonitorWithPreviews() throws Exception {
        connect();
        ActionsBottomSheet sheet = actions();
        page(sheet).findViewById(R.id.btnSettings).performClick();
        page(sheet).findViewById(R.id.resolutionButton).performClick();
        RecyclerView resolutions = page(sheet).findViewById(R.id.resolutionList);
        assertEquals("Whole desktop", rowText(resolutions, 0));
        assertTrue(resolutions.getLayoutManager().findViewByPosition(0).isSelected());
        assertEquals("Monitor 2", rowText(resolutions, 2));
        tap(resolutions, 2);
        await(() -> remote.screen.resolutionIndex == 2);
        assertEquals(2, viewer.connection.rdProcessor.resolutionIndex);

        sheet = actions();
        page(sheet).findViewById(R.id.btnSettings).performClick();
        page(sheet).findViewById(R.id.monitorsButton).performClick();
        await(() -> viewer.connection.monitorInfo.monitors.stream().allMatch(m -> m.preview != null));
        assertEquals(40, viewer.connection.monitorInfo.monitors.get(0).preview.getWidth());
        RecyclerView monitors = page(sheet).findViewById(R.id.monitorList);
        tap(monitors, 0);
        await(() -> remote.screen.resolutionIndex == 1);
    }

    @Test
    public void anAudioOutputIsChosenAndVoiceGoesOutAndComesBack() throws Exception {
        connect();
        await(() -> viewer.connection.audioDevices.endpoints.endpoints.size() == 2);
        ActionsBottomSheet sheet = actions();
        page(sheet).findViewById(R.id.btnChat).performClick();
        RecyclerView outputs = page(sheet).findViewById(R.id.audioDeviceList);
        assertEquals("Headphones (USB Audio)", rowText(outputs, 1));

        // The choice starts voice: the microphone's frames go out, the remote side's are played.
        short[] tone = new short[960];
        for (int i = 0; i < tone.length; i++) {
            tone[i] = (short) (8000 * Math.sin(i * 2 * Math.PI / 48));
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
                SystemClock.sleep(20);
                System.arraycopy(tone, offset, buffer, offset, size);
                return size;
            }
        });
        List<byte[]> played = new CopyOnWriteArrayList<>();
        ShadowAudioTrack.OnAudioDataWrittenListener player = (track, data, format) -> played.add(data);
        ShadowAudioTrack.addAudioDataListener(player);
        try {
            tap(outputs, 1);
            await(() -> remote.panels.activeOutput == 1 && viewer.connection.audioDevices.endpoints.endpoints.get(1).active);
            await(() -> !played.isEmpty());
        } finally {
            ShadowAudioTrack.removeAudioDataListener(player);
            ShadowAudioRecord.clearSource();
        }
        assertEquals(960, remote.panels.voice.get(0).length);
        ByteBuffer heard = ByteBuffer.wrap(played.get(0)).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(1920, heard.remaining());
        for (int i = 0; i < tone.length; i++) {
            assertEquals(tone[i], heard.getShort(), Math.abs(tone[i]) / 16.0 + 4);
        }
    }

    @Test
    public void chatSendsMessagesAndTypingAndShowsTheRemoteSide() throws Exception {
        connect();
        viewer.showChatPage();
        idle();
        EditText input = viewer.findViewById(R.id.chat_input);
        input.setText("Hello Kim");
        await(() -> remote.panels.technicianTyping);
        viewer.findViewById(R.id.chat_send_button).performClick();
        await(() -> remote.panels.chat.contains("Hello Kim") && !remote.panels.technicianTyping);
        assertEquals("", input.getText().toString());

        remote.panels.typing(true);
        await(() -> viewer.findViewById(R.id.chat_typing_indicator).getVisibility() == View.VISIBLE);
        remote.panels.say("", "Thanks, it works");
        remote.panels.say("Ben Cole", "I joined");
        RecyclerView list = viewer.findViewById(R.id.chat_list);
        await(() -> list.getAdapter().getItemCount() == 3);
        idle();
        LinearLayout peer = (LinearLayout) list.getLayoutManager().findViewByPosition(2);
        assertEquals("Ben Cole", ((TextView) peer.findViewById(R.id.chatMessageName)).getText().toString());
        assertEquals("I joined", ((TextView) peer.findViewById(R.id.chatMessageText)).getText().toString());
    }

    @Test
    public void sessionDetailsArePrefilledAndSavedToTheWebApi() throws Exception {
        RequestsApi requests = RequestsApi.of(api);
        RequestsApi.Request r = requests.join(requests.createPin(anna, "GLOBAL", "", "Zoe Park", "zoe@example.com", "", "Printer is offline").pin, "FRONT-DESK", "ACME");
        String reply = post("0x00000042", "id", String.valueOf(r.id));
        open(new Intent(RuntimeEnvironment.getApplication(), Viewer.class)
                .putExtra("requestid", String.valueOf(r.id))
                .putExtra("requestkey", MessageParser.getValue(reply, "requestkey"))
                .putExtra("ServerID", MessageParser.getValue(reply, "serverid")));
        viewer.showDetailsPage();
        idle();
        assertEquals("Zoe Park", ((EditText) viewer.findViewById(R.id.customer_name)).getText().toString());
        assertEquals("Printer is offline", ((EditText) viewer.findViewById(R.id.problem_description)).getText().toString());

        // A bad e-mail address keeps the form here.
        EditText email = viewer.findViewById(R.id.customer_email);
        email.setText("zoe@");
        viewer.findViewById(R.id.details_save_button).performClick();
        assertEquals(viewer.getString(R.string.error_invalid_email), email.getError().toString());
        assertNull(DetailsApi.of(api).details.get(String.valueOf(r.id)));

        email.setText("zoe@example.com");
        ((EditText) viewer.findViewById(R.id.notes)).setText("Replaced the toner");
        viewer.findViewById(R.id.details_save_button).performClick();
        await(() -> viewer.detailsFragment.isSaved());
        assertEquals("Replaced the toner", DetailsApi.of(api).details.get(String.valueOf(r.id)).get("notes"));
        assertTrue(viewer.findViewById(R.id.details_save_button).isEnabled());
    }

    @Test
    public void theDashboardAndNetworkAdaptersShowWhatTheRemoteComputerTells() throws Exception {
        remote.panels.os = "Windows 10 Pro";
        connect();
        await(() -> viewer.cameraEnabled);
        viewer.showInfoTab();
        idle();
        RecyclerView list = viewer.findViewById(R.id.dashboard_list);
        assertEquals(6, list.getAdapter().getItemCount());
        View os = list.getLayoutManager().findViewByPosition(0);
        assertEquals("Windows 10 Pro", ((TextView) os.findViewById(R.id.dashboardValue)).getText().toString());

        NetworkInfoAdapter adapters = new NetworkInfoAdapter(viewer);
        adapters.setAdapters(XmlProcessor.parseSystemInfoNetworkAdapters("<systemInfoNetworkAdapters><adapter><name>Ethernet</name>"
                + "<mac>00-11-22-33-44-55</mac><dhcp>true</dhcp><ip>10.0.0.5</ip><ip>fe80::1</ip><gw></gw></adapter>"
                + "</systemInfoNetworkAdapters>").getAdapters());
        RecyclerView.ViewHolder row = adapters.onCreateViewHolder(list, 0);
        adapters.onBindViewHolder(row, 0);
        LinearLayout details = row.itemView.findViewById(R.id.adapterDetails);
        String[] expected = {viewer.getString(R.string.macAddress), "00-11-22-33-44-55", viewer.getString(R.string.dhcp), "ON",
                "IP #0", "10.0.0.5", "IP #1", "fe80::1"};
        assertEquals(expected.length, details.getChildCount());
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], ((TextView) details.getChildAt(i)).getText().toString());
        }
    }

    @Test
    public void sheetPagesPressKeysAndChooseColoursAndSessions() throws Exception {
        remote.panels.os = "Windows 10 Pro";
        connect();
        await(() -> viewer.cameraEnabled);
        ActionsBottomSheet sheet = actions();
        page(sheet).findViewById(R.id.btnSession).performClick();
        page(sheet).findViewById(R.id.windowsKeyButton).performClick();
        await(() -> remote.panels.keys.contains("91"));

        sheet = actions();
        sheet.showPage(5);
        page(sheet).findViewById(R.id.ctrlAltDelButton).performClick();
        await(() -> remote.panels.keys.contains("17+18+46"));

        sheet = actions();
        sheet.showPage(8);
        tap(page(sheet).findViewById(R.id.colorSpaceList), 0);
        await(() -> remote.panels.colorFormat == 4);

        sheet = actions();
        sheet.showPage(9);
        RecyclerView sessions = page(sheet).findViewById(R.id.sessionList);
        await(() -> sessions.getAdapter().getItemCount() == 2);
        idle();
        assertEquals("Console: kim (Active)", rowText(sessions, 0));
        assertTrue(sessions.getLayoutManager().findViewByPosition(0).isSelected());
        tap(sessions, 1);
        await(() -> remote.panels.currentSession.equals("2"));
    }
}
