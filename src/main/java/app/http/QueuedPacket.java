package app.http;

/**
 * The payload of one message received from the remote computer, waiting in a worker's queue.
 */
public class QueuedPacket {

    public final byte[] data;

    public QueuedPacket(byte[] data) {
        this.data = data;
    }
}
