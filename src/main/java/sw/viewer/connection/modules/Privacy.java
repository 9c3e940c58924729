package sw.viewer.connection.modules;

import sw.viewer.connection.Connection;
import sw.viewer.connection.Message;
import sw.viewer.connection.Protocol;

/**
 * Privacy mode: the remote computer's own screen is blanked while the technician works.
 */
public class Privacy {
    private final Connection connection;
    private volatile boolean blanked;

    public Privacy(Connection connection) {
        this.connection = connection;
    }

    public void setBlanked(boolean blanked) {
        this.blanked = blanked;
        connection.send(Protocol.PRIVACY, Message.ints(blanked ? 1 : 0));
    }

    public boolean isBlanked() {
        return blanked;
    }

    /** The remote computer reported its state. */
    public void onState(boolean blanked) {
        this.blanked = blanked;
    }
}
