/*
 * Stand-in for the remote computer (the agent on the customer's machine and the relay to it),
 * which can't be had here. It listens on 127.0.0.1, lets in the sessions the web API announced
 * (expect), answers the handshake (RemoteAuth), shows its desktop (RemoteScreen) and acts on what
 * the viewer sends; the framing and message types are sw.viewer.connection.Protocol's, written
 * here on their own. Each message type has one handler in handlers(); the parts of the remote
 * computer that other files stand in for add their line there.
 */
package stubs.remote;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import sw.viewer.connection.PanelProtocol;
import sw.viewer.connection.Protocol;

public class RemoteComputer {
    private final ServerSocket server;
    private final Map<Integer, Consumer<byte[]>> handlers = new ConcurrentHashMap<>();
    private final List<Runnable> greeters = new CopyOnWriteArrayList<>();
    private final List<RemoteAuth.Expected> expected = new CopyOnWriteArrayList<>();
    private volatile Link current;

    /** Its disk; file transfer keeps drive C: in it. */
    public final File disk;
    public final RemoteScreen screen = new RemoteScreen(this);
    public final PanelsHandler panels = new PanelsHandler(this);
    public final CredentialsHandler credentials = new CredentialsHandler(this);
    /** Message types received in the live sessions, in order. */
    public final List<Integer> received = new CopyOnWriteArrayList<>();
    /** Why the last session was refused, or null. */
    public volatile String refusal;
    /** Sessions let in so far. */
    public volatile int sessions;
    public volatile boolean connected;
    /** The viewer stopped the session for good. */
    public volatile boolean stopped;
    public volatile boolean blanked;
    public volatile boolean busy;
    public volatile String clipboard = "";
    public final StringBuilder typed = new StringBuilder();
    public final List<String> commands = new CopyOnWriteArrayList<>();
    /** The client's parameters of the last handshake (stage 2). */
    public volatile String clientParams = "";
    /** What the handshake grants: control of the computer, a session that only watches, restarts that log an account on. */
    public volatile boolean control = true;
    public volatile boolean readOnly;
    public volatile boolean autologon = true;
    /** What the session info turns off: restart and shutdown, safe restart with reconnect, blanking the screen. */
    public volatile boolean restartShutdownDisabled;
    public volatile boolean safeRestartReconnectDisabled;
    public volatile boolean blankScreenDisabled;

    private RemoteComputer() throws IOException {
        server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        disk = Files.createTempDirectory("remote-disk").toFile();
        handlers();
    }

    public static RemoteComputer start() throws IOException {
        RemoteComputer computer = new RemoteComputer();
        Thread accept = new Thread(computer::accept, "RemoteComputer");
        accept.setDaemon(true);
        accept.start();
        return computer;
    }

    /** The message handlers, one line each. */
    private void handlers() {
        on(Protocol.POINTER, screen::pointer);
        on(Protocol.RESOLUTION, screen::resolution);
        on(Protocol.KEY_CHAR, this::key);
        on(Protocol.PRIVACY, this::privacy);
        on(Protocol.CLIPBOARD_TEXT, data -> clipboard = new String(data, StandardCharsets.UTF_8));
        on(Protocol.CLIPBOARD_REQUEST, data -> sendText(Protocol.CLIPBOARD_TEXT, clipboard));
        on(Protocol.COMMAND, this::command);
        on(Protocol.FILE, new FileTransferHandler(new File(disk, "C"), data -> send(Protocol.FILE, data))::handle);
        onOpen(panels::greet);
        on(Protocol.CHAT_MESSAGE, panels::chatMessage);
        on(Protocol.CHAT_TYPING, panels::chatTyping);
        on(Protocol.AUDIO_SELECT, panels::audioSelect);
        on(Protocol.VOICE, panels::voiceFrame);
        on(Protocol.NETWORK_ADAPTERS, panels::sendNetworkAdapters);
        on(PanelProtocol.KEYS, panels::pressKeys);
        on(PanelProtocol.COLOR_FORMAT, panels::chooseColorFormat);
        on(PanelProtocol.PREVIEW_REQUEST, panels::sendPreviews);
        on(PanelProtocol.SESSIONS_REQUEST, panels::listSessions);
        on(PanelProtocol.SESSION_SELECT, panels::selectSession);
    }

    public void on(int type, Consumer<byte[]> handler) {
        handlers.put(type, handler);
    }

    /** Runs when a session has been let in, after the screen went out. */
    public void onOpen(Runnable greeter) {
        greeters.add(greeter);
    }

    public String host() {
        return "127.0.0.1";
    }

    public int port() {
        return server.getLocalPort();
    }

