package sw.viewer.connection.modules;

import sw.viewer.connection.Connection;
import sw.viewer.connection.Message;
import sw.viewer.connection.Protocol;

/**
 * Power commands and the shown part of the desktop. The flags are set from the session
 * information; busy while the remote computer carries out a command.
 */
public class RemoteControl {
    private final Connection connection;

    public boolean showRemoteCursorDisabled;
    public boolean restartShutdownDisabled;
    public boolean safeRestartReconnectDisabled;
    public boolean blankScreenDisabled;
    public byte[] credentialInjectionKey;
    public volatile boolean busy;

    public RemoteControl(Connection connection) {
        this.connection = connection;
    }

    public void restart() {
        command(Protocol.COMMAND_RESTART, "");
    }

    public void restartSafeMode() {
        command(Protocol.COMMAND_RESTART_SAFE_MODE, "");
    }

    public void emergencyReboot() {
        command(Protocol.COMMAND_EMERGENCY_REBOOT, "");
    }

    public void shutdown() {
        command(Protocol.COMMAND_SHUTDOWN, "");
    }

    /** Restarts and logs the given account on; empty names leave the choice to the remote computer. */
    public void restartAutologon(String username, String password) {
        command(Protocol.COMMAND_RESTART_AUTOLOGON, Message.tag("user", username) + Message.tag("password", password));
    }

    /** The same, restarting in safe mode. */
    public void restartSafeModeAutologon(String username, String password) {
        command(Protocol.COMMAND_RESTART_SAFE_MODE_AUTOLOGON, Message.tag("user", username) + Message.tag("password", password));
    }

    /** Shows the whole desktop (0) or monitor index-1 alone. */
    public void setResolution(int index) {
        connection.rdProcessor.selectResolution(index);
        connection.send(Protocol.RESOLUTION, Message.ints(index));
    }

    private void command(int command, String text) {
        connection.send(Protocol.COMMAND, Message.intsAndText(text, command));
    }
}
