package app.transfer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sw.viewer.ViewerSessions.await;

import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.Random;
import java.util.concurrent.Semaphore;

import org.britedor.mspa.console.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.filetransfer.FileCommands;
import stubs.remote.FileTransferHandler;
import stubs.remote.RemoteComputer;
import sw.viewer.Viewer;
import sw.viewer.ViewerSessions;
import sw.viewer.connection.Protocol;
import sw.viewer.fragments.ClipboardFileTransfer;

/** File transfer in a session against the stand-in web API and the stand-in remote computer's disk. */
@RunWith(RobolectricTestRunner.class)
public class FileTransferTest {
    private ViewerSessions sessions;
    private RemoteComputer remote;
    private Viewer viewer;
    private FtpFragment ftp;
    private File drive;
    /** The remote computer's file transfer, held here; gate, when set, holds its block requests. */
    private FileTransferHandler files;
    private volatile Semaphore gate;
    private volatile int damaged;
    /** Block requests whose index does not match their offset. */
    private volatile int misasked;

    @Before
    public void start() throws Exception {
        sessions = new ViewerSessions();
        remote = sessions.remote;
        drive = new File(remote.disk, "C");
        files = new FileTransferHandler(drive, data -> remote.send(Protocol.FILE, damage(data)));
        remote.on(Protocol.FILE, data -> {
            Semaphore held = gate;
            if (held != null && code(data) == FileCommands.DOWNLOAD_BLOCK_REQUEST) {
                held.acquireUninterruptibly();
            }
            ByteBuffer in = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
            if (code(data) == FileCommands.DOWNLOAD_BLOCK_REQUEST && in.getInt(8) * 32768L != in.getLong(12)) {
                misasked++;
            }
            files.handle(data);
        });
    }

    @After
    public void stop() throws Exception {
        if (gate != null) {
            gate.release(100);
        }
        sessions.stop();
    }

