package sw.viewer.connection;

/**
 * The session protocol between the viewer and the remote computer, in one place.
 *
 * Framing (little-endian). Every message on the socket is one app.binary.BinaryPacket (18-byte
 * header: version VERSION, sourceId and targetId VIEWER or REMOTE, flags 0, timestamp in seconds,
 * payloadLength). Its payload is an app.http.ConnectionHeader (16 bytes: versionId VERSION,
 * flagBits the message type below, payloadLength the length of the message data, compressed as a
 * 4-byte boolean) followed by the message data, zlib-deflated when compressed is set.
 *
 * Handshake (text data, tags read with app.util.MessageParser): the remote computer opens with
 * HELLO, the viewer answers with BaClientConnection's stage 1 request, the remote computer with
 * the challenge reply, the viewer with the stage 2 request, and the remote computer ends it with
 * AUTH_RESULT. The credentials: user = the request id, password = the request key, composite salt
 * = the ServerID, all as the web API's session call (SESSION_ACTION) gave them.
 *
 * Ints in message data are little-endian; text is UTF-8 unless said otherwise.
 */
public final class Protocol {

    public static final int VERSION = 1;

    /** Endpoint ids in BinaryPacket.sourceId / targetId. */
    public static final int VIEWER = 1;
    public static final int REMOTE = 2;

    /** The web API action (console.php) that answers where the session's remote computer is. */
    public static final int SESSION_ACTION = 0x00000200;

    /** Session mode of the stage 1 request: remote desktop, with the image format asked for. */
    public static final String MODE_REMOTE_DESKTOP = "smRemoteDesktop";
    /** ImageDecoder colour format asked for: 16 = 32-bit BGRX, uncompressed. */
    public static final int IMAGE_FORMAT = 16;

    // ---- handshake ----
    /** remote: "<ba_salt>base64 salt ('=' as '-'):iterations</ba_salt><hmac>true</hmac>". */
    public static final int HELLO = 0x01;
    /** viewer: BaClientConnection.genStage1Request. */
    public static final int AUTH_REQUEST = 0x02;
    /** remote: "<validated>1</validated><id/><version/><proto_version/><service/><session/><sessioninfo/>",
     *  or "<error>text</error>". */
    public static final int AUTH_CHALLENGE = 0x03;
    /** viewer: BaClientConnection.genStage2Request. */
    public static final int AUTH_SESSION = 0x04;
    /** remote: "<result>1</result><control>true|false</control><read_only>true|false</read_only>
     *  <autologon>true|false</autologon><host_name>name</host_name>", or result 0 and "<error>". */
    public static final int AUTH_RESULT = 0x05;
    /** both: the sender leaves the session; no data. */
    public static final int DISCONNECT = 0x06;

    // ---- file transfer (app.filetransfer.FileCommands) ----
    public static final int FILE = 7;

    // ---- screen and input ----
    /** remote: one ImagePacket (packets.ImagePacket header + payload). */
    public static final int SCREEN_FRAME = 0x10;
    /** remote: int x, y (hot spot on the desktop, pixels from top left), int hotspotX, hotspotY,
     *  int type (2/8 busy, 3 hand, 5 move, 6 text), int visible (0/1), int width, height, then
     *  width*height ARGB ints, rows from the top. */
    public static final int CURSOR = 0x11;
    /** viewer: int x, y (0..65535 over the whole desktop, while one monitor is shown too), int flags,
     *  int wheel (see RDProcessor.sendPointerEvent). */
    public static final int POINTER = 0x12;
    /** viewer: int UTF-16 code unit typed; 8 = backspace, 13 = enter. */
    public static final int KEY_CHAR = 0x13;
    /** viewer: no data; the remote computer ends the session for good. */
    public static final int STOP = 0x14;
    /** both: int 1 blanked / 0 shown; the remote computer answers with its new state. */
    public static final int PRIVACY = 0x15;
    /** viewer: text to put on the remote clipboard and paste; remote: the remote clipboard text. */
    public static final int CLIPBOARD_TEXT = 0x16;
    /** viewer: no data; the remote computer answers with CLIPBOARD_TEXT. */
    public static final int CLIPBOARD_REQUEST = 0x17;

