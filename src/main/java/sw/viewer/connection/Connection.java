package sw.viewer.connection;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.http.AssKeyDeriver;
import app.http.BaClientConnection;
import app.http.VssKeyDeriver;
import app.http.ClientSettings;
import app.util.MessageParser;
import app.util.XmlProcessor;
import logging.Logger;
import rdprocessor.RDProcessor;
import sw.viewer.Viewer;
import sw.viewer.connection.modules.AudioDevices;
import sw.viewer.connection.modules.ChatSession;
import sw.viewer.connection.modules.FileTransfer;
import sw.viewer.connection.modules.LoginManager;
import sw.viewer.connection.modules.Privacy;
import sw.viewer.connection.modules.RemoteControl;
import sw.viewer.connection.modules.Session;
import sw.viewer.utils.xml.MonitorsInfo;

/**
 * One session with the remote computer: opens the link, authenticates through
 * BaClientConnection, then reads the remote computer's messages on its own thread and hands each
 * to the part of the session it is for. Other parts of the app may listen to a message type with
 * on().
 */
public class Connection extends ClientSettings {

    /** Takes the messages of one type, on the connection's thread. */
    public interface MessageHandler {
        void onMessage(Message message);
    }

    private static final int CONNECT_TIMEOUT = 15000;

    private final Viewer viewer;
    private final Map<Integer, MessageHandler> handlers = new ConcurrentHashMap<>();
    private volatile boolean closing;
    private volatile boolean remoteLeft;

    public final Session session;
    public final Privacy privacy;
    public final RDProcessor rdProcessor;
    public final FileTransfer fileTransfer;
    public final LoginManager loginManager;
    public final ChatSession chatSession;
    public final AudioDevices audioDevices;
    public volatile MonitorsInfo monitorInfo = new MonitorsInfo();
    public volatile PacketChannel channel;

    public volatile boolean connected;
    public volatile boolean controlEnabled;
    public volatile boolean autologonAvailable;
    /** The password taken from a vault for this session, kept while it lasts. */
    public String vaultPassword = "";
    public BaClientConnection authentication;

    public Connection(Viewer viewer) {
        this.viewer = viewer;
        this.remoteControl = new RemoteControl(this);
        this.session = new Session(viewer, this);
        this.privacy = new Privacy(this);
        this.rdProcessor = new RDProcessor(viewer, this);
        this.fileTransfer = new FileTransfer(viewer);
        this.loginManager = new LoginManager(this);
        this.chatSession = new ChatSession(this);
        this.audioDevices = new AudioDevices(this, viewer);
    }

    /** Listens to one message type in addition to this session's own handling of it. */
    public void on(int type, MessageHandler handler) {
        handlers.put(type, handler);
    }

    public void send(int type, byte[] data) {
        PacketChannel link = channel;
        if (link != null) {
            link.send(type, data);
        } else {
            Logger.i("[Connection] - send - not connected, dropped type " + type);
        }
    }

    /** Writes an activity to the session's log on the remote side. */
    public void logActivity(int type, String detail, int a, int b, Date time) {
        send(Protocol.ACTIVITY, Message.intsAndText(Message.tag("type", String.valueOf(type)) + Message.tag("detail", detail)
                + Message.tag("a", String.valueOf(a)) + Message.tag("b", String.valueOf(b))
                + Message.tag("time", String.valueOf(time.getTime()))));
    }

