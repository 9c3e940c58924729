/*
 * Shows the remote desktop frame in a zoomable ImageView and turns local gestures into pointer
 * events for the remote side. setupImage must run first: it creates the frame bitmap and then, on
 * the UI thread, the ZoomController, whose listeners send taps, double taps and zoom changes to
 * the click methods. Each click, drag, scroll or pan does the same steps. It inverts the display
 * matrix to get bitmap pixels, then mapToRemote scales them to the 0..65535 range for
 * RDProcessor.sendPointerEvent. Incoming frames are copied into the shared bitmap by
 * showImageBlock, while updateRemoteMouse and showRemoteCursor place an overlay for the remote
 * cursor.
 */
package sw.viewer.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import app.ids.DrawableRes;

import zoom.OnViewTapListener;
import zoom.ZoomController;

import logging.Logger;

import display.CursorInfo;

import rdprocessor.RDProcessor;

import java.nio.IntBuffer;

import sw.viewer.Viewer;
import sw.viewer.connection.structs.image.ImageDecoder;
import sw.viewer.utils.xml.MonitorXMLInfo;

public class RemoteDesktopImageView extends ImageView implements View.OnTouchListener {
    /**
     * Frame buffer in ARGB_8888, sized by setupImage and null until then; getImageSize, copyBitmap
     * and showImageBlock check for null, while mapToRemote requires it to be set.
     */
    private Bitmap bitmap;
    private Viewer viewer;
    /**
     * Local pointer overlay, shown when the cursor follows the finger; its icon mirrors the remote
     * cursor type.
     */
    private ImageView mouseView;
    /**
     * Overlay that draws the remote cursor bitmap at the position computed by updateRemoteMouse.
     */
    private ImageView remoteMouseView;
    /**
     * Offsets from the last updateRemoteMouse call, subtracted from cursorPosition before it is
     * used as a tap point or in panBy.
     */
    private int offsetX;
    private int offsetY;
    /**
     * Read by updateRemoteMouse and showRemoteCursor to show or hide remoteMouseView; it is set
     * from outside this class.
     */
    public boolean remoteMouseVisible;
    private PointF remoteMousePoint;
    /**
     * Created on the UI thread inside setupImage, so it stays null until that Runnable has run;
     * updateRemoteMouse does nothing while it is null.
     */
    public ZoomController zoomController;
    /**
     * Local cursor position in view coordinates, created only when setupImage runs with
     * cursorFollowsMouse set; the zoom-rect listener clamps it and panBy moves it.
     */
    public PointF cursorPosition;

    public RemoteDesktopImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns the frame size as width "x" height, e.g. "1920x1080", or "0x0" before setupImage has
     * created the bitmap.
     */
    public String getImageSize() {
        if (bitmap == null) {
            Logger.info("[RemoteDesktopImageView] getImageSize - rdImage is null!!");
            return "0x0";
        }
        return bitmap.getWidth() + "x" + bitmap.getHeight();
    }

    public void setViewer(Viewer viewer) {
        this.viewer = viewer;
    }

    /**
     * Returns an immutable ARGB_8888 snapshot, so callers cannot alter the live frame, or null
     * when no bitmap exists yet.
     */
    public Bitmap copyBitmap(){
        return (bitmap != null) ? bitmap.copy(Bitmap.Config.ARGB_8888, false) : null;
    }

