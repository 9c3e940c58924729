package rdprocessor;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

import display.CursorInfo;
import logging.Logger;
import sw.viewer.Viewer;
import sw.viewer.connection.Connection;
import sw.viewer.connection.Message;
import sw.viewer.connection.Protocol;
import sw.viewer.connection.structs.image.ImageDecoder;
import sw.viewer.utils.xml.MonitorXMLInfo;

/**
 * The remote desktop side of the session: decodes screen updates and the cursor into the screen
 * view, keeps the monitor layout, and sends pointer events.
 */
public class RDProcessor {
    private final Viewer viewer;
    private final Connection connection;
    private final ImageDecoder decoder = new ImageDecoder();
    private int shownWidth;
    private int shownHeight;

    /** 0 = the whole desktop, n = monitor n-1 alone. */
    public volatile int resolutionIndex;
    public List<MonitorXMLInfo> monitors = new ArrayList<>();
    public int selectedMonitor;
    /** The rectangle all monitors span. */
    public final Bounds monitorBounds = new Bounds();

    public RDProcessor(Viewer viewer, Connection connection) {
        this.viewer = viewer;
        this.connection = connection;
    }

    /**
     * x and y run 0..65535 over the desktop, or over the shown monitor; flags are the pointer
     * flags (0x8000 absolute, 1 move, 2/4 left down/up, 8/0x10 right down/up, 0x800 wheel).
     */
    public void sendPointerEvent(int x, int y, int flags, int wheel) {
        connection.send(Protocol.POINTER, Message.ints(x, y, flags, wheel));
    }

    public void selectResolution(int index) {
        resolutionIndex = index;
        if (index > 0 && index <= monitors.size()) {
            selectedMonitor = index - 1;
            connection.monitorInfo.selectedMonitor = index - 1;
        }
    }

    /** New monitor layout from the remote computer. */
    public void setMonitors(List<MonitorXMLInfo> monitors, int selected) {
        int left = Integer.MAX_VALUE, top = Integer.MAX_VALUE, right = Integer.MIN_VALUE, bottom = Integer.MIN_VALUE;
        for (MonitorXMLInfo monitor : monitors) {
            int x = Integer.parseInt(monitor.getOffsetx());
            int y = Integer.parseInt(monitor.getOffsety());
            left = Math.min(left, x);
            top = Math.min(top, y);
            right = Math.max(right, x + Integer.parseInt(monitor.getWidth()));
            bottom = Math.max(bottom, y + Integer.parseInt(monitor.getHeight()));
        }
        if (!monitors.isEmpty()) {
            monitorBounds.set(left, top, right - left, bottom - top);
        }
        this.monitors = monitors;
        this.selectedMonitor = selected;
    }

    /** One screen update: decoded into the frame, which the screen view then shows. */
    public void onScreenFrame(byte[] packet) {
        decoder.decodePacket(packet);
        if (decoder.width == 0 || decoder.height == 0) {
            return;
        }
        if (decoder.width != shownWidth || decoder.height != shownHeight) {
            shownWidth = decoder.width;
            shownHeight = decoder.height;
            viewer.remoteDesktopFragment.imageView.setupImage(shownWidth, shownHeight);
        }
        viewer.remoteDesktopFragment.imageView.showImageBlock(decoder);
        viewer.onFrameShown();
    }

    /** The remote cursor's image and place. */
    public void onCursor(Message message) {
        int width = message.getInt(6);
        int height = message.getInt(7);
        if (width <= 0 || height <= 0 || message.data.length != (8 + width * height) * 4) {
            Logger.i("[RDProcessor] - onCursor - bad cursor message");
            return;
        }
        int[] colors = new int[width * height];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = message.getInt(8 + i);
        }
        CursorInfo block = new CursorInfo();
        block.x = message.getInt(0);
        block.y = message.getInt(1);
        block.offsetX = message.getInt(2);
        block.offsetY = message.getInt(3);
        block.type = message.getInt(4);
        viewer.remoteDesktopFragment.imageView.remoteMouseVisible = message.getInt(5) != 0 && !connection.remoteControl.showRemoteCursorDisabled;
        viewer.remoteDesktopFragment.imageView.showRemoteCursor(Bitmap.createBitmap(colors, width, height, Bitmap.Config.ARGB_8888), block);
    }
}
