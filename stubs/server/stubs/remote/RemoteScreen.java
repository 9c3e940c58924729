/*
 * Stand-in for the remote computer's desktop: two monitors side by side, a striped document that
 * the wheel scrolls, marks where the left and the right button were clicked, and a cursor that
 * pointer events move. Every change goes out as a screen update (ImagePacket in the colour format
 * that PanelsHandler was asked for, run-length compressed when that is shorter) and a cursor message.
 */
package stubs.remote;

import java.awt.Point;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;

import sw.viewer.connection.Protocol;

public class RemoteScreen {
    public static final int WIDTH = 320;
    public static final int HEIGHT = 200;
    /** The monitors: x, y, width, height on the desktop. */
    public static final int[][] MONITORS = {{0, 0, 160, 200}, {160, 0, 160, 200}};
    public static final int BACKGROUND = 0xFF2060A0;
    public static final int STRIPE = 0xFF80A0C0;
    public static final int LEFT_MARK = 0xFFE0C020;
    public static final int RIGHT_MARK = 0xFFC02020;
    private static final int MARK = 3;
    private static final int CURSOR_SIZE = 12;

    private final RemoteComputer computer;
    private final int[] pixels = new int[WIDTH * HEIGHT];

    public volatile int cursorX = WIDTH / 2;
    public volatile int cursorY = HEIGHT / 2;
    public volatile boolean leftDown;
    public volatile int scroll;
    /** 0 = the whole desktop, n = monitor n-1 alone. */
    public volatile int resolutionIndex;
    public final List<Point> leftClicks = new ArrayList<>();
    public final List<Point> rightClicks = new ArrayList<>();
    /** Where the cursor went with the left button held. */
    public final List<Point> trail = new ArrayList<>();
    private int sequence;

    RemoteScreen(RemoteComputer computer) {
        this.computer = computer;
        draw();
    }

    /** The colour at a desktop pixel. */
    public synchronized int pixel(int x, int y) {
        return pixels[y * WIDTH + x];
    }

    /** A new session: the monitors, the whole picture and the cursor. */
    synchronized void start() {
        sequence = 0;
        StringBuilder xml = new StringBuilder("<monitorsInfo><selected>0</selected>");
        for (int i = 0; i < MONITORS.length; i++) {
            int[] m = MONITORS[i];
            xml.append("<monitor><device>\\\\.\\DISPLAY").append(i + 1).append("</device><name>Monitor ").append(i + 1)
                    .append("</name><offsetx>").append(m[0]).append("</offsetx><offsety>").append(m[1])
                    .append("</offsety><width>").append(m[2]).append("</width><height>").append(m[3]).append("</height></monitor>");
        }
        computer.sendText(Protocol.MONITORS, xml.append("</monitorsInfo>").toString());
        sendRegion(0, 0, shown()[2], shown()[3]);
        sendCursor();
    }

    /** POINTER: int x, y (0..65535 over the whole desktop), flags, wheel. */
    synchronized void pointer(byte[] data) {
        ByteBuffer in = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        int x = in.getInt(), y = in.getInt(), flags = in.getInt(), wheel = in.getInt();
        int[] shown = shown();
        cursorX = clamp((int) Math.round(x * (double) WIDTH / 65535), shown[0], shown[0] + shown[2] - 1);
        cursorY = clamp((int) Math.round(y * (double) HEIGHT / 65535), shown[1], shown[1] + shown[3] - 1);
        if ((flags & 2) != 0) {
            leftDown = true;
        } else if ((flags & 4) != 0 && leftDown) {
            leftDown = false;
            leftClicks.add(new Point(cursorX, cursorY));
            mark(LEFT_MARK);
        } else if ((flags & 1) != 0 && leftDown) {
            // Dragging with the button held draws along the way.
            trail.add(new Point(cursorX, cursorY));
            mark(LEFT_MARK);
        }
        if ((flags & 0x10) != 0) {
            rightClicks.add(new Point(cursorX, cursorY));
            mark(RIGHT_MARK);
        }
        if ((flags & 0x800) != 0) {
            scroll += wheel;
            draw();
            sendRegion(0, 0, shown[2], shown[3]);
        }
        sendCursor();
    }

    /** The whole shown picture again, as after a change of the colour format. */
    synchronized void refresh() {
        sendRegion(0, 0, shown()[2], shown()[3]);
    }