    /**
     * Returning false leaves every touch unconsumed by this listener.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    // Maps image coordinates to the remote absolute range 0..65535, relative to the selected monitor
    private Point mapToRemote(float x, float y) {
        // With resolutionIndex 0 the whole bitmap spans 0..65535. On a 1920x1080 bitmap, (960,
        // 540) gives 960*65535/1920 = 32767.5, truncated to 32767, and likewise 32767 for y.
        double initX = 0.0;
        double initY = 0.0;
        double remoteWidth = 65535;
        double remoteHeight = 65535;
        if (viewer.connection.rdProcessor != null) {
            // A non-zero resolutionIndex selects one monitor inside monitorBounds: its offset
            // becomes the start of the range and its size becomes the span. Example: bounds x 0
            // and width 3840, with monitor offset 1920 and width 1920, give initX = 32767.5 and
            // remoteWidth = 32767.5, so bitmap x 0 maps to 32767 and x 1920 maps to 65535.
            if (viewer.connection.rdProcessor.resolutionIndex != 0) {
                MonitorXMLInfo monitorInfo = viewer.connection.rdProcessor.monitors.get(viewer.connection.rdProcessor.selectedMonitor);
                // The monitor fields are strings; Integer.valueOf throws NumberFormatException on
                // non-numeric values, and nothing here catches it.
                int offsetx = Integer.valueOf(monitorInfo.getOffsetx());
                int offsety = Integer.valueOf(monitorInfo.getOffsety());
                int width = Integer.valueOf(monitorInfo.getWidth());
                int height = Integer.valueOf(monitorInfo.getHeight());
                initX = (offsetx - viewer.connection.rdProcessor.monitorBounds.x) * 65535.0 / viewer.connection.rdProcessor.monitorBounds.width();
                initY = (offsety - viewer.connection.rdProcessor.monitorBounds.y) * 65535.0 / viewer.connection.rdProcessor.monitorBounds.height();
                remoteWidth = width * 65535.0 / viewer.connection.rdProcessor.monitorBounds.width();
                remoteHeight = height * 65535.0 / viewer.connection.rdProcessor.monitorBounds.height();
            }
            int finalX = (int) (initX + x * remoteWidth / bitmap.getWidth());
            int finalY = (int) (initY + y * remoteHeight / bitmap.getHeight());

            return new Point(finalX, finalY);
        }
        // Returns null when there is no processor; the callers here check rdProcessor beforehand
        // and then use the result directly.
        return null;
    }

    public void setMouse(ImageView mouseView) {
        this.mouseView = mouseView;
    }

    public void setRemoteMouse(ImageView remoteMouseView) {
        this.remoteMouseView = remoteMouseView;
    }

    /**
     * Wired to the ZoomController view-tap listener in setupImage. When the cursor follows the
     * finger, the tap point is replaced by the overlay cursor position minus the offsets from
     * updateRemoteMouse, so the click lands where the overlay is drawn rather than where the
     * finger touched.
     */
    public void rightClick(float x, float y) {
        if (!viewer.fullScreenMode) {
            if (viewer.remoteDesktopFragment.cursorFollowsMouse){
                x = cursorPosition.x - offsetX;
                y = cursorPosition.y - offsetY;
            }
            // Taps outside the drawn image, e.g. in the bars around a FIT_CENTER image, are logged
            // and dropped.
            if (zoomController.getDisplayRect().contains(x, y)){
                RDProcessor rdProcessor = viewer.connection.rdProcessor;
                if (rdProcessor != null) {
                    // Both flags keep only bit 0x4000 of resolutionIndex and always include
                    // 0x8000; they differ only in the low action bit, 0x10 versus 8.
                    final int rightClickFlagDown = (rdProcessor.resolutionIndex & 0x4000) | 0x8000 | 0x10;
                    final int rightClickFlagUp = (rdProcessor.resolutionIndex & 0x4000) | 0x8000 | 8;
                    if (rightClickFlagDown != 0) {
                        Matrix matrix = zoomController.getDisplayMatrix();
                        float[] matrixValues = new float[9];
                        matrix.getValues(matrixValues);
                        // Inverts the display matrix to get bitmap pixels: with scale 0.5 and
                        // translate 100, a tap at view x 600 becomes (600 - 100) / 0.5 = 1000.
                        // Only the translate and scale entries are used.
                        x = (x - matrixValues[Matrix.MTRANS_X]) / matrixValues[Matrix.MSCALE_X];
                        y = (y - matrixValues[Matrix.MTRANS_Y]) / matrixValues[Matrix.MSCALE_Y];
                        Point point = mapToRemote(x, y);
                        // Sends two events at the same point, first with the Up flags and then
                        // with the Down flags; each has bit 1 added and a wheel value of 0.
                        viewer.connection.rdProcessor.sendPointerEvent(point.x, point.y, rightClickFlagUp | 1, 0);
                        viewer.connection.rdProcessor.sendPointerEvent(point.x, point.y, rightClickFlagDown | 1, 0);
                    }
                } else {
                    Logger.info("[RemoteDesktopImageView] rightClick - rdProcessor is null");
                }
            } else {
                Logger.info("[RemoteDesktopImageView] rightClick - DisplayRect doesn't contain x: " + x + "y: " + y);
            }
        }
    }

