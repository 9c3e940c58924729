/*
 * Lists the technicians from an OnlineTechLimitReached result in rows inflated from
 * rv_login_kick_adapter, marking one row as selected. Each tech's string fields are parsed as
 * integers on every bind to pick the row's icon, tint and label suffix. A non-numeric total or
 * loginType therefore throws NumberFormatException during binding.
 */
package app.adapters;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import org.britedor.mspa.console.Login;
import org.britedor.mspa.console.R;
import org.britedor.mspa.console.utils.xml.OnlineTechLimitReached;

public class TechListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final OnlineTechLimitReached limitReached;
    private final Login login;
    /**
     * Starts at 0, so the first row is drawn selected until selectItem is called.
     */
    public int selectedPosition;

    public TechListAdapter(OnlineTechLimitReached limitReached, Login login) {
        this.limitReached = limitReached;
        this.login = login;
    }

    public void selectItem(int position) {
        this.selectedPosition = position;
        // Rebinding every row is what clears the selected state from the row chosen before.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() { return limitReached.techs.size(); }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final TechViewHolder techHolder = (TechViewHolder) holder;
        holder.itemView.setSelected(selectedPosition == position);
        Drawable icon;

        // A tech with a total above 0 is drawn dark gray and labelled as in session, while 0 or
        // less gives light gray and the bare name. For example, total "2" yields DarkGray plus the
        // suffix.
        int color = Integer.parseInt(limitReached.techs.get(position).total) > 0 ? R.color.DarkGray : R.color.LightGray;

        // Login type 1 shows the remote icon, 3 the mobile icon, and 2 or any other number the
        // monitor icon.
        switch (Integer.parseInt(limitReached.techs.get(position).loginType)) {
            case 1:
                icon = ContextCompat.getDrawable(login, R.drawable.ic_remote_on);
                break;

            case 2: default:
                icon = ContextCompat.getDrawable(login, R.drawable.ic_monitor_24);
                break;

            case 3:
                icon = ContextCompat.getDrawable(login, R.drawable.ic_mobile);
                break;
        }

        techHolder.icon.setImageDrawable(icon);
        techHolder.icon.setColorFilter(ContextCompat.getColor(login, color));

        techHolder.label.setText(limitReached.techs.get(position).name);

        if (Integer.parseInt(limitReached.techs.get(position).total) > 0) {
            // Appending to the text set just above keeps the suffix from piling up when a row is
            // rebound.
            techHolder.label.setText(techHolder.label.getText() + " " + login.getString(R.string.online_tech_limit_in_session));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TechListAdapter.TechViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_login_kick_adapter, parent, false));
    }

    public static class TechViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout root;
        public ImageView icon;
        public TextView label;

        public TechViewHolder(View view) {
            super(view);
            root = view.findViewById(R.id.rootLayout);
            icon = view.findViewById(R.id.ivIcon);
            label = view.findViewById(R.id.tvText);
        }
    }
}
