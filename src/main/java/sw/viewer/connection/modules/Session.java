package sw.viewer.connection.modules;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import logging.Logger;
import sw.viewer.Viewer;
import sw.viewer.connection.Connection;
import sw.viewer.connection.Message;
import sw.viewer.connection.Protocol;

/**
 * The remote desktop session: leaving it, the clipboard both ways and typed characters.
 */
public class Session {
    private final Viewer viewer;
    private final Connection connection;

    /** Set by the remote computer: the technician may only watch. */
    public boolean readOnly;

    public Session(Viewer viewer, Connection connection) {
        this.viewer = viewer;
        this.connection = connection;
    }

    /** Ends the session on the remote computer for good, then closes the link. */
    public void stop() {
        connection.leave(Protocol.STOP);
    }

    /** Leaves the session; the remote computer keeps it for a reconnect. */
    public void disconnect() {
        connection.leave(Protocol.DISCONNECT);
    }

    /** Sends the device's clipboard text to the remote computer, which pastes it. */
    public void pasteClipboard() {
        ClipboardManager clipboard = (ClipboardManager) viewer.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) {
            Logger.i("[Session] - pasteClipboard - clipboard is empty");
            return;
        }
        CharSequence text = clip.getItemAt(0).coerceToText(viewer);
        connection.send(Protocol.CLIPBOARD_TEXT, Message.intsAndText(text.toString()));
    }

    /** Asks for the remote clipboard; it lands on the device's clipboard when it comes. */
    public void copyClipboard() {
        connection.send(Protocol.CLIPBOARD_REQUEST, new byte[0]);
    }

    public void typeCharacter(char c) {
        connection.send(Protocol.KEY_CHAR, Message.ints(c));
    }

    /** The remote clipboard text arrived. */
    public void onClipboardText(final String text) {
        viewer.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ClipboardManager clipboard = (ClipboardManager) viewer.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText("remote", text));
            }
        });
    }
}