    /**
     * Follows the same path as rightClick but with action bits 4 and 2. It is called from
     * onSingleTapConfirmed only when the cursor is not following the finger, and from
     * mouseWheelScroll when isFirstScroll is false.
     */
    public void singleClick(float x, float y) {
        if (!viewer.fullScreenMode) {
            if (viewer.remoteDesktopFragment.cursorFollowsMouse){
                x = cursorPosition.x - offsetX;
                y = cursorPosition.y - offsetY;
            }
            if (zoomController.getDisplayRect().contains(x, y)) {
                RDProcessor rdProcessor = viewer.connection.rdProcessor;
                if (rdProcessor != null) {
                    final int leftClickFlagDown = (rdProcessor.resolutionIndex & 0x4000) | 0x8000 | 4;
                    final int leftClickFlagUp = (rdProcessor.resolutionIndex & 0x4000) | 0x8000 | 2;
                    if (leftClickFlagDown != 0) {
                        Matrix matrix = zoomController.getDisplayMatrix();
                        float[] matrixValues = new float[9];
                        matrix.getValues(matrixValues);
                        x = (x - matrixValues[Matrix.MTRANS_X]) / matrixValues[Matrix.MSCALE_X];
                        y = (y - matrixValues[Matrix.MTRANS_Y]) / matrixValues[Matrix.MSCALE_Y];
                        Point point = mapToRemote(x, y);
                        // Same Up-then-Down order as rightClick.
                        this.viewer.connection.rdProcessor.sendPointerEvent(point.x, point.y, leftClickFlagUp | 1, 0);
                        this.viewer.connection.rdProcessor.sendPointerEvent(point.x, point.y, leftClickFlagDown | 1, 0);
                    }
                } else {
                    Logger.info("[RemoteDesktopImageView] singleClick - rdProcessor is null");
                }
            } else {
                Logger.info("[RemoteDesktopImageView] singleClick - DisplayRect doesn't contain x: " + x + "y: " + y);
            }
        }
    }

    /**
     * Reached from onDoubleTap in setupImage. Unlike the single-tap handler, it runs whether or
     * not the cursor follows the finger; in the following case the cursor position is substituted
     * below.
     */
    private void handleDoubleClick(float x, float y) {
        if (!viewer.fullScreenMode) {
            if (viewer.remoteDesktopFragment.cursorFollowsMouse){
                x = cursorPosition.x - offsetX;
                y = cursorPosition.y - offsetY;
            }
            if (zoomController.getDisplayRect().contains(x, y)) {
                RDProcessor rdProcessor = viewer.connection.rdProcessor;
                if (rdProcessor != null) {
                    // Uses the same action bits as singleClick.
                    final int leftClickFlagDown = (rdProcessor.resolutionIndex & 0x4000) | 0x8000 | 4;
                    final int leftClickFlagUp = (rdProcessor.resolutionIndex & 0x4000) | 0x8000 | 2;
                    if (leftClickFlagDown != 0) {
                        Matrix matrix = zoomController.getDisplayMatrix();
                        float[] matrixValues = new float[9];
                        matrix.getValues(matrixValues);
                        x = (x - matrixValues[Matrix.MTRANS_X]) / matrixValues[Matrix.MSCALE_X];
                        y = (y - matrixValues[Matrix.MTRANS_Y]) / matrixValues[Matrix.MSCALE_Y];
                        Point point = mapToRemote(x, y);
                        Integer xPos = point.x;
                        Integer yPos = point.y;
                        // The Up/Down pair is sent twice at one mapped point, giving four events
                        // in all.
                        this.viewer.connection.rdProcessor.sendPointerEvent(xPos, yPos, leftClickFlagUp | 1, 0);
                        this.viewer.connection.rdProcessor.sendPointerEvent(xPos, yPos, leftClickFlagDown | 1, 0);
                        this.viewer.connection.rdProcessor.sendPointerEvent(xPos, yPos, leftClickFlagUp | 1, 0);
                        this.viewer.connection.rdProcessor.sendPointerEvent(xPos, yPos, leftClickFlagDown | 1, 0);
                    }
                } else {
                    Logger.info("[RemoteDesktopImageView] doubleClick - rdProcessor is null");
                }
            } else {
                Logger.info("[RemoteDesktopImageView] doubleClick - DisplayRect doesn't contain x: " + x + "y: " + y);
            }
        }
    }

