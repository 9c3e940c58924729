package sw.viewer.connection.modules;

import app.filetransfer.FileCommandSender;
import app.filetransfer.FileCommands;
import sw.viewer.Viewer;
import sw.viewer.utils.xml.ClipboardRemoteFiles;

/**
 * The files on the remote clipboard; file transfer keeps contents up to date.
 */
public class Clipboard {
    private final Viewer viewer;

    public volatile ClipboardRemoteFiles contents = new ClipboardRemoteFiles();

    public Clipboard(Viewer viewer) {
        this.viewer = viewer;
    }

    /** Empties the remote clipboard; the list here empties at once. */
    public void clear() {
        contents = new ClipboardRemoteFiles();
        FileCommandSender sender = new FileCommandSender();
        sender.setViewer(viewer);
        sender.sendCommand(FileCommands.CLEAR_CLIPBOARD, "", "", 0);
    }
}