    /**
     * Connects to host:port and runs the session on a new thread: user is the request id,
     * password the request key and serverId the composite salt (see Protocol).
     */
    public void open(final String host, final int port, final String user, final String password, final String serverId) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                runSession(host, port, user, password, serverId);
            }
        }, "Connection");
        thread.setDaemon(true);
        thread.start();
    }

    /** Sends the last message of the session (STOP or DISCONNECT), then closes the link. */
    public void leave(int type) {
        closing = true;
        send(type, new byte[0]);
        close();
    }

    /** Leaves the link; messages queued before this still go out. */
    public void close() {
        closing = true;
        connected = false;
        audioDevices.stopVoice();
        PacketChannel link = channel;
        if (link != null) {
            link.close();
        }
    }

    private void runSession(String host, int port, String user, String password, String serverId) {
        String reason;
        try {
            Socket socket = new Socket();
            socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
            channel = new PacketChannel(socket);
            reason = authenticate(user, password, serverId);
            if (reason == null) {
                connected = true;
                viewer.onConnected();
                while (!closing && !remoteLeft) {
                    dispatch(channel.read());
                }
                reason = "";
            }
        } catch (IOException ex) {
            reason = closing || ex.getLocalizedMessage() == null ? "" : ex.getLocalizedMessage();
        } catch (RuntimeException ex) {
            Logger.i("[Connection] - run - " + ex);
            reason = String.valueOf(ex);
        }
        Logger.i("[Connection] - closed: " + reason);
        boolean wasClosing = closing;
        close();
        viewer.onDisconnected(this, reason, wasClosing, remoteLeft);
    }

    /** The handshake of Protocol; returns null when it succeeds, else why it failed. */
    private String authenticate(String user, String password, String serverId) throws IOException {
        Message hello = expect(Protocol.HELLO);
        authentication = new BaClientConnection(this);
        String baSalt = MessageParser.getValue(hello.text(0), "ba_salt");
        boolean hmac = Boolean.parseBoolean(MessageParser.getValue(hello.text(0), "hmac"));
        channel.send(Protocol.AUTH_REQUEST, Message.intsAndText(authentication.genStage1Request(user, password, serverId.getBytes(),
                Protocol.MODE_REMOTE_DESKTOP, 0, 0, Protocol.IMAGE_FORMAT, hmac, baSalt)));

        String challenge = expect(Protocol.AUTH_CHALLENGE).text(0);
        if (!authentication.handleStage1Authentication(challenge, user, password.getBytes(), serverId, new VssKeyDeriver(), new AssKeyDeriver())) {
            String error = Message.value(challenge, "error");
            return error.isEmpty() ? "authentication failed" : error;
        }
        channel.send(Protocol.AUTH_SESSION, Message.intsAndText(authentication.genStage2Request(authentication.remoteServerId, password,
                serverId.getBytes(), MessageParser.getValue(challenge, "session"))));

        String result = expect(Protocol.AUTH_RESULT).text(0);
        if (!"1".equals(MessageParser.getValue(result, "result"))) {
            String error = Message.value(result, "error");
            return error.isEmpty() ? "session refused" : error;
        }
        controlEnabled = Boolean.parseBoolean(MessageParser.getValue(result, "control"));
        session.readOnly = Boolean.parseBoolean(MessageParser.getValue(result, "read_only"));
        autologonAvailable = Boolean.parseBoolean(MessageParser.getValue(result, "autologon"));
        return null;
    }

    private Message expect(int type) throws IOException {
        Message message = channel.read();
        if (message.type != type) {
            throw new IOException("expected message " + type + ", got " + message.type);
        }
        return message;
    }

    private void dispatch(Message message) {
        switch (message.type) {
            case Protocol.SCREEN_FRAME:
                rdProcessor.onScreenFrame(message.data);
                break;
            case Protocol.CURSOR:
                rdProcessor.onCursor(message);
                break;
            case Protocol.PRIVACY:
                privacy.onState(message.getInt(0) != 0);
                break;
            case Protocol.CLIPBOARD_TEXT:
                session.onClipboardText(message.text(0));
                break;
            case Protocol.COMMAND_STATUS:
                remoteControl.busy = message.getInt(1) != 0;
                break;
            case Protocol.MONITORS:
                MonitorsInfo monitors = XmlProcessor.parseMonitorsInfo(message.text(0));
                monitorInfo = monitors;
                rdProcessor.setMonitors(monitors.monitors, monitors.selectedMonitor);
                break;
            case Protocol.AUDIO_DEVICES:
                audioDevices.endpoints = XmlProcessor.parseRemoteAudioEndpoints(message.text(0));
                break;
            case Protocol.CHAT_MESSAGE:
                viewer.onChatMessage(Message.value(message.text(0), "name"), Message.value(message.text(0), "text"));
                break;
            case Protocol.CHAT_TYPING:
                viewer.onChatTyping(message.getInt(0) != 0);
                break;
            case Protocol.CHAT_INFO:
                viewer.onChatInfo(Message.value(message.text(0), "title"), Message.value(message.text(0), "text"));
                break;
            case Protocol.DASHBOARD:
                viewer.onDashboard(message.text(0));
                break;
            case Protocol.NETWORK_ADAPTERS:
                viewer.onNetworkAdapters(message.text(0));
                break;
            case Protocol.LOGIN_RESULT:
                viewer.onLoginResult(message.getInt(0), message.getInt(1));
                break;
            case Protocol.LOGIN_PROMPT:
                viewer.onLoginPrompt(message.getInt(0));
                break;
            case Protocol.VOICE:
                audioDevices.onVoice(message.data);
                break;
            case Protocol.FILE:
                viewer.ftpFragment.onFileMessage(message.data);
                break;
            case Protocol.DISCONNECT:
                remoteLeft = true;
                break;
            default:
                if (!handlers.containsKey(message.type)) {
                    Logger.i("[Connection] - dispatch - unhandled message " + message.type);
                }
                break;
        }
        MessageHandler handler = handlers.get(message.type);
        if (handler != null) {
            handler.onMessage(message);
        }
    }
}