    /**
     * Unlike the other handlers, this one never substitutes cursorPosition, and only aPoint is
     * tested against the display rect. bPoint may lie outside it, so its mapped coordinates can
     * fall outside 0..65535.
     */
    public void mouseDrag(PointF aPoint, PointF bPoint, boolean skipFirstPoint)
    {
        if (!viewer.fullScreenMode) {
            if (zoomController.getDisplayRect().contains(aPoint.x, aPoint.y)) {
                RDProcessor rdProcessor = viewer.connection.rdProcessor;
                if (rdProcessor != null) {
                    final int mouseDragDownFlag = (rdProcessor.resolutionIndex & 0x4000) | 0x8000 | 2;
                    final int mouseDragMoveFlag = (rdProcessor.resolutionIndex & 0x4000) | 0x8000 | 1;

                    // When skipFirstPoint is false, an event with action bit 2 is sent at aPoint
                    // before the move event.
                    if (!skipFirstPoint) {
                        Matrix matrix = zoomController.getDisplayMatrix();
                        float[] matrixValues = new float[9];
                        matrix.getValues(matrixValues);
                        double x = (aPoint.x - matrixValues[Matrix.MTRANS_X]) / matrixValues[Matrix.MSCALE_X];
                        double y = (aPoint.y - matrixValues[Matrix.MTRANS_Y]) / matrixValues[Matrix.MSCALE_Y];
                        Point point = mapToRemote((float) x, (float) y);
                        this.viewer.connection.rdProcessor.sendPointerEvent(point.x, point.y, mouseDragDownFlag | 1, 0);
                    }

                    // bPoint goes through the same matrix inversion and mapping as aPoint, then is
                    // sent with action bit 1.
                    if (mouseDragMoveFlag != 0) {
                        Matrix matrix = zoomController.getDisplayMatrix();
                        float[] matrixValues = new float[9];
                        matrix.getValues(matrixValues);
                        float x = (bPoint.x - matrixValues[Matrix.MTRANS_X]) / matrixValues[Matrix.MSCALE_X];
                        float y = (bPoint.y - matrixValues[Matrix.MTRANS_Y]) / matrixValues[Matrix.MSCALE_Y];
                        Point point = mapToRemote(x, y);
                        this.viewer.connection.rdProcessor.sendPointerEvent(point.x, point.y, mouseDragMoveFlag | 1, 0);
                    }
                } else {
                    Logger.info("[RemoteDesktopImageView] mouseDrag - rdProcessor is null");
                }
            } else {
                Logger.info("[RemoteDesktopImageView] mouseDrag - DisplayRect doesn't contain x: " + aPoint.x + "y: " + aPoint.y);
            }
        }
    }

    /**
     * Sends a single event with action bit 2, the same bits mouseDrag uses for its first point;
     * mouseDragUp sends action bit 4 instead.
     */
    public void mouseDragDown(PointF aPoint)
    {
        if (!viewer.fullScreenMode) {
            if (viewer.remoteDesktopFragment.cursorFollowsMouse){
                // A new PointF is built, so the caller's point object is not modified.
                aPoint = new PointF(cursorPosition.x - offsetX, cursorPosition.y - offsetY);
            }
            if (zoomController.getDisplayRect().contains(aPoint.x, aPoint.y)) {
                RDProcessor rdProcessor = viewer.connection.rdProcessor;
                if (rdProcessor != null) {
                    final int mouseDragDownFlag = (rdProcessor.resolutionIndex & 0x4000) | 0x8000 | 2;
                    if (mouseDragDownFlag != 0) {
                        Matrix matrix = zoomController.getDisplayMatrix();
                        float[] matrixValues = new float[9];
                        matrix.getValues(matrixValues);
                        double x = (aPoint.x - matrixValues[Matrix.MTRANS_X]) / matrixValues[Matrix.MSCALE_X];
                        double y = (aPoint.y - matrixValues[Matrix.MTRANS_Y]) / matrixValues[Matrix.MSCALE_Y];
                        Point point = mapToRemote((float) x, (float) y);
                        this.viewer.connection.rdProcessor.sendPointerEvent(point.x, point.y, mouseDragDownFlag | 1, 0);
                    }
                } else {
                    Logger.info("[RemoteDesktopImageView] mouseDragDown - rdProcessor is null");
                }
            } else {
                Logger.info("[RemoteDesktopImageView] mouseDragDown - DisplayRect doesn't contain x: " + aPoint.x + "y: " + aPoint.y);
            }
        }
    }

