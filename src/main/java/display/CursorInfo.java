package display;

/**
 * Where the remote cursor is: its hot spot (x, y) on the desktop, the hot spot's place inside the
 * cursor image (offsetX, offsetY), and the cursor type (2/8 busy, 3 hand, 5 move, 6 text).
 */
public class CursorInfo {
    public int x;
    public int offsetX;
    public int y;
    public int offsetY;
    public int type;
}
