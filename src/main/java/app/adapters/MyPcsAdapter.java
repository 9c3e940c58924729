package app.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

import app.adddevice.MyPcsFragment;
import logging.Logger;
import org.britedor.mspa.console.Console;
import org.britedor.mspa.console.R;
import org.britedor.mspa.console.utils.xml.PCGroup;
import org.britedor.mspa.console.utils.xml.PCGroupContent;
import org.britedor.mspa.console.utils.xml.PCGroupContentServer;

/**
 * This class queries and update the list of available devices and groups
 */
public class MyPcsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * Receives back-button, refresh-state callbacks and enable/disable events as the user moves
     * through the groups.
     */
    private MyPcsFragment listener;
    private Console console;
    private PCGroupContent rootContent;                 //Content of the non-searchable objects
    private ArrayList<Object> items;
    private Class<PCGroup> groupClass;
    /**
     * Starts with the root label; every opened group appends "/" and its name, and goBack cuts the
     * last "/" segment.
     */
    private StringBuilder pathNames;
    /**
     * Starts as "/0"; every opened group appends "/" and its id, e.g. "/0/12/7" after opening
     * groups 12 and 7. restorePath replays this string.
     */
    private StringBuilder pathIds;
    /**
     * One snapshot of items per opened level, root first, so its size is the depth and goBack only
     * pops a snapshot.
     */
    private ArrayList<ArrayList<Object>> history;       //Histories of visited paths
    private ArrayList<Object> searchResults;
    /**
     * -1 means nothing is selected.
     */
    private int selectedPosition;                       //Index of selected item

    /**
     * Recycler adapter for mixed type elements: pcGroup and pcGroupContentServer
     * @param content PC List Content.
     * @param console Reference of the view context.
     */
    public MyPcsAdapter(PCGroupContent content, Console console, MyPcsFragment listener)
    {
        this.rootContent = content;
        this.console = console;
        this.listener = listener;
        this.selectedPosition = -1;
        // Sorts the caller's root group list in place; servers keep their source order.
        Collections.sort(content.getGroups(), new NameComparator());
        this.items = new ArrayList<>();
        this.groupClass = PCGroup.class;
        this.pathNames = new StringBuilder();
        this.pathIds = new StringBuilder();
        this.history = new ArrayList<>();
        this.searchResults = new ArrayList<>();// Initialize the search results list
        loadRoot();
    }

    public static class GroupViewHolder extends RecyclerView.ViewHolder
    {
        public LinearLayout rootLayout;
        public TextView nameText;
        public TextView countersText;
        public TextView onlineCountText;
        public TextView offlineCountText;

        /**
         * ViewHolder for group layout.
         * @param itemView row layout.
         */
        public GroupViewHolder(View itemView)
        {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.rootLayout);
            nameText = itemView.findViewById(R.id.tvName);
            countersText = itemView.findViewById(R.id.tvCounters);
            onlineCountText = itemView.findViewById(R.id.tvOnlineCount);
            offlineCountText = itemView.findViewById(R.id.tvOfflineCount);
        }
    }

    public static class ServerViewHolder extends RecyclerView.ViewHolder
    {
        public LinearLayout rootLayout;
        public ImageView statusIcon;
        public TextView nameText;
        public TextView versionText;

        /**
         * ViewHolder for server layout.
         * @param itemView row layout.
         */
        public ServerViewHolder(View itemView)
        {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.rootLayout);
            statusIcon = itemView.findViewById(R.id.ivStatus);
            nameText = itemView.findViewById(R.id.tvName);
            versionText = itemView.findViewById(R.id.tvVersion);
        }
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 0 is a server row and anything else a group row, matching getItemViewType.
        if(viewType == 0)
        { //Server ViewHolder
            return new ServerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_my_pcs_pc, parent, false));
        } else {
            return new GroupViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_my_pcs_group, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position)
    {
        // Exact class match, so a subclass of PCGroup is bound as a server.
        if (items.get(position).getClass().equals(groupClass))// Group/Subgroup
        {
            PCGroup group = getGroup(position);
            GroupViewHolder groupViewHolder = (GroupViewHolder) holder;

            groupViewHolder.nameText.setText(group.getName().trim());
            // Counts direct children only, including offline servers even when they are hidden.
            groupViewHolder.countersText.setText(group.getGroupContent().getGroups().size() + " " + console.getString(R.string.groups) + ", " + group.getGroupContent().getServers().size() + " " + console.getString(R.string.devices));
            groupViewHolder.onlineCountText.setText(String.valueOf(group.onlineDevices));
            groupViewHolder.offlineCountText.setText(String.valueOf(group.offLineDevices));

            if(selectedPosition == position) {
                groupViewHolder.rootLayout.setBackgroundResource(R.color.LightGray);
            } else {
                groupViewHolder.rootLayout.setBackgroundResource(R.color.White);
            }
        } else {// Server
            PCGroupContentServer server = getServer(position);
            ServerViewHolder serverViewHolder = (ServerViewHolder) holder;

            // Only an St of "1" counts as online; any other value shows the unreachable icon.
            if(server.getSt().equals("1")) {
                serverViewHolder.statusIcon.setImageDrawable(ContextCompat.getDrawable(console, R.drawable.ic_message_ok));
                serverViewHolder.statusIcon.setColorFilter(ContextCompat.getColor(console, R.color.Green), PorterDuff.Mode.SRC_IN);
            } else {
                serverViewHolder.statusIcon.setImageDrawable(ContextCompat.getDrawable(console, R.drawable.ic_deprecated_status_unreachable));
                serverViewHolder.statusIcon.setColorFilter(ContextCompat.getColor(console, R.color.Red), PorterDuff.Mode.SRC_IN);
            }
            serverViewHolder.statusIcon.setTag(server.getSt());
            serverViewHolder.nameText.setText(server.getName().trim());
            // An empty version shows "-" instead of a label.
            serverViewHolder.versionText.setText((server.getSv().isEmpty()) ? "-" : console.getString(R.string.version) + ": " + server.getSv().trim());

            if(selectedPosition == position) {
                serverViewHolder.rootLayout.setBackgroundResource(R.color.LightGray);
            } else {
                serverViewHolder.rootLayout.setBackgroundResource(R.color.White);
            }
        }
    }

    @Override
    public int getItemViewType(int position)
    {
        if(items.get(position).getClass().equals(groupClass)) return 1; /** group*/
        else return 0; /** server*/
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }

    /**
     * Recursively collects the servers whose name contains the search query
     * @param searchQuery text to look for
     * @param grpSearch content to search in
     */
    private void collectMatches(String searchQuery, PCGroupContent grpSearch)
    {
        // The bound covers groups plus servers; indexes past the groups make get() throw, which is
        // what switches to scanning the servers.
        for(int i=0; i<grpSearch.getGroups().size()+grpSearch.getServers().size(); i++)
        {
            PCGroup group = null;
            try
            {
                group = (PCGroup) grpSearch.getGroups().get(i);
            }
            catch (Exception e)
            {//May not be a PCGroup
            }
            if(group != null)
            {//Search the child groups
                collectMatches(searchQuery, grpSearch.getGroups().get(i).getGroupContent());
            }
            else
            {//Search the children devices
                for(int j=0; j<grpSearch.getServers().size(); j++)
                {
                    // Case-insensitive substring match on servers only, so an empty query matches
                    // every server. The servers loop runs once per index past the groups, and the
                    // contains check keeps each match listed once.
                    if(grpSearch.getServers().get(j).getName().toLowerCase().contains(searchQuery.toLowerCase()) && !searchResults.contains(grpSearch.getServers().get(j)))
                    {
                        searchResults.add(grpSearch.getServers().get(j));
                    }
                }
            }
        }
    }

    /**Loads the root content into the list, online devices first after the groups*/
    private void loadRoot()
    {
        // Insertion point just after the groups and the online servers. Example: groups A, B and
        // servers off1, on1, on2 give A, B, on1, on2, off1; offline servers keep their order at
        // the end.
        int groupIndex = 0;
        //Get online devices status preference
        SharedPreferences prefs = console.getSharedPreferences("settingsPreferences", Context.MODE_PRIVATE);
        // Read on every load, so a changed setting applies on the next load or restore, not to
        // visible snapshots.
        boolean hideOfflineDevices = prefs.getBoolean("hideOffline", false);
        
        for(int i=0; i<rootContent.getGroups().size(); i++)
        {
            items.add(rootContent.getGroups().get(i));
            groupIndex+=1;
        }
        for(int i=0; i<rootContent.getServers().size(); i++)
        {
            if(rootContent.getServers().get(i).getSt().equals("1"))
            {
                items.add(groupIndex, rootContent.getServers().get(i));
                groupIndex+=1;
            }
            else
            {
                if(!hideOfflineDevices)
                {
                    items.add(rootContent.getServers().get(i));
                }
            }
        }
        // Appends to the path builders, so callers must clear them first; the constructor starts
        // them empty and restorePath resets them.
        pathNames.append(console.getString(R.string.root)); /**rootFolderName*/
        pathIds.append("/0");
        // The root snapshot is always history entry 0.
        history.add(new ArrayList<>(items));// Save to list of visited groups
    }

    /**Discard differential changes and refresh the list of available groups*/
    public void restorePath()
    {
        try
        {
            // Taken before the reset; "/0/12/7" splits into "", "0", "12", "7", and the empty and
            // "0" entries are skipped.
            ArrayList<String> ids = new ArrayList<>(Arrays.asList(pathIds.toString().split("/")));
            String groupId;
            items.clear();
            history.clear();
            pathNames.setLength(0);
            pathIds.setLength(0);//Reset the path and reload the root
            loadRoot();

            for(int c = 0; c<ids.size(); c++)
            {//Reopen each group of the saved path
                groupId = ids.get(c);
                if(!groupId.isEmpty())
                {
                    if(!groupId.equals("0"))
                    {
                        int itemsIndex = 0;
                        // Looks the id up among the current level's items. If an id is no longer
                        // found, that step is dropped and the next id is searched at the last
                        // level reached.
                        for(int i=0; i<items.size(); i++)
                        {
                            if(isGroupAt(i) && groupId.equals(getGroup(i).getId()))
                            {
                                ArrayList<Object> tempList = new ArrayList<>();
                                SharedPreferences prefs = console.getSharedPreferences("settingsPreferences", Context.MODE_PRIVATE);
                                boolean hideOfflineDevices = prefs.getBoolean("hideOffline", false);
                                Collections.sort(getGroup(i).getGroupContent().getGroups(), new NameComparator());
                                for(int h=0; h<getGroup(i).getGroupContent().getGroups().size(); h++)
                                {
                                    tempList.add(getGroup(i).getGroupContent().getGroups().get(h));
                                    itemsIndex+=1;
                                }
                                for(int h=0; h<getGroup(i).getGroupContent().getServers().size(); h++)
                                {
                                    if(getGroup(i).getGroupContent().getServers().get(h).getSt().equals("1"))
                                    {
                                        tempList.add(itemsIndex, getGroup(i).getGroupContent().getServers().get(h));
                                        itemsIndex+=1;
                                    }
                                    else
                                    {
                                        if(!hideOfflineDevices) tempList.add(getGroup(i).getGroupContent().getServers().get(h));
                                    }
                                }
                                pathNames.append("/" + getGroup(i).getName());
                                pathIds.append("/" + getGroup(i).getId());
                                items.clear();
                                items = new ArrayList<>(tempList);
                                tempList.clear();
                                history.add(new ArrayList<>(items));
                                listener.enableBackButton();
                            }
                        }
                    }
                }
            }
            // The list is already rebuilt here; only the notify goes through the UI thread.
            console.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    notifyDataSetChanged();
                }
            });
        }
        catch(Exception e)
        {
            // On failure the list stays as far as it was rebuilt and no notify is posted.
            Logger.i("[RvMyPcsAdapter::refresh] - Error: " + e.getMessage());
        }
    }

    /**
     * Return the list of all the available devices and groups
     * @return rootContent
     */
    public PCGroupContent getRootContent()
    {
        return rootContent;
    }

    /**
     * Return the item at a Position
     * @return Object
     */
    public Object getItem(int pos)
    {
        return items.get(pos);
    }

    /**
     * Return the depth of traveled groups
     * @return int
     */
    public int getDepth() { return history.size(); }

    /**
     * Return the ID of the selected item
     * @return String
     */
    public String getSelectedId()
    {
        // Needs a valid selection; unlike getSelectedName there is no fallback for -1.
        if(isSelectedGroup()){return getGroup(selectedPosition).getId();}
        else return getServer(selectedPosition).getUid();
    }

    /**
     * Return the Name of the selected item
     * @return String
     */
    public String getSelectedName()
    {
        try
        {
            // Returns "" when nothing is selected or the position is out of range.
            if(items.get(selectedPosition).getClass().equals(groupClass)) {return getGroup(selectedPosition).getName();}
            return getServer(selectedPosition).getName();
        }
        catch (Exception e)
        {
            Logger.i("[RvMyPcsAdapter] - getSelectedItemName - Error: " + e.getLocalizedMessage());
            return "";
        }
    }

    /**
     * Return the group at position
     * @return PCGroup
     */
    private PCGroup getGroup(int position)
    {
        // Throws ClassCastException for a server; check isGroupAt first.
        return (PCGroup) items.get(position);
    }

    /**
     * Return true if the item at position is a group
     * @return boolean
     */
    public boolean isGroupAt(int position)
    {
        return (items.get(position).getClass().equals(groupClass));
    }

    /**
     * Allows to open subgroups or home page and refresh the list
     * @param position of the selected item
     */
    public void openGroupAndRefresh(int position)
    {
        // Notifies even when the position is a server and nothing changed.
        openGroup(position);
        notifyDataSetChanged();
    }

    /**
     * Allows to open subgroups or home page if a group is selected
     * @param position of the selected item
     */
    private void openGroup(int position)
    {
        // A server position leaves the list as is but still pushes the path to the console.
        if (items.get(position).getClass().equals(groupClass))
        {
            // Sorts the model's subgroup list in place, so the order persists across visits.
            Collections.sort(getGroup(position).getGroupContent().getGroups(), new NameComparator());
            int tempOnlineCounter = 0;
            ArrayList<Object> tempList = new ArrayList<>();
            SharedPreferences prefs = console.getSharedPreferences("settingsPreferences", Context.MODE_PRIVATE);
            boolean hideOfflineDevices = prefs.getBoolean("hideOffline", false);
            // Same ordering as loadRoot: groups, then online servers, then offline ones unless
            // hidden.
            int s=0;
            for(s=0; s<getGroup(position).getGroupContent().getGroups().size(); s++)
            {
                tempList.add(getGroup(position).getGroupContent().getGroups().get(s));
                tempOnlineCounter = tempOnlineCounter + 1;
            }
            for(int i=0; i<getGroup(position).getGroupContent().getServers().size(); i++)
            {
                if(getGroup(position).getGroupContent().getServers().get(i).getSt().equals("1"))
                {
                    tempList.add(tempOnlineCounter, getGroup(position).getGroupContent().getServers().get(i));
                    tempOnlineCounter = tempOnlineCounter + 1;
                }
                else
                {
                    if(!hideOfflineDevices) tempList.add(getGroup(position).getGroupContent().getServers().get(i));
                }
            }
            pathNames.append("/" + getGroup(position).getName());
            pathIds.append("/" + getGroup(position).getId());

            items.clear();
            items = new ArrayList<>(tempList);
            tempList.clear();
            // A separate copy, so later changes to items never alter the saved level.
            history.add(new ArrayList<>(items));
            listener.enableBackButton();
        }
        console.setComputerGroup(pathNames);
    }

    /**Go back to the parent group*/
    public void goBack()
    {
        // The root level cannot be left.
        if(history.size()>1)
        {
            items.clear();
            // Restores the saved snapshot instead of rebuilding, so new content or a changed hide
            // setting shows only after restorePath.
            items = new ArrayList<>(history.get(history.size()-2));
            history.remove(history.size()-1);
            if(pathNames.lastIndexOf("/") != -1)
            {
                pathNames.replace(pathNames.lastIndexOf("/"), pathNames.length(), "");
                notifyDataSetChanged();
                if(history.size()==1)
                {
                    listener.disableBackButton();
                }
            }
            else restorePath();

            // "/0/12/7" becomes "/0/12"; at root "/0" still holds a separator.
            if(pathIds.lastIndexOf("/") != -1)
            {
                pathIds.replace(pathIds.lastIndexOf("/"), pathIds.length(), "");
                notifyDataSetChanged();
                if(history.size()==1)
                {
                    listener.disableBackButton();
                }
            }
            else restorePath();
        }
        console.setComputerGroup(pathNames);
    }

    /**
     * Comparator of PCGroup object based on items alphabetical order
     */
    private class NameComparator implements Comparator<PCGroup>
    {
        @Override
        public int compare(PCGroup o1, PCGroup o2)
        {
            // Case-insensitive, e.g. "alpha" sorts before "Beta".
            return o1.getName().compareToIgnoreCase(o2.getName());
        }
    }

    /**
     * Return the server at position, or null if the item is not a server
     * @return PCGroupContentServer
     */
    public PCGroupContentServer getServer(int position)
    {
        // Returns null for group rows; callers check for a group first.
        if(items.get(position).getClass().equals(PCGroupContentServer.class))
        {
            return (PCGroupContentServer) items.get(position);
        }
        return null;
    }

    /**
     * Return path string of the opened group names
     * @return pathNames
     */
    public String getPath()
    {
        return pathNames.toString();
    }

    /**
     * Replace the root content and restore the opened path
     * @param newContent
     */
    public void setRootContent(PCGroupContent newContent)
    {
        this.rootContent = newContent;
        // restorePath rebuilds from the saved ids, so the opened path survives a refresh while
        // those ids still exist.
        Collections.sort(newContent.getGroups(), new NameComparator());// Sort groups again just for display
        restorePath();
        listener.setRefreshing(false);
        listener.setRefreshEnabled(true);
    }

    /**
     * Allows to search the devices of the root content
     * @param query of the search
     * @return ArrayList<Object></Object>
     */
    public ArrayList<Object> search(final String query)
    {
        // The same list instance is returned every time, so a holder of an earlier result sees it
        // cleared and refilled.
        searchResults.clear();// Clean the results list
        final PCGroupContent grpSearch = rootContent;
        collectMatches(query, grpSearch);
        return searchResults;
    }

    /**
     * Allows remove the selection from the ListView
     */
    public void clearSelection()
    {
        int prevPosition = selectedPosition;
        selectedPosition = -1;
        notifyItemChanged(prevPosition);
    }

    /**
     * Replace the selected item in selectedPosition and refresh the previous and new selection
     * @param position of the selected item
     */
    public void setSelection(int position)
    {
        /** Update previous selection*/
        notifyItemChanged(selectedPosition);
        // The old row is redrawn first so it loses the highlight.
        selectedPosition = position;
        /** Update new selection*/
        notifyItemChanged(selectedPosition);
    }

    /**
     * Return Boolean, true if selected item is a group, false if it's a server or no selection
     * @return boolean
     */
    public boolean isSelectedGroup()
    {
        try
        {
            return (items.get(selectedPosition).getClass().equals(groupClass));
        }
        catch (Exception e)
        {
            Logger.i("RvMyPcsAdapter - selectedIsGroup - Error: " + e.getLocalizedMessage());
            return false;
        }
    }

    /**
     * Return Boolean, true if selected item is online, false if it's offline or a group
     * @return boolean
     */
    public boolean isSelectedOnline()
    {
        // True only for an St of "1".
        if(isSelectedGroup()) return false;
        else return (getServer(selectedPosition).getSt().equals("1"));
    }

    /**
     * Return Boolean, true if selected item is available for the technician, false if it's a group
     * @return boolean
     */
    public boolean isSelectedAvailable()
    {
        if(isSelectedGroup()) return false;
        return getServer(selectedPosition).getSt().equals("1");
    }

    /**
     * Return Boolean, true if the selected server's version without dots is above 58000, false otherwise
     * @return boolean
     */
    public boolean isSelectedNewVersion()
    {
        if(isSelectedGroup()) return false;
        else
        {
            PCGroupContentServer s  = getServer(selectedPosition);
            if(s.getSv().isEmpty()) return false;
            else
            {
                // Dots are dropped and the digits read as one number, e.g. "5.80.01" gives 58001,
                // which counts as new. Any non-digit part makes Integer.valueOf throw
                // NumberFormatException.
                int serverVersion = Integer.valueOf(s.getSv().replace(".", ""));
                int newVersion = 58000;
                if(serverVersion>newVersion) return true;
            }
        }
        return false;
    }
}
