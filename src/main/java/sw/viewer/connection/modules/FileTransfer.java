package sw.viewer.connection.modules;

import sw.viewer.Viewer;

/**
 * The session's file transfer state that outlives the transfer screen.
 */
public class FileTransfer {
    public final Clipboard clipboard;

    public FileTransfer(Viewer viewer) {
        this.clipboard = new Clipboard(viewer);
    }
}
