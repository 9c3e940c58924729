package rdprocessor;

/**
 * A rectangle of the remote desktop in pixels: its top-left corner and its size.
 */
public class Bounds {
    public int x;
    public int y;
    private int width;
    private int height;

    public void set(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }
}
