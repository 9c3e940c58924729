package app.transfer.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.britedor.mspa.console.R;

import sw.viewer.Viewer;
import sw.viewer.utils.xml.QuickDashboard;

/**
 * One label/value row per field of the remote computer's dashboard, in a fixed order: operating
 * system, computer, user, processor, memory, up time. Empty fields get no row.
 */
public class DashboardAdapter extends RecyclerView.Adapter<DashboardAdapter.RowViewHolder> {

    private final Viewer viewer;
    private final List<Integer> labels = new ArrayList<>();
    private final List<String> values = new ArrayList<>();

    public DashboardAdapter(Viewer viewer, QuickDashboard dashboard) {
        this.viewer = viewer;
        addRow(R.string.dashboardOs, dashboard.getOs().getN());
        addRow(R.string.dashboardComputer, dashboard.computer);
        addRow(R.string.dashboardUser, dashboard.user);
        addRow(R.string.dashboardCpu, dashboard.cpu);
        addRow(R.string.dashboardMemory, dashboard.memory);
        addRow(R.string.dashboardUptime, dashboard.uptime);
    }

    private void addRow(int label, String value) {
        if (value != null && !value.isEmpty()) {
            labels.add(label);
            values.add(value);
        }
    }

    @Override
    public int getItemCount() {
        return values.size();
    }

    @Override
    public RowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dashboard_row, parent, false);
        return new RowViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RowViewHolder holder, int position) {
        holder.label.setText(viewer.getString(labels.get(position)));
        holder.value.setText(values.get(position));
    }

    public static class RowViewHolder extends RecyclerView.ViewHolder {

        final TextView label;
        final TextView value;

        RowViewHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.dashboardLabel);
            value = itemView.findViewById(R.id.dashboardValue);
        }
    }
}
