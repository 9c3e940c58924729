package zoom;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import sw.viewer.Viewer;
import sw.viewer.adapters.RemoteDesktopImageView;

/**
 * Zoom and gestures for an ImageView. The image is fitted into the view (the base matrix) and
 * then scaled and moved by the user (the zoom matrix). One finger: tap and double tap go to the
 * double-tap listener, a drag and a long press go to the screen's pointer gestures. Two fingers:
 * a pinch zooms, a drag pans the zoomed image or, when not zoomed, turns the wheel; a tap calls
 * the view-tap listener.
 */
public class ZoomController implements View.OnTouchListener, View.OnLayoutChangeListener {

    public interface ZoomRectListener {
        void onZoomRectChanged(RectF rect);
    }

    /** What one-finger drags, long presses and two-finger wheel drags do on the remote screen. */
    public interface PointerGestures {
        void onDrag(PointF from, PointF to, boolean first);

        void onDragEnd(PointF at);

        void onLongPress(PointF at);

        void onWheel(PointF start, PointF end);
    }

    /** Finger travel, in pixels, for one wheel step. */
    private static final float WHEEL_STEP = 40f;

    private final ImageView imageView;
    private final Viewer viewer;
    private final boolean zoomEnabled;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix zoomMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private final int touchSlop;

    private float maximumScale = 3f;
    private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
    private OnViewTapListener viewTapListener;
    private GestureDetector.OnDoubleTapListener doubleTapListener;
    private ZoomRectListener zoomRectListener;

    // The gesture under way
    private int maxPointers;
    private boolean dragging;
    private boolean scaled;
    private boolean twoFingerMoved;
    private PointF downPoint;
    private PointF lastPoint;
    private PointF lastFocus;
    private PointF wheelStart;
    private long downTime;

