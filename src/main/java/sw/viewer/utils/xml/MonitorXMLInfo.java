package sw.viewer.utils.xml;

import android.graphics.Bitmap;

/**
 * One monitor of the remote computer. The geometry comes as text, in pixels of the remote desktop.
 * preview is not part of the reply: it holds the last preview image the remote computer sent for
 * this monitor's device.
 */
public class MonitorXMLInfo {
    public String device = "";
    public String name = "";
    public String offsetx = "0";
    public String offsety = "0";
    public String width = "0";
    public String height = "0";
    public Bitmap preview;

    public String getDevice() {
        return device;
    }

    public String getName() {
        return name;
    }

    public String getOffsetx() {
        return offsetx;
    }

    public String getOffsety() {
        return offsety;
    }

    public String getWidth() {
        return width;
    }

    public String getHeight() {
        return height;
    }
}
