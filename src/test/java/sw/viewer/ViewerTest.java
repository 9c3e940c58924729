package sw.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sw.viewer.ViewerSessions.await;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.Switch;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.Random;
import java.util.zip.CRC32;

import androidx.fragment.app.DialogFragment;

import org.britedor.mspa.console.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.remote.RemoteComputer;
import stubs.remote.RemoteScreen;
import stubs.webapi.RequestsApi;
import sw.viewer.connection.Connection;
import sw.viewer.connection.Protocol;
import sw.viewer.connection.structs.image.ImageDecoder;

/** The session screen against the stand-in web API and the stand-in remote computer. */
@RunWith(RobolectricTestRunner.class)
public class ViewerTest {
    private ViewerSessions sessions;
    private RemoteComputer remote;
    private Viewer viewer;

    @Before
    public void start() throws Exception {
        sessions = new ViewerSessions();
        remote = sessions.remote;
        Context c = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(c.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, "com.google.android.inputmethod.latin/.LatinIME");
    }

    @After
    public void stop() throws Exception {
        sessions.stop();
    }

    private void connect() throws Exception {
        shown(sessions.connect());
    }

    private void shown(Viewer opened) throws InterruptedException {
        viewer = opened;
        await(() -> viewer.framesShown > 0 && viewer.remoteDesktopFragment.imageView.zoomController != null);
    }

    private float[] onScreen(float x, float y) {
        float[] point = {x, y};
        viewer.remoteDesktopFragment.imageView.zoomController.getDisplayMatrix().mapPoints(point);
        return point;
    }

    private void touch(int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, n, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        viewer.remoteDesktopFragment.imageView.dispatchTouchEvent(event);
        event.recycle();
    }

    private View sheet(String tag) {
        return ((DialogFragment) viewer.getSupportFragmentManager().findFragmentByTag(tag)).getDialog().findViewById(android.R.id.content);
    }

    private int shownPixel(int x, int y) {
        Bitmap bitmap = viewer.remoteDesktopFragment.imageView.copyBitmap();
        return bitmap.getPixel(x, y);
    }

    @Test
    public void connectOpensTheSessionAndShowsTheRemoteScreen() throws Exception {
        connect();

        assertEquals(RemoteScreen.WIDTH + "x" + RemoteScreen.HEIGHT, viewer.remoteDesktopFragment.imageView.getImageSize());
        for (int[] p : new int[][]{{0, 0}, {100, 5}, {319, 199}, {50, 190}}) {
            assertEquals(Integer.toHexString(remote.screen.pixel(p[0], p[1])), Integer.toHexString(shownPixel(p[0], p[1])));
        }
        assertEquals("DESK-01", viewer.toolbar.getTitle().toString());
        assertEquals(1, remote.sessions);
        assertTrue(remote.clientParams.contains("<client_supports_quickdash>true</client_supports_quickdash>"));
        assertEquals(2, viewer.connection.monitorInfo.monitors.size());
        SharedPreferences crash = viewer.getSharedPreferences("crashCrusher", Context.MODE_PRIVATE);
        assertEquals(viewer.appConfig.requestId, crash.getString("sessionid", ""));
        assertEquals(viewer.getIntent().getStringExtra("ServerID"), crash.getString("serverid", ""));
        await(() -> viewer.remoteDesktopFragment.remoteMouseView.getVisibility() == View.VISIBLE);
    }

    @Test
    public void acceptOpensTheSessionOfTheRequest() throws Exception {
        RequestsApi requests = RequestsApi.of(sessions.api);
        RequestsApi.Request r = requests.join(requests.createPin(sessions.anna, "GLOBAL", "", "Zoe Park", "zoe@example.com", "", "Printer is offline").pin, "FRONT-DESK", "ACME");
        shown(sessions.accept(r));

        assertEquals(r.serverId, viewer.currentHost.hostKey);
        assertEquals("Zoe Park", viewer.serverResponse.customerName);
        assertEquals("Printer is offline", viewer.serverResponse.problemDescription);
        assertEquals("FRONT-DESK", viewer.hostName);
    }

    @Test
    public void aTapClicksWhereTappedAndTheRemoteCursorFollows() throws Exception {
        connect();
        float[] at = onScreen(100.5f, 50.5f);

        touch(MotionEvent.ACTION_DOWN, at[0], at[1]);
        touch(MotionEvent.ACTION_UP, at[0], at[1]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 50));

