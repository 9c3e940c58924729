package sw.viewer.connection;

/**
 * The message types of the actions sheet's pages that Protocol does not list: key combinations,
 * the colour depth, monitor previews and the remote computer's sessions. Framing and data forms
 * are Protocol's.
 */
public final class PanelProtocol {

    /** viewer: ints, Windows virtual-key codes pressed in this order and released in reverse. */
    public static final int KEYS = 0x18;
    public static final int VK_CONTROL = 0x11;
    public static final int VK_MENU = 0x12;
    public static final int VK_DELETE = 0x2E;
    public static final int VK_LWIN = 0x5B;

    /** viewer: int ImageDecoder colour format for the screen updates from now on. */
    public static final int COLOR_FORMAT = 0x27;
    /** viewer: no data; the remote computer answers with one Protocol.MONITOR_PREVIEW per monitor. */
    public static final int PREVIEW_REQUEST = 0x28;
    /** viewer: no data; the remote computer answers with SESSIONS. */
    public static final int SESSIONS_REQUEST = 0x29;
    /** remote: WtsList XML, the sessions on the remote computer and the one shown. */
    public static final int SESSIONS = 0x2A;
    /** viewer: int id of the session to show. */
    public static final int SESSION_SELECT = 0x2B;

    private PanelProtocol() {
    }
}