    public ZoomController(ImageView imageView, boolean zoomEnabled, Viewer viewer) {
        this.imageView = imageView;
        this.zoomEnabled = zoomEnabled;
        this.viewer = viewer;
        this.touchSlop = ViewConfiguration.get(viewer).getScaledTouchSlop();
        // A new image size brings a new controller: the old one stops following the layout.
        if (imageView instanceof RemoteDesktopImageView && ((RemoteDesktopImageView) imageView).zoomController != null) {
            imageView.removeOnLayoutChangeListener(((RemoteDesktopImageView) imageView).zoomController);
        }
        gestureDetector = new GestureDetector(viewer, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                PointerGestures gestures = gestures();
                if (maxPointers == 1 && !dragging && gestures != null) {
                    dragging = true;
                    lastPoint = new PointF(e.getX(), e.getY());
                    gestures.onLongPress(new PointF(e.getX(), e.getY()));
                }
            }
        });
        gestureDetector.setIsLongpressEnabled(true);
        gestureDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return doubleTapListener != null && doubleTapListener.onSingleTapConfirmed(e);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return doubleTapListener != null && doubleTapListener.onDoubleTap(e);
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return doubleTapListener != null && doubleTapListener.onDoubleTapEvent(e);
            }
        });
        scaleDetector = new ScaleGestureDetector(viewer, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                if (Math.abs(factor - 1f) > 0.02f) {
                    scaled = true;
                }
                zoomBy(factor, detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setOnTouchListener(this);
        imageView.addOnLayoutChangeListener(this);
        update();
    }

    public void setMaximumScale(float maximumScale) {
        this.maximumScale = maximumScale;
    }

    /** FIT_CENTER fits the whole image; any other type fills the view from its top left. */
    public void setScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
        update();
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        this.viewTapListener = listener;
    }

    public void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
        this.doubleTapListener = listener;
    }

    public void setZoomRectListener(ZoomRectListener listener) {
        this.zoomRectListener = listener;
    }

    public ImageView getImageView() {
        return imageView;
    }

    /** The image's place in the view, in view pixels. */
    public RectF getDisplayRect() {
        Drawable drawable = imageView.getDrawable();
        RectF rect = new RectF(0, 0, drawable == null ? 0 : drawable.getIntrinsicWidth(), drawable == null ? 0 : drawable.getIntrinsicHeight());
        drawMatrix().mapRect(rect);
        return rect;
    }

    /** Image pixels to view pixels. */
    public Matrix getDisplayMatrix() {
        return new Matrix(drawMatrix());
    }

    /** The user's zoom: 1 = the fitted image. */
    public float getScale() {
        float[] values = new float[9];
        zoomMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /** Moves the zoomed image by dx, dy view pixels, kept inside the view. */
    public void pan(float dx, float dy) {
        zoomMatrix.postTranslate(dx, dy);
        update();
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
            update();
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (zoomEnabled) {
            scaleDetector.onTouchEvent(event);
        }
        PointerGestures gestures = gestures();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                maxPointers = 1;
                dragging = false;
                scaled = false;
                twoFingerMoved = false;
                downTime = event.getEventTime();
                downPoint = new PointF(event.getX(), event.getY());
                lastPoint = downPoint;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                maxPointers = Math.max(maxPointers, event.getPointerCount());
                lastFocus = focus(event);
                wheelStart = lastFocus;
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2) {
                    PointF focus = focus(event);
                    if (!scaled) {
                        moveTwoFingers(focus, gestures);
                    }
                    lastFocus = focus;
                } else if (maxPointers == 1 && gestures != null) {
                    PointF point = new PointF(event.getX(), event.getY());
                    if (!dragging && Math.hypot(point.x - downPoint.x, point.y - downPoint.y) > touchSlop) {
                        dragging = true;
                        gestures.onDrag(downPoint, point, true);
                        lastPoint = point;
                    } else if (dragging) {
                        gestures.onDrag(lastPoint, point, false);
                        lastPoint = point;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (maxPointers >= 2 && !scaled && !twoFingerMoved
                        && event.getEventTime() - downTime < ViewConfiguration.getLongPressTimeout() && viewTapListener != null) {
                    viewTapListener.onViewTap(view, downPoint.x, downPoint.y);
                } else if (maxPointers == 1 && dragging && gestures != null) {
                    gestures.onDragEnd(new PointF(event.getX(), event.getY()));
                }
                break;
            default:
                break;
        }
        // The tap detector sees one-finger gestures only.
        if (maxPointers == 1 || event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
            gestureDetector.onTouchEvent(event);
        }
        return true;
    }

    // A two-finger drag: pans while zoomed in, else turns the wheel one step per WHEEL_STEP.
    private void moveTwoFingers(PointF focus, PointerGestures gestures) {
        if (lastFocus == null) {
            return;
        }
        if (Math.hypot(focus.x - wheelStart.x, focus.y - wheelStart.y) > touchSlop) {
            twoFingerMoved = true;
        }
        if (getScale() > 1.01f) {
            pan(focus.x - lastFocus.x, focus.y - lastFocus.y);
        } else if (gestures != null && Math.abs(focus.y - wheelStart.y) >= WHEEL_STEP) {
            gestures.onWheel(wheelStart, focus);
            wheelStart = focus;
        }
    }

    private static PointF focus(MotionEvent event) {
        float x = 0, y = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        return new PointF(x / event.getPointerCount(), y / event.getPointerCount());
    }

    private PointerGestures gestures() {
        return viewer.remoteDesktopFragment;
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float scale = getScale() * factor;
        if (scale > maximumScale) {
            factor = maximumScale / getScale();
        } else if (scale < 1f) {
            factor = 1f / getScale();
        }
        zoomMatrix.postScale(factor, factor, focusX, focusY);
        update();
    }

    private Matrix drawMatrix() {
        Drawable drawable = imageView.getDrawable();
        int viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        int viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        baseMatrix.reset();
        if (drawable != null && viewWidth > 0 && viewHeight > 0) {
            RectF image = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            RectF view = new RectF(0, 0, viewWidth, viewHeight);
            baseMatrix.setRectToRect(image, view, scaleType == ImageView.ScaleType.FIT_CENTER ? Matrix.ScaleToFit.CENTER : Matrix.ScaleToFit.START);
        }
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(zoomMatrix);
        return drawMatrix;
    }

    // Keeps the image inside the view (centred where it is smaller), then shows it.
    private void update() {
        RectF rect = getDisplayRect();
        float viewWidth = imageView.getWidth();
        float viewHeight = imageView.getHeight();
        float dx = 0, dy = 0;
        if (rect.width() <= viewWidth) {
            dx = (viewWidth - rect.width()) / 2 - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < viewWidth) {
            dx = viewWidth - rect.right;
        }
        if (rect.height() <= viewHeight) {
            dy = (viewHeight - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < viewHeight) {
            dy = viewHeight - rect.bottom;
        }
        zoomMatrix.postTranslate(dx, dy);
        imageView.setImageMatrix(drawMatrix());
        if (zoomRectListener != null) {
            zoomRectListener.onZoomRectChanged(getDisplayRect());
        }
    }
}
