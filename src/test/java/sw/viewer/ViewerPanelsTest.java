package sw.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sw.viewer.ViewerSessions.await;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.britedor.mspa.console.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;

import app.transfer.adapter.NetworkInfoAdapter;
import app.ui.viewer.PositionButtonsFragment;
import app.ui.viewer.TutorialFragment;
import app.util.XmlProcessor;
import app.viewer.ui.ActionsBottomSheet;
import stubs.remote.RemoteComputer;
import stubs.webapi.DetailsApi;
import stubs.webapi.RequestsApi;
import sw.viewer.connection.Protocol;

/** The session's panels (actions sheet pages, chat, details, dashboard, voice) against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class ViewerPanelsTest {
    private ViewerSessions sessions;
    private RemoteComputer remote;
    private Viewer viewer;

    @Before
    public void start() throws Exception {
        sessions = new ViewerSessions();
        remote = sessions.remote;
    }

    @After
    public void stop() throws Exception {
        sessions.stop();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void connect() throws Exception {
        shown(sessions.connect());
    }

    private void shown(Viewer opened) throws InterruptedException {
        viewer = opened;
        await(() -> viewer.framesShown > 0);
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

    @Test
    public void powerCommandsReachTheRemoteComputerAndItsBusyStateLocksThem() throws Exception {
        connect();
        ActionsBottomSheet sheet = actions();
        assertEquals("Power", ((TextView) page(sheet).findViewById(R.id.btnFiles)).getText().toString());
        page(sheet).findViewById(R.id.btnFiles).performClick();
        page(sheet).findViewById(R.id.restartButton).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> remote.commands.contains("restart"));

        sheet = actions();
        page(sheet).findViewById(R.id.btnFiles).performClick();
        page(sheet).findViewById(R.id.restartAutologonButton).performClick();
        await(() -> remote.commands.contains("restartAutologon:"));
        sheet = actions();
        page(sheet).findViewById(R.id.btnFiles).performClick();
        page(sheet).findViewById(R.id.restartSafeModeAutologonButton).performClick();
        await(() -> remote.commands.contains("restartSafeModeAutologon:"));

        // The remote computer reports a command still running: the page opens with the commands off.
        remote.send(Protocol.COMMAND_STATUS, RemoteComputer.ints(Protocol.COMMAND_RESTART, 1));
        await(() -> viewer.connection.remoteControl.busy);
        sheet = actions();
        page(sheet).findViewById(R.id.btnFiles).performClick();
        View commands = page(sheet);
        assertFalse(commands.findViewById(R.id.restartButton).isEnabled());
        assertFalse(commands.findViewById(R.id.restartSafeModeAutologonButton).isEnabled());
        assertTrue(commands.findViewById(R.id.shutdownButton).isEnabled());
    }

    @Test
    public void withoutAutologonTheRestartsAskForAnAccountAndLogItOn() throws Exception {
        remote.autologon = false;
        connect();
        for (int button : new int[]{R.id.restartAutologonButton, R.id.restartSafeModeAutologonButton}) {
            ActionsBottomSheet sheet = actions();
            sheet.showPage(2);
            page(sheet).findViewById(button).performClick();
            idle();
            View form = viewer.credentialsView.getView();
            ((EditText) form.findViewById(R.id.USERNAME_FIELD)).setText("frontdesk");
            ((EditText) form.findViewById(R.id.PASSWORD_FIELD)).setText("Desk-123");
            form.findViewById(R.id.CREDENTIALS_SUBMIT_BUTTON).performClick();
            await(() -> remote.commands.size() == (button == R.id.restartAutologonButton ? 1 : 2));
        }
        assertEquals(List.of("restartAutologon:frontdesk", "restartSafeModeAutologon:frontdesk"), remote.commands);
    }

    @Test
    public void aReadOnlySessionWithoutControlLocksItsSwitches() throws Exception {
        remote.control = false;
        remote.readOnly = true;
        remote.restartShutdownDisabled = true;
        connect();
        View controls = page(actions());
        assertFalse(controls.findViewById(R.id.lySwitchRemView).isEnabled());
        assertFalse(controls.findViewById(R.id.lyViewerOnly).isEnabled());
        assertFalse(controls.findViewById(R.id.swiPriMode).isEnabled());
        assertTrue(viewer.connection.remoteControl.restartShutdownDisabled);
        assertFalse(viewer.connection.remoteControl.blankScreenDisabled);
    }

    @Test
    public void theClipboardPageSendsTypesAndFetchesText() throws Exception {
        connect();
        ClipboardManager clipboard = viewer.getSystemService(ClipboardManager.class);
        clipboard.setPrimaryClip(ClipData.newPlainText("local", "hello"));
        ActionsBottomSheet sheet = actions();
        assertEquals("Clipboard", ((TextView) page(sheet).findViewById(R.id.btnInfo)).getText().toString());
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
        // in the screen's colours, rows from the bottom: a stripe atop monitor 1, the background on monitor 2 (the
        // preview shown is the mirror of this bitmap, which Robolectric's bitmaps draw blank)
        Bitmap first = shadowOf(viewer.connection.monitorInfo.monitors.get(0).preview).getCreatedFromBitmap();
        Bitmap second = shadowOf(viewer.connection.monitorInfo.monitors.get(1).preview).getCreatedFromBitmap();
        assertEquals(Integer.toHexString(remote.screen.pixel(0, 0)), Integer.toHexString(first.getPixel(0, 49)));
        assertEquals(Integer.toHexString(remote.screen.pixel(160, 12)), Integer.toHexString(second.getPixel(0, 46)));
        RecyclerView monitors = page(sheet).findViewById(R.id.monitorList);
        tap(monitors, 0);
        await(() -> remote.screen.resolutionIndex == 1);
    }

    @Test
    public void eachColourDepthShowsTheRemoteScreenInItsColours() throws Exception {
        connect();
        // a stripe (0x80A0C0) and the background (0x2060A0) in grey, 256 colours, high colour and true colour
        int[][] expected = {{0xFF9A9A9A, 0xFF545454}, {0xFF91B6FF, 0xFF246DAA}, {0xFF83A1C5, 0xFF2061A4}, {0xFF80A0C0, 0xFF2060A0}};
        for (int row = 0; row < expected.length; row++) {
            ActionsBottomSheet sheet = actions();
            sheet.showPage(8);
            tap(page(sheet).findViewById(R.id.colorSpaceList), row);
            int[] colours = expected[row];
            await(() -> viewer.remoteDesktopFragment.imageView.copyBitmap().getPixel(0, 0) == colours[0]
                    && viewer.remoteDesktopFragment.imageView.copyBitmap().getPixel(0, 15) == colours[1]);
        }
    }

    @Test
    public void anAudioOutputIsChosenAndVoiceGoesOutAndComesBack() throws Exception {
        connect();
        await(() -> viewer.connection.audioDevices.endpoints.endpoints.size() == 2);
        ActionsBottomSheet sheet = actions();
        assertEquals("Audio devices", ((TextView) page(sheet).findViewById(R.id.btnChat)).getText().toString());
        page(sheet).findViewById(R.id.btnChat).performClick();
        RecyclerView outputs = page(sheet).findViewById(R.id.audioDeviceList);
        assertEquals("Headphones (USB Audio)", rowText(outputs, 1));

        // The choice asks for the microphone, then starts voice: its frames go out, the remote side's are played.
        short[] tone = new short[960];
        for (int i = 0; i < tone.length; i++) {
            tone[i] = (short) (8000 * Math.sin(i * 2 * Math.PI / 48));
        }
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
            ShadowActivity.PermissionsRequest asked = shadowOf(viewer).getLastRequestedPermission();
            assertEquals(Manifest.permission.RECORD_AUDIO, asked.requestedPermissions[0]);
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
            viewer.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
            await(() -> remote.panels.activeOutput == 1 && viewer.connection.audioDevices.endpoints.endpoints.get(1).active);
            await(() -> !played.isEmpty());
        } finally {
            ShadowAudioTrack.removeAudioDataListener(player);
            ShadowAudioRecord.clearSource();
        }
        assertEquals(960, remote.panels.voice.get(0).length);
        assertTrue(Arrays.asList(viewer.getPackageManager().getPackageInfo(viewer.getPackageName(), PackageManager.GET_PERMISSIONS)
                .requestedPermissions).contains(Manifest.permission.RECORD_AUDIO));
        ByteBuffer heard = ByteBuffer.wrap(played.get(0)).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(1920, heard.remaining());
        for (int i = 0; i < tone.length; i++) {
            assertEquals(tone[i], heard.getShort(), Math.abs(tone[i]) / 16.0 + 4);
        }
    }

    @Test
    public void aRefusedMicrophoneStartsVoiceWithoutIt() throws Exception {
        connect();
        await(() -> viewer.connection.audioDevices.endpoints.endpoints.size() == 2);
        ActionsBottomSheet sheet = actions();
        page(sheet).findViewById(R.id.btnChat).performClick();
        tap(page(sheet).findViewById(R.id.audioDeviceList), 1);
        ShadowActivity.PermissionsRequest asked = shadowOf(viewer).getLastRequestedPermission();
        List<byte[]> played = new CopyOnWriteArrayList<>();
        ShadowAudioTrack.OnAudioDataWrittenListener player = (track, data, format) -> played.add(data);
        ShadowAudioTrack.addAudioDataListener(player);
        try {
            viewer.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
            remote.send(Protocol.VOICE, new byte[960]);
            await(() -> !played.isEmpty());
        } finally {
            ShadowAudioTrack.removeAudioDataListener(player);
        }
        assertTrue(remote.panels.voice.isEmpty());
    }

    @Test
    public void chatSendsMessagesAndTypingAndShowsTheRemoteSide() throws Exception {
        RequestsApi requests = RequestsApi.of(sessions.api);
        shown(sessions.accept(requests.join(requests.createPin(sessions.anna, "GLOBAL", "", "Zoe Park", "", "", "").pin, "FRONT-DESK", "ACME")));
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
        assertEquals("Zoe Park", ((TextView) list.getLayoutManager().findViewByPosition(1).findViewById(R.id.chatMessageName)).getText().toString());
        LinearLayout peer = (LinearLayout) list.getLayoutManager().findViewByPosition(2);
        assertEquals("Ben Cole", ((TextView) peer.findViewById(R.id.chatMessageName)).getText().toString());
        assertEquals("I joined", ((TextView) peer.findViewById(R.id.chatMessageText)).getText().toString());
    }

    @Test
    public void sessionDetailsArePrefilledAndSavedToTheWebApi() throws Exception {
        RequestsApi requests = RequestsApi.of(sessions.api);
        RequestsApi.Request r = requests.join(requests.createPin(sessions.anna, "GLOBAL", "", "Zoe Park", "zoe@example.com", "", "Printer is offline").pin, "FRONT-DESK", "ACME");
        shown(sessions.accept(r));
        viewer.showDetailsPage();
        idle();
        assertEquals("Zoe Park", ((EditText) viewer.findViewById(R.id.customer_name)).getText().toString());
        assertEquals("Printer is offline", ((EditText) viewer.findViewById(R.id.problem_description)).getText().toString());

        // A bad e-mail address keeps the form here.
        EditText email = viewer.findViewById(R.id.customer_email);
        email.setText("zoe@");
        viewer.findViewById(R.id.details_save_button).performClick();
        assertEquals(viewer.getString(R.string.error_invalid_email), email.getError().toString());
        assertNull(DetailsApi.of(sessions.api).details.get(String.valueOf(r.id)));

        email.setText("zoe@example.com");
        ((EditText) viewer.findViewById(R.id.notes)).setText("Replaced the toner");
        viewer.findViewById(R.id.details_save_button).performClick();
        await(() -> viewer.detailsFragment.isSaved());
        assertEquals("Replaced the toner", DetailsApi.of(sessions.api).details.get(String.valueOf(r.id)).get("notes"));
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
        RecyclerView network = viewer.findViewById(R.id.networkAdapterList);
        await(() -> network.getAdapter().getItemCount() == 2);
        assertEquals(View.VISIBLE, network.getVisibility());
        for (int i = 0; i < 2; i++) {
            network.scrollToPosition(i);
            idle();
            assertEquals(remote.panels.networkAdapters.get(i).name(),
                    ((TextView) network.getLayoutManager().findViewByPosition(i).findViewById(R.id.adapterName)).getText().toString());
        }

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

    private String chatItem() {
        idle();
        return viewer.toolbar.getMenu().findItem(R.id.menuChat).getTitle().toString();
    }

    @Test
    public void theChatKeepsItsUnreadCountUntilItIsOpened() throws Exception {
        connect();
        remote.panels.say("", "Are you there?");
        await(() -> chatItem().equals("Chat (1)"));
        viewer.showDetailsPage();
        viewer.showDefaultFragment();
        assertEquals("Chat (1)", chatItem());
        viewer.showChatPage();
        assertEquals("Chat", chatItem());
    }

    @Test
    public void helpOpenedAgainStartsAtItsFirstStepAndNoPanelPilesUp() throws Exception {
        connect();
        viewer.showHelpPage();
        viewer.findViewById(R.id.nextButton).performClick();
        viewer.openSettings();
        viewer.openSettings();
        viewer.showHelpPage();
        idle();
        assertEquals(viewer.getString(R.string.tutorialTitle0), ((TextView) viewer.findViewById(R.id.tutorialTitle)).getText().toString());
        assertEquals(2, viewer.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof TutorialFragment || f instanceof PositionButtonsFragment).count());
    }

    @Test
    public void switchesShowTheStoredKeyboardChoiceAndTheWebApisReportEmailFlag() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                "com.google.android.inputmethod.latin/.LatinIME");
        RuntimeEnvironment.getApplication().getSharedPreferences("viewer", 0).edit().putBoolean("predictiveKeyboard", true).commit();
        connect();
        viewer.showSettingsFragment();
        idle();
        DialogFragment settings = (DialogFragment) viewer.getSupportFragmentManager().findFragmentByTag("settings");
        assertTrue(((CompoundButton) page(settings).findViewById(R.id.keyboardSwitch)).isChecked());
        // The stand-in web API sends allow_session_report_email 0: no report e-mail.
        viewer.showDetailsPage();
        idle();
        assertEquals(View.GONE, viewer.findViewById(R.id.report_email_switch).getVisibility());
    }

    @Test
    public void theLoginPromptsEyeShowsAndHidesThePassword() throws Exception {
        connect();
        remote.credentials.showLoginPrompt(Protocol.LOGIN_PROMPT_PASSWORD);
        await(() -> viewer.reconnectView.isVisible() && viewer.reconnectView.flipper.getDisplayedChild() == 1);
        View form = viewer.reconnectView.getView();
        EditText password = form.findViewById(R.id.PASSWORD_FIELD);
        form.findViewById(R.id.TOGGLE_VISIBILITY_BUTTON).performClick();
        assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType() & InputType.TYPE_MASK_VARIATION);
        form.findViewById(R.id.TOGGLE_VISIBILITY_BUTTON).performClick();
        assertEquals(InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType() & InputType.TYPE_MASK_VARIATION);
    }
}