    public void stop() throws IOException {
        server.close();
        Link link = current;
        if (link != null) {
            link.close();
        }
    }

    /** The web API announces a session: its request id, request key and ServerID. */
    public void expect(String requestId, String requestKey, String serverId) {
        expected.removeIf(e -> e.requestId().equals(requestId));
        expected.add(new RemoteAuth.Expected(requestId, requestKey, serverId));
    }

    /** Sends to the viewer of the live session, if there is one. */
    public void send(int type, byte[] data) {
        Link link = current;
        if (link != null) {
            link.send(type, data);
        }
    }

    public void sendText(int type, String text) {
        send(type, text.getBytes(StandardCharsets.UTF_8));
    }

    /** Ends the live session from this side. */
    public void disconnect() {
        Link link = current;
        if (link != null) {
            link.send(Protocol.DISCONNECT, new byte[0]);
            link.close();
        }
    }

    // ---- what it does with the viewer's messages ----

    private void key(byte[] data) {
        char c = (char) le(data).getInt();
        synchronized (typed) {
            if (c == '\b') {
                if (typed.length() > 0) {
                    typed.setLength(typed.length() - 1);
                }
            } else {
                typed.append(c == '\r' ? '\n' : c);
            }
        }
    }

    private void privacy(byte[] data) {
        blanked = le(data).getInt() != 0;
        send(Protocol.PRIVACY, ints(blanked ? 1 : 0));
    }

    // Carries the command out: busy while it runs, then done.
    private void command(byte[] data) {
        int command = le(data).getInt();
        String args = new String(data, 4, data.length - 4, StandardCharsets.UTF_8);
        String name = switch (command) {
            case Protocol.COMMAND_RESTART -> "restart";
            case Protocol.COMMAND_RESTART_SAFE_MODE -> "restartSafeMode";
            case Protocol.COMMAND_EMERGENCY_REBOOT -> "emergencyReboot";
            case Protocol.COMMAND_SHUTDOWN -> "shutdown";
            case Protocol.COMMAND_RESTART_AUTOLOGON -> "restartAutologon:" + RemoteAuth.tag(args, "user");
            case Protocol.COMMAND_RESTART_SAFE_MODE_AUTOLOGON -> "restartSafeModeAutologon:" + RemoteAuth.tag(args, "user");
            default -> null;
        };
        if (name == null) {
            return;
        }
        busy = true;
        send(Protocol.COMMAND_STATUS, ints(command, 1));
        commands.add(name);
        busy = false;
        send(Protocol.COMMAND_STATUS, ints(command, 0));
    }

    // ---- sessions ----

