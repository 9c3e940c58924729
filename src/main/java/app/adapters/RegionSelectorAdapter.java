/*
 * Lists login account options, one row per AccountOption, showing its label and region friendly
 * name, and tracks a single selected row by index. selectItem stores the index and rebinds every
 * row, and onBindViewHolder marks the row as selected when its position matches.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.britedor.mspa.console.Login;
import org.britedor.mspa.console.R;
import org.britedor.mspa.console.utils.json.AccountOption;

/**This class shows the list of accounts**/
public class RegionSelectorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private final Login login;
    /**
     * Defaults to 0, so the first row shows as selected until selectItem is called.
     */
    public int selectedPosition;//Index of selected item
    private final ArrayList<AccountOption> accounts;

    public RegionSelectorAdapter(ArrayList<AccountOption> result, Login login)
    {
        // The list is stored by reference, not copied, so its size and order must not change
        // without notifying the adapter.
        this.accounts = result;
        this.login = login;
    }

    public static class RegionViewHolder extends RecyclerView.ViewHolder
    {
        public LinearLayout rootLayout;
        public ImageView iconImage;
        public TextView labelText;
        public TextView friendlyNameText;

        public RegionViewHolder(View itemView)
        {
            super(itemView);
            this.rootLayout = itemView.findViewById(R.id.rootLayout);
            this.iconImage = itemView.findViewById(R.id.ivIcon);
            this.labelText = itemView.findViewById(R.id.tvLabel);
            this.friendlyNameText = itemView.findViewById(R.id.tvFriendlyName);
        }
    }

    @Override
    public int getItemCount() { return accounts.size(); }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holderRaw, final int position)
    {
        final RegionViewHolder holder = (RegionViewHolder) holderRaw;
        // Uses the view's selected state so the layout can style the chosen row; it is set on
        // every bind because recycled views keep the state of their previous row.
        holderRaw.itemView.setSelected(selectedPosition == position);
        holder.labelText.setText(accounts.get(position).loginAccountOption.label);
        holder.friendlyNameText.setText(accounts.get(position).loginAccountOption.regionFriendlyName);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return  new RegionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_region_selector_adapter, parent, false));
    }

    public void selectItem(int index)
    {
        selectedPosition = index;
        // Rebinds all rows rather than just two, so the previously selected row is cleared as
        // well; an index outside the list leaves no row selected.
        notifyDataSetChanged();
    }
}
