/*
 * Binds a flat list of search results, where each item is either a PCGroup or a
 * PCGroupContentServer, reusing the row layouts and view holders of MyPcsAdapter. getItemViewType
 * marks groups as 1 and everything else as 0, and onCreateViewHolder inflates the matching layout
 * from that value, so onBindViewHolder can cast the holder to the type it expects.
 */
package app.adapters;

import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.britedor.mspa.console.Console;
import org.britedor.mspa.console.R;
import org.britedor.mspa.console.utils.xml.PCGroup;
import org.britedor.mspa.console.utils.xml.PCGroupContentServer;

/**
 * Search adapter showing the found devices and groups
 */
public class PcSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private Console console;
    private ArrayList<Object> items;
    private Class<PCGroup> groupClass;

    /**
     * Adapter for search result list of a device or group look up
     * @param items
     * @param console
     */
    public PcSearchAdapter(ArrayList<Object> items, Console console)
    {
        this.console = console;
        // The caller's list is kept by reference, so changes to it show only after the caller
        // notifies this adapter.
        this.items = items;
        this.groupClass = PCGroup.class;
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position)
    {
        // Exact class match: an instance of a PCGroup subclass would be handled as a server and
        // fail the cast.
        if (items.get(position).getClass().equals(groupClass))// Group/Subgroup
        {
            PCGroup group = (PCGroup) getItem(position);
            MyPcsAdapter.GroupViewHolder groupViewHolder = (MyPcsAdapter.GroupViewHolder) holder;
            // Group rows fill only the name; the counter views of the group layout are not set
            // here.
            groupViewHolder.nameText.setText(group.getName().trim());
        }
        else// Server
        {
            PCGroupContentServer server = (PCGroupContentServer) getItem(position);
            MyPcsAdapter.ServerViewHolder serverViewHolder = (MyPcsAdapter.ServerViewHolder) holder;

            // Status "1" means online and gets a green check; any other value gets the red
            // unreachable icon.
            if(server.getSt().equals("1"))
            {
                serverViewHolder.statusIcon.setImageDrawable(ContextCompat.getDrawable(console, R.drawable.ic_message_ok));
                serverViewHolder.statusIcon.setColorFilter(ContextCompat.getColor(console, R.color.Green), PorterDuff.Mode.SRC_IN);
            }
            else
            {
                serverViewHolder.statusIcon.setImageDrawable(ContextCompat.getDrawable(console, R.drawable.ic_deprecated_status_unreachable));
                serverViewHolder.statusIcon.setColorFilter(ContextCompat.getColor(console, R.color.Red), PorterDuff.Mode.SRC_IN);
            }
            serverViewHolder.statusIcon.setTag(server.getSt());
            serverViewHolder.nameText.setText(server.getName().trim());
            // An empty version shows "-"; otherwise a localized label prefixes the trimmed
            // version.
            serverViewHolder.versionText.setText((server.getSv().isEmpty()) ? "-" : console.getString(R.string.version) + ": " + server.getSv().trim());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        if(viewType == 0) return new MyPcsAdapter.ServerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_my_pcs_pc, parent, false));
        else return new MyPcsAdapter.GroupViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_my_pcs_group, parent, false));
    }

    @Override
    public int getItemViewType(int position)
    {
        if(items.get(position).getClass().equals(groupClass)) return 1; /** group*/
        else return 0; /** server*/
    }

    /**
     * Return the server at position
     * @return PCGroupContentServer
     */
    public PCGroupContentServer getServer(int position)
    {
        // Casts without checking, so the position must hold a server; a group there throws
        // ClassCastException.
        return (PCGroupContentServer) items.get(position);
    }
    public Object getItem(int position)
    {
        return items.get(position);
    }
}