    private void accept() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                Thread session = new Thread(() -> serve(new Link(socket)), "RemoteComputer-session");
                session.setDaemon(true);
                session.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Link link) {
        try {
            RemoteAuth auth = new RemoteAuth();
            link.send(Protocol.HELLO, auth.hello().getBytes(StandardCharsets.UTF_8));
            try {
                link.send(Protocol.AUTH_CHALLENGE, auth.stage1(link.expect(Protocol.AUTH_REQUEST), expected, sessionInfo())
                        .getBytes(StandardCharsets.UTF_8));
            } catch (RemoteAuth.Refused e) {
                refuse(link, Protocol.AUTH_CHALLENGE, e.getMessage());
                return;
            }
            try {
                auth.stage2(link.expect(Protocol.AUTH_SESSION));
            } catch (RemoteAuth.Refused e) {
                refuse(link, Protocol.AUTH_RESULT, e.getMessage());
                return;
            }
            clientParams = auth.params;
            refusal = null;
            Link previous = current;
            if (previous != null) {
                previous.close();
            }
            current = link;
            stopped = false;
            link.send(Protocol.AUTH_RESULT, ("<result>1</result><control>" + control + "</control><read_only>" + readOnly + "</read_only>"
                    + "<autologon>" + autologon + "</autologon><host_name>" + panels.computerName + "</host_name>").getBytes(StandardCharsets.UTF_8));
            sessions++;
            connected = true;
            screen.start();
            greeters.forEach(Runnable::run);
            while (true) {
                Link.Frame frame = link.read();
                received.add(frame.type());
                if (frame.type() == Protocol.STOP) {
                    stopped = true;
                    break;
                }
                if (frame.type() == Protocol.DISCONNECT) {
                    break;
                }
                Consumer<byte[]> handler = handlers.get(frame.type());
                if (handler != null) {
                    handler.accept(frame.data());
                }
            }
        } catch (IOException | java.security.GeneralSecurityException e) {
            System.err.println("[remote] session: " + e);
        } finally {
            if (current == link) {
                current = null;
                connected = false;
            }
            link.close();
        }
    }

    /** The session info of the handshake: a Windows computer without AES, with previews and remote audio, and the settings above. */
    private String sessionInfo() {
        return "<is_mac>false</is_mac><aes_supported>false</aes_supported><supports_monitor_preview>true</supports_monitor_preview>"
                + "<supports_remote_audio>true</supports_remote_audio><disable_restart_shutdown>" + restartShutdownDisabled
                + "</disable_restart_shutdown><disable_safe_restart_reconnect>" + safeRestartReconnectDisabled
                + "</disable_safe_restart_reconnect><disable_blank_screen>" + blankScreenDisabled + "</disable_blank_screen>";
    }

    private void refuse(Link link, int type, String why) {
        refusal = why;
        String text = type == Protocol.AUTH_RESULT ? "<result>0</result><error>" + why + "</error>" : "<error>" + why + "</error>";
        link.send(type, text.getBytes(StandardCharsets.UTF_8));
        link.close();
    }

    static ByteBuffer le(byte[] data) {
        return ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
    }

    public static byte[] ints(int... values) {
        ByteBuffer out = ByteBuffer.allocate(values.length * 4).order(ByteOrder.LITTLE_ENDIAN);
        for (int v : values) {
            out.putInt(v);
        }
        return out.array();
    }

    /**
     * One viewer's socket with the frames of Protocol: an 18-byte packet header (version, source,
     * target, flags, time, length) around a 16-byte message header (version, type, length,
     * 4-byte compressed flag) and the data, deflated from 1024 bytes on.
     */
    static class Link {
        record Frame(int type, byte[] data) {
        }

        private final Socket socket;
        private final DataInputStream in;
        private final OutputStream out;

        Link(Socket socket) {
            this.socket = socket;
            try {
                this.in = new DataInputStream(socket.getInputStream());
                this.out = socket.getOutputStream();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        synchronized void send(int type, byte[] data) {
            boolean compressed = data.length >= 1024;
            byte[] body = compressed ? deflate(data) : data;
            ByteBuffer frame = ByteBuffer.allocate(18 + 16 + body.length).order(ByteOrder.LITTLE_ENDIAN);
            frame.put((byte) Protocol.VERSION).putInt(Protocol.REMOTE).putInt(Protocol.VIEWER).put((byte) 0)
                    .putInt((int) (System.currentTimeMillis() / 1000)).putInt(16 + body.length);
            frame.putInt(Protocol.VERSION).putInt(type).putInt(data.length).putInt(compressed ? 1 : 0).put(body);
            try {
                out.write(frame.array());
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        Frame read() throws IOException {
            byte[] header = new byte[18];
            in.readFully(header);
            ByteBuffer h = le(header);
            int version = h.get(), source = h.getInt(), target = h.getInt();
            h.get();
            h.getInt();
            int length = h.getInt();
            if (version != Protocol.VERSION || source != Protocol.VIEWER || target != Protocol.REMOTE || length < 16 || length > (64 << 20)) {
                throw new IOException("bad packet header");
            }
            byte[] payload = new byte[length];
            in.readFully(payload);
            ByteBuffer m = le(payload);
            int messageVersion = m.getInt(), type = m.getInt(), dataLength = m.getInt();
            boolean compressed = m.getInt() != 0;
            byte[] body = new byte[length - 16];
            m.get(body);
            byte[] data = compressed ? inflate(body, dataLength) : body;
            if (messageVersion != Protocol.VERSION || data.length != dataLength) {
                throw new IOException("bad message header");
            }
            return new Frame(type, data);
        }

        String expect(int type) throws IOException {
            Frame frame = read();
            if (frame.type() != type) {
                throw new IOException("expected " + type + ", got " + frame.type());
            }
            return new String(frame.data(), StandardCharsets.UTF_8);
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }

        private static byte[] deflate(byte[] data) {
            Deflater deflater = new Deflater();
            deflater.setInput(data);
            deflater.finish();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            while (!deflater.finished()) {
                out.write(chunk, 0, deflater.deflate(chunk));
            }
            deflater.end();
            return out.toByteArray();
        }

        private static byte[] inflate(byte[] data, int length) throws IOException {
            Inflater inflater = new Inflater();
            inflater.setInput(data);
            byte[] out = new byte[length];
            try {
                int n = inflater.inflate(out);
                if (n != length) {
                    throw new IOException("short deflated data");
                }
            } catch (DataFormatException e) {
                throw new IOException(e);
            } finally {
                inflater.end();
            }
            return out;
        }
    }
}
