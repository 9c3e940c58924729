/*
 * Shows one row per monitor of the viewer's current connection, with a preview image and a name,
 * and marks the selected monitor. The monitor list is read directly from
 * viewer.connection.monitorInfo on every count and bind, so the adapter keeps no list of its own.
 * showPreview can be called from any thread. It builds a bitmap from raw pixels on the UI thread,
 * flips it vertically, stores it on the monitor whose device matches, and redraws only that row.
 */
package app.transfer.adapter;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.nio.IntBuffer;

import app.http.ImageSize;
import app.ids.LayoutRes;
import app.ids.ResourceIds;
import logging.Logger;
import sw.viewer.Viewer;

public class MonitorsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Viewer viewer;

    public MonitorsAdapter(Viewer viewer) {
        this.viewer = viewer;
    }

    // Mirrors the bitmap vertically
    public Bitmap flipBitmap(Bitmap bm){
        // Scaling by (1, -1) mirrors the image top to bottom, and createBitmap applies that to the
        // full source rectangle, so the size is unchanged. For a 640x480 frame, source row 0 ends
        // up as row 479. A new bitmap is returned.
        Matrix matrix = new Matrix();
        matrix.postScale(1f,-1f);
        return Bitmap.createBitmap(bm, 0,0, bm.getWidth(), bm.getHeight(), matrix, true);
    }

    /**
     * pixels must hold at least frame.width * frame.height ints for copyPixelsFromBuffer. The try
     * only guards posting the Runnable; anything thrown inside run() happens later, on the UI
     * thread.
     */
    public void showPreview(final int[] pixels, final ImageSize frame, final String deviceName){
        try {
            viewer.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    IntBuffer b = IntBuffer.wrap(pixels);
                    Bitmap bitmap = Bitmap.createBitmap(frame.width, frame.height, Bitmap.Config.ARGB_8888);
                    bitmap.copyPixelsFromBuffer(b);

                    // Only the first monitor whose device equals deviceName gets the preview, and
                    // notifyItemChanged(i) rebinds just that row. If no device matches, the bitmap
                    // is dropped and nothing is redrawn.
                    for(int i = 0; i < viewer.connection.monitorInfo.monitors.size(); i++){
                        if(viewer.connection.monitorInfo.monitors.get(i).getDevice().equals(deviceName)){
                            viewer.connection.monitorInfo.monitors.get(i).preview = flipBitmap(bitmap);
                            notifyItemChanged(i);
                            break;
                        }
                    }

                }
            });
        }catch (Exception e){
            Logger.i("[MonitorsPreviewBottomSheet] - showPreview - Error: " + e.getLocalizedMessage());
        }
    }

    @Override
    public int getItemCount() {
        try {
            // If any link in viewer.connection.monitorInfo.monitors throws, for example a
            // NullPointerException from a null link, it is logged and the list counts as empty.
            return viewer.connection.monitorInfo.monitors.size();
        }catch (Exception e){
            Logger.i("[RvMonitorsAdapter] - getItemCount - Exception: " + e.getLocalizedMessage());
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        MonitorViewHolder viewHolder = (MonitorViewHolder) holder;

        viewHolder.previewImage.setImageBitmap(viewer.connection.monitorInfo.monitors.get(position).preview);
        viewHolder.nameText.setText(viewer.connection.monitorInfo.monitors.get(position).getName().trim());

        // The selected state is set on both the name and the container when selectedMonitor equals
        // this position, and cleared on every other row. That way a recycled holder does not keep
        // an old highlight.
        viewHolder.nameText.setSelected(viewer.connection.monitorInfo.selectedMonitor == position);
        viewHolder.container.setSelected(viewer.connection.monitorInfo.selectedMonitor == position);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.itemMonitor, parent, false);
        return new MonitorViewHolder(view);
    }

    /**
     * Looks up the three views once per inflated row, so binding needs no further findViewById
     * calls.
     */
    public static class MonitorViewHolder extends RecyclerView.ViewHolder {

        public ImageView previewImage;
        public TextView nameText;
        public LinearLayout container;

        public MonitorViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(ResourceIds.monitorContainer);
            previewImage = itemView.findViewById(ResourceIds.monitorPreview);
            nameText = itemView.findViewById(ResourceIds.monitorName);
        }
    }
}