    /**
     * Mirrors mouseDragDown with action bit 4, including the cursorPosition substitution when the
     * cursor follows the finger.
     */
    public void mouseDragUp(PointF aPoint)
    {
        if (!viewer.fullScreenMode) {
            if (viewer.remoteDesktopFragment.cursorFollowsMouse) {
                aPoint = new PointF(cursorPosition.x - offsetX, cursorPosition.y - offsetY);
            }
            if (zoomController.getDisplayRect().contains(aPoint.x, aPoint.y)) {
                RDProcessor rdProcessor = viewer.connection.rdProcessor;
                if (rdProcessor != null) {
                    final int mouseDragUpFlag = (rdProcessor.resolutionIndex & 0x4000) | 0x8000 | 4;
                    if (mouseDragUpFlag != 0) {
                        Matrix matrix = zoomController.getDisplayMatrix();
                        float[] matrixValues = new float[9];
                        matrix.getValues(matrixValues);
                        double x = (aPoint.x - matrixValues[Matrix.MTRANS_X]) / matrixValues[Matrix.MSCALE_X];
                        double y = (aPoint.y - matrixValues[Matrix.MTRANS_Y]) / matrixValues[Matrix.MSCALE_Y];
                        Point point = mapToRemote((float)x,(float)y);
                        this.viewer.connection.rdProcessor.sendPointerEvent(point.x, point.y, mouseDragUpFlag | 1, 0);
                    }
                } else {
                    Logger.info("[RemoteDesktopImageView] mouseDragUp - rdProcessor is null");
                }
            } else {
                Logger.info("[RemoteDesktopImageView] mouseDragUp - DisplayRect doesn't contain x: " + aPoint.x + "y: " + aPoint.y);
            }
        }
    }

    /**
     * Only the start point is tested and mapped; the end point only decides the direction.
     */
    public void mouseWheelScroll(PointF aStartPoint, PointF aEndPoint, boolean isFirstScroll)
    {
        if (!viewer.fullScreenMode) {
            if (zoomController.getDisplayRect().contains(aStartPoint.x, aStartPoint.y)) {
                if (viewer.connection.rdProcessor != null) {
                    // When isFirstScroll is false, a left click goes to the start point through
                    // singleClick before the wheel event; singleClick may itself replace that
                    // point with cursorPosition.
                    if (!isFirstScroll) {
                        singleClick(aStartPoint.x, aStartPoint.y);
                    }

                    // The wheel flag uses action bit 0x800 and, unlike the click flags, is sent
                    // without bit 1.
                    final int mouseScrollWheelFlag = (viewer.connection.rdProcessor.resolutionIndex & 0x4000) | 0x8000 | 0x800;

                    if (mouseScrollWheelFlag != 0) {
                        Matrix matrix = zoomController.getDisplayMatrix();
                        float[] matrixValues = new float[9];
                        matrix.getValues(matrixValues);
                        float x = (aStartPoint.x - matrixValues[Matrix.MTRANS_X]) / matrixValues[Matrix.MSCALE_X];
                        float y = (aStartPoint.y - matrixValues[Matrix.MTRANS_Y]) / matrixValues[Matrix.MSCALE_Y];
                        Point point = mapToRemote(x, y);
                        // Direction comes only from the vertical order of the two points: start y
                        // 400 and end y 300 give -20, and equal y values give +20; the distance
                        // does not change the step.
                        int offset = (aStartPoint.y > aEndPoint.y) ? -20 : 20;
                        viewer.connection.rdProcessor.sendPointerEvent(point.x,point.y,mouseScrollWheelFlag,offset);
                    }
                } else {
                    Logger.info("[RemoteDesktopImageView] mouseWheelScroll - rdProcessor is null");
                }
            } else {
                Logger.info("[RemoteDesktopImageView] mouseWheelScroll - DisplayRect doesn't contain x: " + aStartPoint.x + "y: " + aStartPoint.y);
            }
        }
    }