    private static int code(byte[] data) {
        return ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).getInt();
    }

    // While damaged > 0, each segment the remote computer sends arrives with one byte flipped.
    private byte[] damage(byte[] data) {
        if (damaged > 0 && code(data) == FileCommands.SEGMENT && data.length > 24) {
            damaged--;
            data = data.clone();
            data[24] ^= 0x55;
        }
        return data;
    }

    /** Connect on a computer, the session's Files menu, then its remote pane at the drives. */
    private void openFiles() throws Exception {
        viewer = sessions.connect();
        shadowOf(viewer).clickMenuItem(R.id.menuFiles);
        ftp = viewer.ftpFragment;
        ftp.getView().findViewById(R.id.tabRemote).performClick();
        await(() -> row(R.id.remoteList, "C:") != null);
    }

    private View row(int listId, String name) {
        RecyclerView list = ftp.getView().findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.fileName);
            if (text != null && text.getText().toString().equals(name)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private String detail(int listId, String name) {
        return ((TextView) row(listId, name).findViewById(R.id.fileDetail)).getText().toString();
    }

    private void openRemote(String... names) throws InterruptedException {
        for (String name : names) {
            await(() -> row(R.id.remoteList, name) != null);
            row(R.id.remoteList, name).performClick();
        }
    }

    /** The action sheet of the pane shown, then one of its buttons. */
    private void action(int button) {
        ftp.getView().findViewById(R.id.transferActionsButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment sheet = (DialogFragment) ftp.getChildFragmentManager().findFragmentByTag("transferActions");
        sheet.getDialog().findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static byte[] bytes(int size, long seed) {
        byte[] data = new byte[size];
        new Random(seed).nextBytes(data);
        return data;
    }

    private File local(String name) {
        return new File(ftp.fileBrowser.getCurrentPath(), name);
    }

    @Test
    public void theRemoteListingShowsAndADownloadPausedAndResumedLandsByteForByte() throws Exception {
        byte[] report = bytes(100_000, 1);
        new File(drive, "docs/old").mkdirs();
        Files.write(new File(drive, "docs/report & notes.bin").toPath(), report);
        openFiles();
        openRemote("C:", "docs");
        await(() -> row(R.id.remoteList, "report & notes.bin") != null);
        assertEquals("C:\\docs", ftp.remoteBrowser.getCurrentPath());
        assertEquals("100000 B", detail(R.id.remoteList, "report & notes.bin"));
        assertEquals(viewer.getString(R.string.remoteFolder), detail(R.id.remoteList, "old"));

        // The first block comes, the second is held at the remote computer: the queue is paused there.
        gate = new Semaphore(0);
        row(R.id.remoteList, "report & notes.bin").performClick();
        action(R.id.uploadButton);
        ftp.getView().findViewById(R.id.tabTransfers).performClick();
        await(() -> ftp.transferQueue.currentItem != null && ftp.transferQueue.currentItem.transferred > 0);
        RecyclerView queue = ftp.getView().findViewById(R.id.transferQueueList);
        await(() -> queue.getChildCount() == 1);
        queue.getChildAt(0).performClick();
        assertTrue(ftp.transferQueue.ftpHandler.isPaused());
        gate.release(100);
        gate = null;
        Thread.sleep(200);
        assertFalse(ftp.transferQueue.currentItem.processed);

        // The first block after the resume comes damaged and is asked again at its own index.
        damaged = 1;
        action(R.id.resumeButton);
        await(() -> ftp.history.size() == 1);
        assertFalse(ftp.history.get(0).failed);
        assertArrayEquals(report, Files.readAllBytes(local("report & notes.bin").toPath()));
        assertEquals(0, misasked);
        await(() -> ftp.transferQueue.items.isEmpty());
    }

    @Test
    public void anUploadLandsOnTheRemoteDiskAndIsListedThere() throws Exception {
        byte[] photo = bytes(70_000, 2);
        new File(drive, "in").mkdirs();
        File folder = RuntimeEnvironment.getApplication().getExternalFilesDir(android.os.Environment.DIRECTORY_DOWNLOADS);
        Files.write(new File(folder, "photo.jpg").toPath(), photo);
        Files.write(new File(folder, "empty.txt").toPath(), new byte[0]);
        openFiles();
        openRemote("C:", "in");
        await(() -> "C:\\in".equals(ftp.remoteBrowser.getCurrentPath()));

        ftp.getView().findViewById(R.id.tabDevice).performClick();
        await(() -> row(R.id.fileBrowserList, "photo.jpg") != null);
        row(R.id.fileBrowserList, "photo.jpg").performClick();
        row(R.id.fileBrowserList, "empty.txt").performClick();
        action(R.id.uploadButton);
        await(() -> ftp.history.size() == 2);

        assertArrayEquals(photo, Files.readAllBytes(new File(drive, "in/photo.jpg").toPath()));
        assertEquals(0, new File(drive, "in/empty.txt").length());
        ftp.getView().findViewById(R.id.tabRemote).performClick();
        await(() -> row(R.id.remoteList, "photo.jpg") != null && detail(R.id.remoteList, "photo.jpg").equals("70000 B"));
    }

    @Test
    public void cancelStopsTheTransferAndDropsWhatCame() throws Exception {
        Files.write(new File(drive, "big.iso").toPath(), bytes(300_000, 3));
        openFiles();
        openRemote("C:");
        gate = new Semaphore(0);
        await(() -> row(R.id.remoteList, "big.iso") != null);
        row(R.id.remoteList, "big.iso").performClick();
        action(R.id.uploadButton);
        await(() -> ftp.transferQueue.currentItem != null && ftp.transferQueue.currentItem.transferred > 0);
        assertTrue(local("big.iso").exists());

        action(R.id.cancelButton);
        gate.release(100);
        gate = null;
        await(() -> ftp.transferQueue.items.isEmpty());
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        assertFalse(local("big.iso").exists());
        assertTrue(ftp.history.isEmpty());
        // After the cancel only the download's end went out, no block request.
        assertEquals(Collections.frequency(files.received, FileCommands.DOWNLOAD_BLOCK_REQUEST), 1);
        assertTrue(files.received.contains(FileCommands.DOWNLOAD_FINISH));
    }

    @Test
    public void damagedBlocksAreAskedAgainAndTooManyFailTheDownload() throws Exception {
        byte[] log = bytes(80_000, 4);
        Files.write(new File(drive, "a.log").toPath(), log);
        Files.write(new File(drive, "b.log").toPath(), log);
        openFiles();
        openRemote("C:");
        await(() -> row(R.id.remoteList, "a.log") != null);

        damaged = 2;
        row(R.id.remoteList, "a.log").performClick();
        action(R.id.uploadButton);
        await(() -> ftp.history.size() == 1);
        assertFalse(ftp.history.get(0).failed);
        assertArrayEquals(log, Files.readAllBytes(local("a.log").toPath()));

        // The finished queue lists the folder again; then b.log's blocks all come damaged.
        await(() -> ftp.transferQueue.currentItem == null && files.received.lastIndexOf(FileCommands.LIST_FOLDER)
                > files.received.lastIndexOf(FileCommands.DOWNLOAD_FINISH));
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        damaged = 100;
        row(R.id.remoteList, "b.log").performClick();
        action(R.id.uploadButton);
        await(() -> ftp.history.size() == 2);
        assertTrue(ftp.history.get(1).failed);
        assertFalse(local("b.log").exists());
    }

    @Test
    public void aSharedFileReachesTheRemoteClipboardWhichListsAndClears() throws Exception {
        openFiles();
        File shared = new File(RuntimeEnvironment.getApplication().getFilesDir(), "invoice.pdf");
        byte[] invoice = bytes(5_000, 5);
        Files.write(shared.toPath(), invoice);

        // Another app shares the file while the session is on top.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(viewer, Viewer.class);
        shadowOf((ActivityManager) viewer.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        Intent share = new Intent(Intent.ACTION_SEND).setType("application/pdf");
        share.setClipData(ClipData.newRawUri("invoice", Uri.fromFile(shared)));
        ClipboardFileTransfer sharing = Robolectric.buildActivity(ClipboardFileTransfer.class, share).setup().get();
        assertTrue(sharing.isFinishing());
        await(() -> new File(drive, "Clipboard/invoice.pdf").length() == invoice.length);
        assertArrayEquals(invoice, Files.readAllBytes(new File(drive, "Clipboard/invoice.pdf").toPath()));
        await(() -> files.clipboard.containsKey("invoice.pdf") && viewer.connection.fileTransfer.clipboard.contents.files.size() == 1);

        // The remote user copies a folder and a file: the clipboard sheet lists them; Clear empties both sides.
        new File(drive, "docs").mkdirs();
        files.copyToClipboard("docs", "invoice.pdf");
        await(() -> viewer.connection.fileTransfer.clipboard.contents.files.size() == 2);
        ftp.getView().findViewById(R.id.remoteClipboardButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View sheet = ((DialogFragment) ftp.getChildFragmentManager().findFragmentByTag("remoteFiles")).getDialog().findViewById(android.R.id.content);
        assertEquals(viewer.getString(R.string.remoteFileTitle), ((TextView) sheet.findViewById(R.id.txtRemoteFilesTitle)).getText().toString());
        assertEquals("docs\ninvoice.pdf", ((TextView) sheet.findViewById(R.id.txtRemoteFileNames)).getText().toString());
        sheet.findViewById(R.id.btnClearRemoteFiles).performClick();
        await(() -> files.clipboard.isEmpty());
        assertNotNull(viewer.connection.fileTransfer.clipboard.contents);
        assertTrue(viewer.connection.fileTransfer.clipboard.contents.files.isEmpty());
    }

    @Test
    public void twoSharedFilesOfOneNameAreEachSentWithTheirOwnContent() throws Exception {
        openFiles();
        byte[][] scans = {bytes(3_000, 6), bytes(4_000, 7)};
        ClipData clip = null;
        for (int i = 0; i < 2; i++) {
            File shared = new File(RuntimeEnvironment.getApplication().getFilesDir(), "app" + i + "/scan.pdf");
            shared.getParentFile().mkdirs();
            Files.write(shared.toPath(), scans[i]);
            if (clip == null) {
                clip = ClipData.newRawUri("scan", Uri.fromFile(shared));
            } else {
                clip.addItem(new ClipData.Item(Uri.fromFile(shared)));
            }
        }
        ftp.sendClipboardFiles(clip);
        await(() -> ftp.history.size() == 2);
        assertArrayEquals(scans[0], Files.readAllBytes(((File) ftp.history.get(0).file).toPath()));
        assertArrayEquals(scans[1], Files.readAllBytes(((File) ftp.history.get(1).file).toPath()));
    }
}
