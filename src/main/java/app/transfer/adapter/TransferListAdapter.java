package app.transfer.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.britedor.mspa.console.R;

import app.filetransfer.TransferItem;
import sw.viewer.Viewer;

/**
 * Rows of the finished transfers of the session (viewer.ftpFragment.history): name, direction
 * and whether it went through.
 */
public class TransferListAdapter extends RecyclerView.Adapter<TransferListAdapter.ItemViewHolder> {

    private final Viewer viewer;

    public TransferListAdapter(Viewer viewer) {
        this.viewer = viewer;
        viewer.ftpFragment.historyAdapter = this;
    }

    @Override
    public int getItemCount() {
        return viewer.ftpFragment.history.size();
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        TransferItem item = viewer.ftpFragment.history.get(position);
        holder.name.setText(TransferQueueAdapter.nameOf(item));
        holder.detail.setText(viewer.getString(item.type == 0 ? R.string.transferDownload : R.string.transferUpload)
                + " - " + viewer.getString(item.failed ? R.string.transferFailed : R.string.transferDone));
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(viewer).inflate(R.layout.item_transfer_list, parent, false);
        return new ItemViewHolder(view);
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView detail;

        public ItemViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.transferName);
            detail = itemView.findViewById(R.id.transferDetail);
        }
    }
}
