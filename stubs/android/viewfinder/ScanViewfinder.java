package viewfinder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * Stand-in for the scanner library's viewfinder overlay: a square frame in the middle of the view
 * and, when enabled, a laser line across it.
 */
public class ScanViewfinder extends View {

    private final Paint framePaint = new Paint();
    private final Paint laserPaint = new Paint();
    private boolean laserEnabled = true;

    public ScanViewfinder(Context context) {
        super(context);
        framePaint.setColor(0xFFFFFFFF);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(6);
        laserPaint.setColor(0xFFE53935);
        laserPaint.setStrokeWidth(4);
    }

    public void setLaserEnabled(boolean enabled) {
        laserEnabled = enabled;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int side = Math.min(getWidth(), getHeight()) * 3 / 4;
        int left = (getWidth() - side) / 2;
        int top = (getHeight() - side) / 2;
        canvas.drawRect(left, top, left + side, top + side, framePaint);
        if (laserEnabled) {
            canvas.drawLine(left, top + side / 2f, left + side, top + side / 2f, laserPaint);
        }
    }
}
