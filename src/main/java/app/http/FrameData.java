package app.http;

/**
 * The size in pixels of an image the remote computer sent, such as a monitor preview.
 */
public class FrameData {

    public final int width;
    public final int height;

    public FrameData(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