    // ---- remote control ----
    /** viewer: int command (COMMAND_*), then text "<user>u</user><password>p</password>" for
     *  autologon, else none. */
    public static final int COMMAND = 0x20;
    /** remote: int command, int busy (1 while it carries the command out, 0 when done). */
    public static final int COMMAND_STATUS = 0x21;
    public static final int COMMAND_RESTART = 1;
    public static final int COMMAND_RESTART_SAFE_MODE = 2;
    public static final int COMMAND_EMERGENCY_REBOOT = 3;
    public static final int COMMAND_SHUTDOWN = 4;
    public static final int COMMAND_RESTART_AUTOLOGON = 5;
    public static final int COMMAND_RESTART_SAFE_MODE_AUTOLOGON = 6;
    /** viewer: int resolution index (0 = whole desktop, n = monitor n-1 alone). */
    public static final int RESOLUTION = 0x22;
    /** remote: MonitorsInfo XML. */
    public static final int MONITORS = 0x23;
    /** remote: int width, height, UTF-8 device name length, the name, then width*height pixel
     *  ints as ImageDecoder gives them (rows from the bottom). */
    public static final int MONITOR_PREVIEW = 0x24;
    /** remote: RemoteAudioEndpoints XML. */
    public static final int AUDIO_DEVICES = 0x25;
    /** viewer: int index into the endpoints. */
    public static final int AUDIO_SELECT = 0x26;

    // ---- chat ----
    /** viewer: the message text; remote: "<name>sender</name><text>message</text>", name empty
     *  for the remote user, else another technician. */
    public static final int CHAT_MESSAGE = 0x30;
    /** both: int 1 typing started / 0 stopped. */
    public static final int CHAT_TYPING = 0x31;
    /** remote: "<title>t</title><text>message</text>", a notice shown in the chat. */
    public static final int CHAT_INFO = 0x32;

    // ---- session information ----
    /** remote: QuickDashboard XML. */
    public static final int DASHBOARD = 0x40;
    /** viewer: no data, sent when the dashboard is shown; remote: SystemInfoNetworkAdapters XML,
     *  "<systemInfoNetworkAdapters><adapter><name/><mac/><dnshn/><dnsdomain/><dhcp/><dhcpserv/><ip/>...
     *  <gw/>...<dns/>...</adapter>...</systemInfoNetworkAdapters>". */
    public static final int NETWORK_ADAPTERS = 0x41;

    // ---- logins on the remote computer ----
    /** viewer: int kind (LOGIN_*), then "<user>u</user><password>p</password>". */
    public static final int LOGIN = 0x50;
    /** remote: int kind, int result (1 valid, 0 rejected). */
    public static final int LOGIN_RESULT = 0x51;
    public static final int LOGIN_CREDENTIALS = 1;
    public static final int LOGIN_OS_ACCOUNT = 2;
    public static final int LOGIN_SECRET = 3;
    /** remote: int mode, the log-in its screen asks for: LOGIN_PROMPT_PASSWORD (the password of the
     *  account shown), LOGIN_PROMPT_CREDENTIALS (user name and password) or LOGIN_PROMPT_PLAIN (one
     *  entry shown as typed). The viewer answers mode 1 with LOGIN LOGIN_OS_ACCOUNT, the others with
     *  LOGIN LOGIN_SECRET and no user; the remote computer sends the prompt again while it stays. */
    public static final int LOGIN_PROMPT = 0x53;
    public static final int LOGIN_PROMPT_PASSWORD = 0;
    public static final int LOGIN_PROMPT_CREDENTIALS = 1;
    public static final int LOGIN_PROMPT_PLAIN = 2;
    /** viewer: "<type>t</type><detail>d</detail><a>n</a><b>n</b><time>epoch ms</time>", an
     *  activity for the session's log. */
    public static final int ACTIVITY = 0x52;

    // ---- voice ----
    /** both: one encoded voice frame (VoipEncoder / VoipDecoder) of 960 16-bit mono samples at
     *  48 kHz. Voice runs from the first AUDIO_SELECT of a session to its end. */
    public static final int VOICE = 0x0121;

    private Protocol() {
    }
}
