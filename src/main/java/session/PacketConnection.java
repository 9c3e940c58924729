package session;

/**
 * A session link that carries typed messages to the remote computer.
 */
public interface PacketConnection {

    /**
     * Sends data as one message of the given type. immediate is true for time-bound data such as
     * voice, which the link sends at once instead of queueing it.
     */
    void send(int type, byte[] data, boolean immediate);
}