    /**
     * Stores the offsets for later taps and panBy, matches remoteMouseView visibility to
     * remoteMouseVisible, and moves the overlay to the remote cursor's place in view coordinates.
     * Every view change is posted through runOnUiThread. Any exception, such as a null
     * remoteMouseView or a missing monitor entry, is caught and logged, and the overlay then keeps
     * its last position.
     */
    public void updateRemoteMouse(int posX, int offsetX, int posY, int offsetY) {
        try {
            // zoomController is null until setupImage's Runnable has run, so early cursor updates
            // are dropped without storing the offsets.
            if (zoomController != null) {
                this.offsetX = offsetX;
                this.offsetY = offsetY;
                int cursorX = posX - this.offsetX;
                int cursorY = posY - this.offsetY;

                // Visibility is posted only when it differs from the wanted state, so an unchanged
                // state posts no Runnable.
                if (remoteMouseVisible) {
                    if (remoteMouseView.getVisibility() == View.GONE) {
                        this.viewer.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                remoteMouseView.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                } else {
                    if (remoteMouseView.getVisibility() == View.VISIBLE) {
                        this.viewer.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                remoteMouseView.setVisibility(View.GONE);
                            }
                        });
                    }
                }


                Matrix matrix = zoomController.getDisplayMatrix();

                float[] matrixValues = new float[9];
                matrix.getValues(matrixValues);
                if (this.viewer != null) {
                    if (this.viewer.connection != null) {
                        if (this.viewer.connection.rdProcessor != null) {
                            // With one monitor selected, that monitor's offsets are subtracted, so
                            // the position is relative to its bitmap; this undoes the shift that
                            // mapToRemote adds.
                            if (this.viewer.connection.rdProcessor.resolutionIndex != 0) {
                                MonitorXMLInfo monitorInfo = this.viewer.connection.rdProcessor.monitors.get(this.viewer.connection.rdProcessor.selectedMonitor);
                                cursorX -= Integer.parseInt(monitorInfo.getOffsetx());
                                cursorY -= Integer.parseInt(monitorInfo.getOffsety());
                            }
                            // Applies the forward matrix, the inverse of what the click handlers
                            // do: cursor x 1000 at scale 0.5 and translate 100 lands at view x
                            // 600.
                            final float screenX = matrixValues[Matrix.MTRANS_X] + cursorX * matrixValues[Matrix.MSCALE_X];
                            final float screenY = matrixValues[Matrix.MTRANS_Y] + cursorY * matrixValues[Matrix.MSCALE_Y];

                            // remoteMousePoint keeps the last computed view position of the remote
                            // cursor.
                            remoteMousePoint = new PointF(screenX, screenY);
                            this.viewer.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    remoteMouseView.setX(screenX);
                                    remoteMouseView.setY(screenY);
                                }
                            });

                        } else {
                            Logger.info("[RemoteDesktopImageView] remoteMouseMovedToPosition - Invalid RD Processor");
                        }
                    } else {
                        Logger.info("[RemoteDesktopImageView] remoteMouseMovedToPosition - Invalid Connection");
                    }
                } else {
                    Logger.info("[RemoteDesktopImageView] remoteMouseMovedToPosition - Invalid Viewer");
                }
            }
        } catch (Exception ex) {
            Logger.info("[RemoteDesktopImageView] remoteMouseMovedToPosition - Error: " + ex.getMessage());
        }
    }

    /**
     * Everything runs in one UI-thread Runnable. The cursor bitmap, the position from
     * updateRemoteMouse and the visibility are applied in that order before the local icon is
     * chosen. Nothing happens when viewer is null.
     */
    public void showRemoteCursor(final Bitmap cursor, final CursorInfo block) {
        if (viewer != null) {
            viewer.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    remoteMouseView.setImageBitmap(cursor);
                    updateRemoteMouse(block.x, block.offsetX, block.y,block.offsetY);

                    // Validates remote mouse visibility
                    if (remoteMouseVisible) {
                        // Applied directly here because this already runs on the UI thread, while
                        // the visibility change from updateRemoteMouse is posted and runs later.
                        if (remoteMouseView.getVisibility() == View.GONE)
                            remoteMouseView.setVisibility(View.VISIBLE);
                    } else {
                        if (remoteMouseView.getVisibility() == View.VISIBLE)
                            remoteMouseView.setVisibility(View.GONE);
                    }

                    // Sets the local mouse icon for the remote cursor type
                    if (!viewer.fullScreenMode) {
                        // Cursor types 2 and 8 both map to the busy icon; any type not listed
                        // keeps the default icon.
                        int resourceID = DrawableRes.DEFAULT_ICON;
                        switch (block.type) {
                            case 2: resourceID = DrawableRes.ICON_BUSY; break;
                            case 3: resourceID = DrawableRes.ICON_HAND; break;
                            case 5: resourceID = DrawableRes.ICON_MOVE; break;
                            case 6: resourceID = DrawableRes.ICON_TEXT; break;
                            case 8: resourceID = DrawableRes.ICON_BUSY; break;
                        }
                        mouseView.setImageDrawable(ContextCompat.getDrawable(viewer, resourceID));
                        // The local icon takes the measured size of the remote cursor view, or 32
                        // px per side when that view has not been measured yet and reports 0.
                        mouseView.getLayoutParams().height = remoteMouseView.getHeight() > 0 ? remoteMouseView.getHeight() : 32;
                        mouseView.getLayoutParams().width = remoteMouseView.getWidth() > 0 ? remoteMouseView.getWidth() : 32;
                        mouseView.requestLayout();
                    }
                }
            });
        }
    }

    /**
     * Must run before any other method that uses bitmap or zoomController. The bitmap is created
     * on the calling thread, while the ZoomController and its listeners are built in a posted
     * Runnable, so zoomController exists only after the UI thread runs it. Calling this again
     * replaces the bitmap, the controller and its listeners.
     */
    public void setupImage(final int width, final int height) {
        // Bitmap.createBitmap throws IllegalArgumentException when width or height is 0 or
        // negative.
        bitmap = Bitmap.createBitmap(width,height, Bitmap.Config.ARGB_8888);
        // Needed because inside the anonymous Runnable, this refers to the Runnable, not the view.
        final RemoteDesktopImageView self = this;
        viewer.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setImageBitmap(bitmap);
                zoomController = new ZoomController(self, true, viewer);

                // Allows zoom up to 10x, starting from a FIT_CENTER layout that shows the whole
                // frame.
                zoomController.setMaximumScale(10.0F);
                zoomController.setScaleType(ImageView.ScaleType.FIT_CENTER);

                // The local cursor starts at the bottom-left corner of the displayed image, and
                // cursorPosition is created only in this branch.
                if (viewer.remoteDesktopFragment.cursorFollowsMouse) {
                    mouseView.setX(zoomController.getDisplayRect().left);
                    mouseView.setY(zoomController.getDisplayRect().bottom);
                    mouseView.setVisibility(VISIBLE);
                    cursorPosition = new PointF(zoomController.getDisplayRect().left, zoomController.getDisplayRect().bottom);
                } else {
                    mouseView.setVisibility(GONE);
                }

                // A plain view tap is sent as a right click through rightClick.
                zoomController.setOnViewTapListener(new OnViewTapListener() {
                    @Override
                    public void onViewTap(View view, float x, float y) {
                        rightClick(x, y);
                    }
                });

                zoomController.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        // When the cursor follows the finger, a confirmed single tap sends no left
                        // click here.
                        if (!viewer.remoteDesktopFragment.isCursorFollowingMouse())
                            singleClick(e.getX(), e.getY());
                        return true;
                    }

                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        handleDoubleClick(e.getX(), e.getY());
                        return true;
                    }

                    @Override
                    public boolean onDoubleTapEvent(MotionEvent e) {
                        return false;
                    }
                });

                zoomController.setZoomRectListener(new ZoomController.ZoomRectListener() {
                    @Override
                    public void onZoomRectChanged(RectF rect) {
                        // Keeps the local cursor inside the visible image after a zoom or pan by
                        // clamping each side separately: with rect top 100 and cursor y 50, y
                        // becomes 100 and the overlay moves with it.
                        if (viewer.remoteDesktopFragment.cursorFollowsMouse) {
                            if (!rect.contains(cursorPosition.x, cursorPosition.y)) {
                                if (rect.top > cursorPosition.y) {
                                    cursorPosition.y = rect.top;
                                    mouseView.setY(cursorPosition.y);
                                }
                                if (rect.bottom < cursorPosition.y) {
                                    cursorPosition.y = rect.bottom;
                                    mouseView.setY(cursorPosition.y);
                                }
                                if (rect.left > cursorPosition.x) {
                                    cursorPosition.x = rect.left;
                                    mouseView.setX(cursorPosition.x);
                                }
                                if (rect.right < cursorPosition.x) {
                                    cursorPosition.x = rect.right;
                                    mouseView.setX(cursorPosition.x);
                                }
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Moves the local cursor by a finger delta, sends the new position as a move event, and pans
     * the zoomed image when it overflows the view. Requires cursorPosition, which setupImage
     * creates only when the cursor follows the finger.
     */
    public void panBy(float x, float y) {
        // Damps the finger delta: a 30 px swipe moves the cursor 20 px.
        x /= 1.5f;
        y /= 1.5f;

        if (!viewer.fullScreenMode) {
            // Goes on when at least one axis stays inside the display rect. The axis that would
            // leave is zeroed below, so a diagonal swipe along an edge still slides along the
            // other axis.
            if ((cursorPosition.x + x >= zoomController.getDisplayRect().left && cursorPosition.x + x < zoomController.getDisplayRect().right)
                    || (cursorPosition.y + y >= zoomController.getDisplayRect().top && cursorPosition.y + y < zoomController.getDisplayRect().bottom)) {
                RDProcessor rdProcessor = viewer.connection.rdProcessor;
                if (rdProcessor != null) {
                    final int mouseDragMoveFlag = (rdProcessor.resolutionIndex & 0x4000) | 0x8000 | 1;
                    if (mouseDragMoveFlag != 0) {
                        Matrix matrix = zoomController.getDisplayMatrix();
                        float[] matrixValues = new float[9];
                        matrix.getValues(matrixValues);

                        // Example: with rect left 0, right 1000, cursor x 995 and an x delta of
                        // 10, the sum is 1005, so x becomes 0 while y may still move.
                        if (!(cursorPosition.x + x >= zoomController.getDisplayRect().left && cursorPosition.x + x <= zoomController.getDisplayRect().right))
                            x = 0;
                        if (!(cursorPosition.y + y >= zoomController.getDisplayRect().top && cursorPosition.y + y <= zoomController.getDisplayRect().bottom))
                            y = 0;
                        cursorPosition.offset(x, y);

                        // Converts the cursor to bitmap pixels by subtracting the offsets stored
                        // by updateRemoteMouse and then inverting the display matrix, the same way
                        // the click handlers do.
                        float newX = (cursorPosition.x - offsetX - matrixValues[Matrix.MTRANS_X]) / matrixValues[Matrix.MSCALE_X];
                        float newY = (cursorPosition.y - offsetY - matrixValues[Matrix.MTRANS_Y]) / matrixValues[Matrix.MSCALE_Y];

                        Point point = mapToRemote(newX, newY);
                        viewer.connection.rdProcessor.sendPointerEvent(point.x, point.y, mouseDragMoveFlag | 1, 0);

                        // The overlay and the sent position both use the offsets from the last
                        // updateRemoteMouse call.
                        mouseView.setX(cursorPosition.x - offsetX);
                        mouseView.setY(cursorPosition.y - offsetY);

                        // When the image extends past any edge of the view, the zoom is panned by
                        // the negated delta multiplied by the current scale.
                        RectF rect = zoomController.getDisplayRect();
                        if (rect.left < 0 || rect.top < 0 || rect.right > zoomController.getImageView().getWidth() || rect.bottom > zoomController.getImageView().getHeight()) {
                            zoomController.pan(-x * zoomController.getScale(), -y * zoomController.getScale());
                        }
                    }
                } else {
                    Logger.info("[RemoteDesktopImageView] mouseMove - rdProcessor is null");
                }
            }
        }
    }

    /**
     * Copies a decoded frame into the bitmap in one piece and schedules a redraw; postInvalidate
     * allows this to be called from a non-UI thread.
     */
    public void showImageBlock(ImageDecoder decoder) {
        int[] imageArray = decoder.pixels;
        if (imageArray != null) {
            IntBuffer intBuf = IntBuffer.wrap(imageArray);
            if (bitmap != null) {
                try {
                    // copyPixelsFromBuffer throws when the buffer holds fewer ints than
                    // width*height; e.g. a 1920x1080 bitmap needs 2,073,600. The error is logged
                    // and the redraw still happens.
                    bitmap.copyPixelsFromBuffer(intBuf);
                } catch (Exception ex) {
                    Logger.info("[RemoteDesktopImageView::showImageShortBlock] - Error: " + ex.getMessage());
                }
                postInvalidate();
            } else {
                Logger.info("[RemoteDesktopImageView::showImageShortBlock] - Bitmap is null!!");
            }
        } else {
            Logger.info("[RemoteDesktopImageView::showImageShortBlock] - Image Array is null!!");
        }
    }
}
