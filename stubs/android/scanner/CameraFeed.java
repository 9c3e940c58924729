package scanner;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Stand-in for the device camera that QrScannerView films through; a camera can't be had here.
 * What it sees is a picture: in a run, the image file named by the system property "console.camera";
 * in a test, the bitmap given to show(). Each frame the view takes is that picture.
 */
public final class CameraFeed {
    public static final String PICTURE_PROPERTY = "console.camera";

    private static volatile Bitmap picture;

    private CameraFeed() {
    }

    /** Puts a picture in front of the camera; null leaves it seeing nothing. */
    public static void show(Bitmap bitmap) {
        picture = bitmap;
    }

    /** The current frame, or null while the camera sees nothing. */
    static Bitmap frame() {
        Bitmap current = picture;
        String file = System.getProperty(PICTURE_PROPERTY);
        if (current == null && file != null) {
            current = BitmapFactory.decodeFile(file);
            picture = current;
        }
        return current;
    }
}
