package scanner;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

import viewfinder.ScanViewfinder;

/**
 * Stand-in for a camera scanner view, whose library and device can't be had here. While started,
 * it takes a frame from the camera (CameraFeed) every FRAME_INTERVAL ms and hands it to ZXing's QR
 * code reader; the first code read goes to the result handler on the main thread, and scanning
 * stops until startScanner is called again.
 */
public class QrScannerView extends FrameLayout {

    public interface ScanResultListener {
        void onScanResult(Result result);
    }

    static final long FRAME_INTERVAL = 100;

    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private final com.google.zxing.qrcode.QRCodeReader reader = new com.google.zxing.qrcode.QRCodeReader();
    private final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
    private ScanResultListener resultHandler;
    private volatile Thread camera;

    public QrScannerView(Context context) {
        super(context);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        addView(createViewfinder(context), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** The overlay drawn over the camera picture; subclasses may adjust it. */
    protected ScanViewfinder createViewfinder(Context context) {
        return new ScanViewfinder(context);
    }

    public void setResultHandler(ScanResultListener resultHandler) {
        this.resultHandler = resultHandler;
    }

    public synchronized void startScanner() {
        if (camera == null) {
            camera = new Thread(this::scan, "QrScannerView camera");
            camera.start();
        }
    }

    public synchronized void stopScanner() {
        if (camera != null) {
            camera.interrupt();
            camera = null;
        }
    }

    private void scan() {
        Thread self = Thread.currentThread();
        while (camera == self) {
            Bitmap frame = CameraFeed.frame();
            final Result result = frame == null ? null : decode(frame);
            if (result != null) {
                synchronized (this) {
                    if (camera == self) {
                        camera = null;
                        mainThread.post(() -> {
                            if (resultHandler != null) {
                                resultHandler.onScanResult(result);
                            }
                        });
                    }
                }
                return;
            }
            try {
                Thread.sleep(FRAME_INTERVAL);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private Result decode(Bitmap frame) {
        int width = frame.getWidth();
        int height = frame.getHeight();
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            return reader.decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints);
        } catch (ReaderException e) {
            return null;
        } finally {
            reader.reset();
        }
    }
}