    /** RESOLUTION: int index. */
    synchronized void resolution(byte[] data) {
        int index = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).getInt();
        if (index >= 0 && index <= MONITORS.length) {
            resolutionIndex = index;
            sendRegion(0, 0, shown()[2], shown()[3]);
            sendCursor();
        }
    }

    // The shown rectangle: x, y, width, height on the desktop.
    private int[] shown() {
        return resolutionIndex == 0 ? new int[]{0, 0, WIDTH, HEIGHT} : MONITORS[resolutionIndex - 1];
    }

    private static int clamp(int v, int low, int high) {
        return Math.max(low, Math.min(high, v));
    }

    // Stripes that move with the scroll, then the marks.
    private void draw() {
        for (int y = 0; y < HEIGHT; y++) {
            boolean stripe = Math.floorMod(y + scroll, 20) < 10;
            for (int x = 0; x < WIDTH; x++) {
                pixels[y * WIDTH + x] = stripe ? STRIPE : BACKGROUND;
            }
        }
        for (Point p : leftClicks) {
            paint(p.x, p.y, LEFT_MARK);
        }
        for (Point p : trail) {
            paint(p.x, p.y, LEFT_MARK);
        }
        for (Point p : rightClicks) {
            paint(p.x, p.y, RIGHT_MARK);
        }
    }

    private void mark(int color) {
        paint(cursorX, cursorY, color);
        int[] shown = shown();
        int left = clamp(cursorX - MARK, shown[0], shown[0] + shown[2] - 1), top = clamp(cursorY - MARK, shown[1], shown[1] + shown[3] - 1);
        int right = clamp(cursorX + MARK, shown[0], shown[0] + shown[2] - 1), bottom = clamp(cursorY + MARK, shown[1], shown[1] + shown[3] - 1);
        sendRegion(left - shown[0], top - shown[1], right - left + 1, bottom - top + 1);
    }

    private void paint(int cx, int cy, int color) {
        for (int y = Math.max(0, cy - MARK); y <= Math.min(HEIGHT - 1, cy + MARK); y++) {
            for (int x = Math.max(0, cx - MARK); x <= Math.min(WIDTH - 1, cx + MARK); x++) {
                pixels[y * WIDTH + x] = color;
            }
        }
    }

    /**
     * Sends a region of the shown image (top-left x, top, size) as one ImagePacket: y counts from
     * the bottom and rows go bottom-up; pixels in the colour format's bytes (encode), or runs of
     * count and those bytes when shorter.
     */
    private void sendRegion(int x, int top, int width, int height) {
        int[] shown = shown();
        int format = computer.panels.colorFormat;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        ByteArrayOutputStream runs = new ByteArrayOutputStream();
        int runColor = 0, runLength = 0;
        for (int i = 0; i < height; i++) {
            int row = shown[1] + top + height - 1 - i;
            for (int col = shown[0] + x; col < shown[0] + x + width; col++) {
                int c = pixels[row * WIDTH + col];
                raw.writeBytes(encode(c, format));
                if (runLength > 0 && (c != runColor || runLength == 255)) {
                    run(runs, encode(runColor, format), runLength);
                    runLength = 0;
                }
                runColor = c;
                runLength++;
            }
        }
        run(runs, encode(runColor, format), runLength);
        boolean compressed = runs.size() < raw.size();
        byte[] payload = compressed ? runs.toByteArray() : raw.toByteArray();
        ByteBuffer packet = ByteBuffer.allocate(44 + payload.length).order(ByteOrder.LITTLE_ENDIAN);
        packet.putInt(++sequence).putInt(shown[2]).putInt(shown[3]).putInt(x).putInt(shown[3] - top - height)
                .putInt(width).putInt(height).put((byte) format).put((byte) (compressed ? 1 : 0)).put((byte) 0).put((byte) 0)
                .putInt(payload.length).putInt(crc(payload, 0, payload.length));
        packet.putInt(crc(packet.array(), 0, 40));
        packet.put(payload);
        computer.send(Protocol.SCREEN_FRAME, packet.array());
    }

    private static void run(ByteArrayOutputStream out, byte[] color, int length) {
        if (length > 0) {
            out.write(length);
            out.writeBytes(color);
        }
    }

    /**
     * A colour in the bytes of an ImageDecoder colour format: 4 one grey byte (luma 0.299 R +
     * 0.587 G + 0.114 B), 3 one byte RRRGGGBB, 5 RGB565 as a little-endian short, else (16) B, G, R, X.
     */
    private static byte[] encode(int c, int format) {
        int r = c >> 16 & 0xFF, g = c >> 8 & 0xFF, b = c & 0xFF;
        int rgb565 = (r >> 3) << 11 | (g >> 2) << 5 | b >> 3;
        return switch (format) {
            case 4 -> new byte[]{(byte) ((r * 299 + g * 587 + b * 114) / 1000)};
            case 3 -> new byte[]{(byte) ((r >> 5) << 5 | (g >> 5) << 2 | b >> 6)};
            case 5 -> new byte[]{(byte) rgb565, (byte) (rgb565 >> 8)};
            default -> new byte[]{(byte) b, (byte) g, (byte) r, 0};
        };
    }

    private static int crc(byte[] bytes, int offset, int length) {
        CRC32 crc = new CRC32();
        crc.update(bytes, offset, length);
        return (int) crc.getValue();
    }

    // A black triangle with its point, the hot spot, at the top left.
    private void sendCursor() {
        ByteBuffer out = ByteBuffer.allocate((8 + CURSOR_SIZE * CURSOR_SIZE) * 4).order(ByteOrder.LITTLE_ENDIAN);
        out.putInt(cursorX).putInt(cursorY).putInt(0).putInt(0).putInt(1).putInt(1).putInt(CURSOR_SIZE).putInt(CURSOR_SIZE);
        for (int y = 0; y < CURSOR_SIZE; y++) {
            for (int x = 0; x < CURSOR_SIZE; x++) {
                out.putInt(x <= y ? 0xFF000000 : 0);
            }
        }
        computer.send(Protocol.CURSOR, out.array());
    }
}
