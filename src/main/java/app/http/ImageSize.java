package app.http;

/**
 * The size in pixels of an image the remote computer sent, such as a monitor preview.
 */
public class ImageSize {

    public final int width;
    public final int height;

    public ImageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
