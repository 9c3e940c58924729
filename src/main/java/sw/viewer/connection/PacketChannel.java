package sw.viewer.connection;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.Queue;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.zip.DeflaterOutputStream;

import app.binary.BinaryPacket;
import app.http.ConnectionHeader;
import app.util.BufferTools;
import logging.Logger;
import session.PacketConnection;

/**
 * The session's link to the remote computer: writes and reads the frames of Protocol. Sends are
 * queued and written by one writer thread, so any thread (the UI thread too) may send; immediate
 * sends go to the head of the queue. read() is called by the one reader thread.
 */
public class PacketChannel implements PacketConnection {
    private static final int HEADER_SIZE = 18;
    private static final int CONNECTION_HEADER_SIZE = 16;
    /** Data this long or longer is sent deflated. */
    private static final int COMPRESS_FROM = 1024;
    /** Larger frames are taken for a broken stream. */
    private static final int MAX_FRAME = 64 * 1024 * 1024;
    private static final byte[] CLOSE = new byte[0];
    /** Marks the place of the next frame of immediates in the queue. */
    private static final byte[] IMMEDIATE = new byte[0];

    private final Socket socket;
    private final DataInputStream in;
    private final OutputStream out;
    private final BlockingDeque<byte[]> queue = new LinkedBlockingDeque<>();
    private final Queue<byte[]> immediates = new ConcurrentLinkedQueue<>();
    private final BufferTools tools = new BufferTools();
    private volatile boolean closed;

    public PacketChannel(Socket socket) throws IOException {
        this.socket = socket;
        this.in = new DataInputStream(socket.getInputStream());
        this.out = socket.getOutputStream();
        Thread writer = new Thread(new Runnable() {
            @Override
            public void run() {
                write();
            }
        }, "PacketChannel-writer");
        writer.setDaemon(true);
        writer.start();
    }

    public void send(int type, byte[] data) {
        send(type, data, false);
    }

    @Override
    public void send(int type, byte[] data, boolean immediate) {
        if (closed) {
            Logger.i("[PacketChannel] - send - channel closed, dropped type " + type);
            return;
        }
        byte[] frame = frame(type, data);
        if (immediate) {
            immediates.offer(frame);
            queue.offerFirst(IMMEDIATE);
        } else {
            queue.offerLast(frame);
        }
    }

    /** Builds the BinaryPacket of one message. */
    public byte[] frame(int type, byte[] data) {
        boolean compressed = data.length >= COMPRESS_FROM;
        byte[] body = compressed ? deflate(data) : data;
        ByteBuffer payload = ByteBuffer.allocate(CONNECTION_HEADER_SIZE + body.length);
        tools.putIntLE(payload, Protocol.VERSION);
        tools.putIntLE(payload, type);
        tools.putIntLE(payload, data.length);
        // The header's boolean takes four bytes.
        tools.putIntLE(payload, compressed ? 1 : 0);
        payload.put(body);
        int timestamp = (int) (System.currentTimeMillis() / 1000);
        return new BinaryPacket(Protocol.VERSION, Protocol.VIEWER, Protocol.REMOTE, 0, timestamp,
                payload.capacity(), payload.array()).toBytes();
    }

    /** Blocks until the next message; throws when the link is closed or a frame is malformed. */
    public Message read() throws IOException {
        byte[] header = new byte[HEADER_SIZE];
        in.readFully(header);
        int length = BinaryPacket.readInt(header, 14);
        if (length < CONNECTION_HEADER_SIZE || length > MAX_FRAME) {
            throw new IOException("bad frame length " + length);
        }
        byte[] frame = new byte[HEADER_SIZE + length];
        System.arraycopy(header, 0, frame, 0, HEADER_SIZE);
        in.readFully(frame, HEADER_SIZE, length);
        return parse(frame);
    }

    /** The message of one frame; throws when its headers don't hold. */
    public Message parse(byte[] frame) throws IOException {
        BinaryPacket packet = BinaryPacket.parse(frame);
        if (packet == null || packet.version != Protocol.VERSION || packet.targetId != Protocol.VIEWER) {
            throw new IOException("bad frame");
        }
        ConnectionHeader connectionHeader = new ConnectionHeader();
        connectionHeader.parse(packet.payload);
        byte[] body = new byte[packet.payloadLength - CONNECTION_HEADER_SIZE];
        System.arraycopy(packet.payload, CONNECTION_HEADER_SIZE, body, 0, body.length);
        byte[] data = connectionHeader.compressed ? tools.inflate(body, connectionHeader.payloadLength) : body;
        if (connectionHeader.versionId != Protocol.VERSION || data == null || data.length != connectionHeader.payloadLength) {
            throw new IOException("bad message header");
        }
        return new Message(connectionHeader.flagBits, data);
    }

    public void close() {
        if (!closed) {
            closed = true;
            queue.offerLast(CLOSE);
        }
    }

    public boolean isClosed() {
        return closed;
    }

    // Writes queued frames until close() has been called and the frames before it are out.
    private void write() {
        try {
            while (true) {
                byte[] frame = queue.take();
                if (frame == IMMEDIATE) {
                    frame = immediates.poll();
                }
                if (frame == CLOSE) {
                    break;
                }
                out.write(frame);
                out.flush();
            }
        } catch (IOException | InterruptedException ex) {
            Logger.i("[PacketChannel] - write - " + ex.getLocalizedMessage());
        }
        closed = true;
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }

    private static byte[] deflate(byte[] data) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DeflaterOutputStream zip = new DeflaterOutputStream(bytes)) {
            zip.write(data);
        } catch (IOException ex) {
            throw new IllegalStateException(ex);
        }
        return bytes.toByteArray();
    }
}
