package app.transfer.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.britedor.mspa.console.R;

import app.filetransfer.TransferItem;
import app.transfer.TransferQueueFragment;
import sw.viewer.Viewer;

/**
 * Rows of the transfer queue (fragment.items): name, direction, progress, speed and time left.
 * A tap on the item in progress pauses the queue, a second tap resumes it.
 */
public class TransferQueueAdapter extends RecyclerView.Adapter<TransferQueueAdapter.ItemViewHolder> {

    private final Viewer viewer;
    private final TransferQueueFragment fragment;

    public TransferQueueAdapter(Viewer viewer, TransferQueueFragment fragment) {
        this.viewer = viewer;
        this.fragment = fragment;
    }

    static String nameOf(TransferItem item) {
        if (item.file instanceof java.io.File) {
            return ((java.io.File) item.file).getName();
        }
        return ((sw.viewer.utils.xml.ftp.File) item.file).getName();
    }

    @Override
    public int getItemCount() {
        return fragment.items == null ? 0 : fragment.items.size();
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        final TransferItem item = fragment.items.get(position);
        holder.name.setText(nameOf(item));
        holder.direction.setText(item.type == 0 ? R.string.transferDownload : R.string.transferUpload);
        holder.progress.setProgress(item.progress);
        holder.speed.setText(item.speed);
        holder.remaining.setText(item.remainingTime);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (item != fragment.currentItem) {
                    return;
                }
                boolean paused = item.type == 0 ? fragment.ftpHandler.isPaused() : fragment.localHandler.isPaused();
                if (paused) {
                    fragment.resumeAll();
                } else {
                    fragment.pauseAll();
                    fragment.updateProgress(item.progress, "", "");
                }
            }
        });
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(viewer).inflate(R.layout.item_transfer_queue, parent, false);
        return new ItemViewHolder(view);
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView direction;
        public ProgressBar progress;
        public TextView speed;
        public TextView remaining;

        public ItemViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.transferName);
            direction = itemView.findViewById(R.id.transferDirection);
            progress = itemView.findViewById(R.id.transferProgress);
            speed = itemView.findViewById(R.id.transferSpeed);
            remaining = itemView.findViewById(R.id.transferRemaining);
        }
    }
}