        await(() -> remote.screen.leftClicks.size() == 1);
        assertEquals(100, remote.screen.cursorX);
        assertEquals(50, remote.screen.cursorY);
        await(() -> shownPixel(100, 50) == RemoteScreen.LEFT_MARK);
        float[] cursor = onScreen(100, 50);
        await(() -> Math.abs(viewer.remoteDesktopFragment.remoteMouseView.getX() - cursor[0]) < 1
                && Math.abs(viewer.remoteDesktopFragment.remoteMouseView.getY() - cursor[1]) < 1);
    }

    @Test
    public void aTapOnTheSecondMonitorShownAloneClicksThere() throws Exception {
        connect();
        viewer.connection.remoteControl.setResolution(2);
        await(() -> viewer.remoteDesktopFragment.imageView.getImageSize().equals("160x200"));
        shadowOf(Looper.getMainLooper()).idle();
        float[] at = onScreen(30.5f, 40.5f);

        touch(MotionEvent.ACTION_DOWN, at[0], at[1]);
        touch(MotionEvent.ACTION_UP, at[0], at[1]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 50));

        await(() -> remote.screen.leftClicks.size() == 1);
        assertEquals(190, remote.screen.cursorX);
        assertEquals(40, remote.screen.cursorY);
        await(() -> shownPixel(30, 40) == RemoteScreen.LEFT_MARK);
    }

    @Test
    public void dragsWheelTwoFingerTapsAndTouchpadPanDriveThePointer() throws Exception {
        connect();
        float[] a = onScreen(40, 40), b = onScreen(60, 40), c = onScreen(80, 40);

        touch(MotionEvent.ACTION_DOWN, a[0], a[1]);
        touch(MotionEvent.ACTION_MOVE, b[0], b[1]);
        touch(MotionEvent.ACTION_MOVE, c[0], c[1]);
        touch(MotionEvent.ACTION_UP, c[0], c[1]);
        await(() -> remote.screen.leftClicks.size() == 1 && !remote.screen.trail.isEmpty());
        assertEquals(80, remote.screen.leftClicks.get(0).x);

        float[] p = onScreen(100, 150), q = onScreen(200, 150);
        touch(MotionEvent.ACTION_DOWN, p[0], p[1]);
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), p[0], p[1], q[0], q[1]);
        touch(MotionEvent.ACTION_MOVE, p[0], p[1] - 60, q[0], q[1] - 60);
        touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), p[0], p[1] - 60, q[0], q[1] - 60);
        touch(MotionEvent.ACTION_UP, p[0], p[1] - 60);
        await(() -> remote.screen.scroll == -20);

        touch(MotionEvent.ACTION_DOWN, p[0], p[1]);
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), p[0], p[1], q[0], q[1]);
        touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), p[0], p[1], q[0], q[1]);
        touch(MotionEvent.ACTION_UP, p[0], p[1]);
        await(() -> remote.screen.rightClicks.size() == 1);
        assertEquals(100, remote.screen.rightClicks.get(0).x);

        // Touchpad input: a drag moves the cursor two thirds of the finger's way and presses nothing.
        viewer.remoteDesktopFragment.setInputMethodEnabled(true);
        int startX = remote.screen.cursorX;
        float[] m = onScreen(160, 100);
        touch(MotionEvent.ACTION_DOWN, m[0], m[1]);
        touch(MotionEvent.ACTION_MOVE, m[0] + 30, m[1]);
        touch(MotionEvent.ACTION_UP, m[0] + 30, m[1]);
        await(() -> remote.screen.cursorX != startX);
        assertEquals(1, remote.screen.leftClicks.size());
    }

    @Test
    public void theControlsSheetBlanksTheRemoteScreenAndStopsTheSession() throws Exception {
        connect();
        viewer.remoteDesktopFragment.actionsView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Switch privacy = sheet("actions").findViewById(R.id.swiPriMode);

        privacy.setPressed(true);
        privacy.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        await(() -> remote.blanked);
        assertTrue(viewer.connection.privacy.isBlanked());
        assertTrue(viewer.getSupportFragmentManager().findFragmentByTag("actions") == null
                || !viewer.getSupportFragmentManager().findFragmentByTag("actions").isAdded());

        // Without session data (no dashboard naming the OS) the session button stops the session for good.
        viewer.hasSessionData = false;
        viewer.cameraEnabled = false;
        viewer.remoteDesktopFragment.actionsView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        sheet("actions").findViewById(R.id.btnSession).performClick();
        await(() -> remote.stopped && !viewer.active);
        assertEquals(viewer.getString(R.string.viewer_session_ended), viewer.toolbar.getSubtitle().toString());
    }

    @Test
    public void homeDisconnectsAndLeavesTheSessionScreen() throws Exception {
        connect();
        viewer.remoteDesktopFragment.actionsView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        sheet("actions").findViewById(R.id.btnHome).performClick();

        await(() -> !remote.connected);
        assertTrue(remote.received.contains(Protocol.DISCONNECT));
        assertFalse(remote.stopped);
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void settingsSetTheInputAndThePanelPosition() throws Exception {
        connect();
        viewer.showSettingsFragment();
        shadowOf(Looper.getMainLooper()).idle();
        View sheet = viewer.getSupportFragmentManager().findFragmentByTag("settings").getView();

        sheet.findViewById(R.id.inputMethodButton).performClick();
        assertTrue(viewer.remoteDesktopFragment.isCursorFollowingMouse());
        assertEquals(View.VISIBLE, viewer.remoteDesktopFragment.mouseView.getVisibility());

        sheet.findViewById(R.id.aboutButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(viewer.alertDialog.isShowing());
        assertEquals("Version 1.0", ((android.widget.TextView) viewer.alertDialog.findViewById(android.R.id.message)).getText().toString());
        viewer.alertDialog.dismiss();

        viewer.showSettingsFragment();
        shadowOf(Looper.getMainLooper()).idle();
        viewer.getSupportFragmentManager().findFragmentByTag("settings").getView().findViewById(R.id.settingsButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        viewer.findViewById(R.id.positionButton0).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(viewer).getInt("position", -1));
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) viewer.remoteDesktopFragment.actionsView.getLayoutParams();
        assertEquals(Gravity.TOP | Gravity.START, params.gravity);
        assertNotNull(viewer.getSupportFragmentManager().findFragmentByTag("settings"));
    }

    @Test
    public void theTutorialWalksThroughItsStepsAndCloses() throws Exception {
        connect();
        viewer.showHelpPage();
        View next = viewer.findViewById(R.id.nextButton);
        for (int i = 0; i < 3; i++) {
            next.performClick();
        }
        assertEquals(viewer.getString(R.string.tutorialTitle3), ((android.widget.TextView) viewer.findViewById(R.id.tutorialTitle)).getText().toString());
        assertEquals(View.VISIBLE, viewer.remoteDesktopFragment.mouseView.getVisibility());

        viewer.findViewById(R.id.closeButton).performClick();
        assertFalse(next.isShown());
        assertEquals(View.GONE, viewer.remoteDesktopFragment.mouseView.getVisibility());
    }

    @Test
    public void aWrongRequestKeyIsRefusedAndDamagedFramesAreDropped() throws Exception {
        connect();
        String id = viewer.appConfig.requestId;
        Connection wrong = new Connection(viewer);
        wrong.open(remote.host(), remote.port(), id, "not-the-key", viewer.currentHost.hostKey);
        await(() -> remote.refusal != null);
        assertFalse(wrong.connected);
        assertEquals(1, remote.sessions);

        ImageDecoder decoder = new ImageDecoder();
        decoder.decodePacket(frame(1, 0xFF0000FF, false));
        assertEquals(0xFF0000FF, decoder.pixels[0]);
        decoder.decodePacket(frame(3, 0xFF00FF00, false));
        assertEquals("out of sequence", 0xFF0000FF, decoder.pixels[0]);
        decoder.decodePacket(frame(2, 0xFF00FF00, true));
        assertEquals("bad payload checksum", 0xFF0000FF, decoder.pixels[0]);
        decoder.decodePacket(frame(3, 0xFF00FF00, false));
        assertEquals(0xFF00FF00, decoder.pixels[0]);
        // Frame 4 is lost: the image goes on from the frame after the next one.
        decoder.decodePacket(frame(5, 0xFFFF0000, false));
        decoder.decodePacket(frame(6, 0xFFFF0000, false));
        assertEquals(0xFFFF0000, decoder.pixels[0]);
    }

    @Test
    public void voiceFramesGoOutInTheOrderSentWhileTheLinkIsBusy() throws Exception {
        connect();
        byte[] clip = new byte[1 << 20];
        new Random(1).nextBytes(clip);
        viewer.connection.channel.send(Protocol.CLIPBOARD_TEXT, clip);
        for (byte i = 1; i <= 3; i++) {
            viewer.connection.channel.send(Protocol.VOICE, new byte[]{i}, true);
        }
        await(() -> remote.panels.voice.size() == 3);
        for (int i = 0; i < 3; i++) {
            assertEquals(i + 1, remote.panels.voice.get(i)[0]);
        }
    }

    // A 2x2 image of one colour, format 16 (B, G, R, X).
    private static byte[] frame(int sequence, int pixel, boolean damaged) {
        ByteBuffer packet = ByteBuffer.allocate(44 + 16).order(ByteOrder.LITTLE_ENDIAN);
        byte[] payload = new byte[16];
        for (int i = 0; i < 4; i++) {
            payload[4 * i] = (byte) pixel;
            payload[4 * i + 1] = (byte) (pixel >> 8);
            payload[4 * i + 2] = (byte) (pixel >> 16);
        }
        CRC32 crc = new CRC32();
        crc.update(payload);
        packet.putInt(sequence).putInt(2).putInt(2).putInt(0).putInt(0).putInt(2).putInt(2).put((byte) 16).put((byte) 0)
                .put((byte) 0).put((byte) 0).putInt(16).putInt((int) crc.getValue() + (damaged ? 1 : 0));
        crc.reset();
        crc.update(packet.array(), 0, 40);
        packet.putInt((int) crc.getValue()).put(payload);
        return packet.array();
    }
}
