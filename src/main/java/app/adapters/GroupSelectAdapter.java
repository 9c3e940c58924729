/*
 * Backs a RecyclerView that lets the user browse a group tree one level at a time and pick a group
 * or, when servers are shown, a server. navigationStack holds one item list per visited level.
 * getItemCount, getItemViewType and onBindViewHolder read only the last list; enterGroup pushes a
 * level and goUp pops one. The highlight is kept twice: selectedPosition indexes the shown level,
 * while selectedGroupId survives level changes so that buildItems and goUp can find the chosen
 * group again. Both listeners must be set before the user taps, since the tap handlers call them
 * without null checks.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.britedor.mspa.console.R;
import org.britedor.mspa.console.utils.xml.PCGroup;
import org.britedor.mspa.console.utils.xml.PCGroupContent;
import org.britedor.mspa.console.utils.xml.PCGroupContentServer;

import app.adddevice.SelectGroupFragment;

public class GroupSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    /**
     * When true, servers whose getSt() is "1" are listed after each level's groups, and the
     * caller's preselected group is ignored.
     */
    private final boolean showServers;
    /**
     * Index of the highlighted row within the shown level, or -1 for none; every level change
     * clears it and then rebuilds it from selectedGroupId.
     */
    private int selectedPosition;
    /**
     * Id of the chosen group, kept across levels; "" means none, and a server tap resets it to "".
     */
    private String selectedGroupId;

    /**
     * Element 0 is the root level built by the constructor and the last element is the shown
     * level, so after construction the stack never holds fewer than one level.
     */
    private ArrayList<ArrayList<Object>> navigationStack;

    private SelectGroupFragment.OnGroupBoundListener groupListener;
    private SelectGroupFragment.GroupSelectionListener serverListener;


    /**
     * Creates the adapter for the given group content.
     */
    public GroupSelectAdapter(Context context, PCGroupContent groupContent, String selectedGroup, boolean showServers) {
        this.context = context;
        this.showServers = showServers;
        selectedPosition = -1;
        selectedGroupId = "";

        if (!showServers) {
            selectedGroupId = selectedGroup;
        }

        // Set up the group content
        navigationStack = new ArrayList<>();
        // buildItems runs after selectedGroupId is assigned because it derives selectedPosition
        // from it.
        navigationStack.add(buildItems(groupContent, true));
    } // end of constructor()

    /**
     * Builds one level: a synthetic root group with id "0" first on the root level, then the
     * groups in their given order, then servers in server mode. As a side effect it sets
     * selectedPosition when a group id matches selectedGroupId, adding one on the root level to
     * skip the prepended entry; a match at groups index 2 on the root level gives row 3.
     */
    private ArrayList<Object> buildItems(PCGroupContent groupContent, boolean isRoot) {
        ArrayList<Object> items = new ArrayList<>();

        if (isRoot) {
            PCGroup rootGroup = new PCGroup(context.getString(R.string.root), "0", new PCGroupContent());
            items.add(rootGroup);

            // The null check guards the caller's selectedGroup, which the constructor stores as
            // given.
            if (selectedGroupId != null && selectedGroupId.equals("0")) {
                selectedPosition = 0;
            }
        }

        for (int i = 0; i < groupContent.getGroups().size(); i++) {
            PCGroup parentGroup = (PCGroup) groupContent.getGroups().get(i);

            if (parentGroup.getId().equals(selectedGroupId)) {
                selectedPosition = i;

                if (isRoot) {
                    ++selectedPosition;
                }
            }

            items.add(groupContent.getGroups().get(i));
        }

        if (showServers) {
            for (int i = 0; i < groupContent.getServers().size(); i++) {
                // The cast assumes every entry of getServers() is a PCGroupContentServer.
                if (((PCGroupContentServer) groupContent.getServers().get(i)).getSt().equals("1")) {
                    items.add(groupContent.getServers().get(i));
                }
            }
        }

        return items;
    }

    /**
     * Pushes the sub-level of the group at position in the shown level and reports that group to
     * groupListener. selectedPosition is reset before buildItems, so the new level shows a
     * highlight only if it contains the group with selectedGroupId.
     */
    private void enterGroup(int position) {
        PCGroup selectedGroup = (PCGroup)navigationStack.get(navigationStack.size() - 1).get(position);

        groupListener.onGroupBound(selectedGroup);
        selectedPosition = -1;

        // This is a group, navigate...
        navigationStack.add(buildItems(((PCGroup) navigationStack.get(navigationStack.size() - 1).get(position)).getGroupContent(), false));

        // The whole shown list is replaced, so per-item notifications would not cover the change.
        notifyDataSetChanged();
    }


    /**
     * Used to navigate up a group.
     */
    public void goUp() {
        selectedPosition = -1;

        // At the root level there is nothing to pop.
        if (navigationStack.size() <= 1) {
            return;
        }

        navigationStack.remove(navigationStack.size() - 1);

        // Restores the highlight by id in the level now shown; if several groups share the id, the
        // last one wins.
        for (int i = 0; i < navigationStack.get(navigationStack.size() - 1).size(); i++) {
            if (navigationStack.get(navigationStack.size() - 1).get(i) instanceof PCGroup && ((PCGroup) navigationStack.get(navigationStack.size() - 1).get(i)).getId().equals(selectedGroupId)) {
                selectedPosition = i;
            }
        }

        // Back at the root, listeners receive a newly built root group with id "0", not the
        // instance stored in the root level.
        if (navigationStack.size() == 1) {
            groupListener.onGroupBound(new PCGroup(context.getString(R.string.root), "0", new PCGroupContent()));
        } else {
            // Otherwise listeners get the group whose subgroups make up the displayed level.
            for (Object item : navigationStack.get(navigationStack.size() - 2)) {
                // Item 0 of a non-root level is a group, because only groups with subgroups can be
                // entered and groups precede servers. The parent is therefore the group whose
                // subgroup list contains that item.
                if (item instanceof PCGroup && ((PCGroup) item).getGroupContent().getGroups().contains(navigationStack.get(navigationStack.size() - 1).get(0))) {
                    groupListener.onGroupBound((PCGroup) item);
                }
            }
        }

        notifyDataSetChanged();
    } // end of goUp()

    /**
     * Sets the group listener for the adapter.
     */
    public void setGroupListener(SelectGroupFragment.OnGroupBoundListener groupListener) {
        this.groupListener = groupListener;
    } // end of setGroupListener()


    /**
     * Sets the server listener for the adapter.
     */
    public void setServerListener(SelectGroupFragment.GroupSelectionListener serverListener) {
        this.serverListener = serverListener;
    } // end of setServerListener()

    @Override
    public int getItemCount() {
        // Counts only the shown level.
        return navigationStack.get(navigationStack.size() - 1).size();
    } // end of getItemCount()

    @Override
    public int getItemViewType(int position) {
        // Type 0 means the item's class is exactly PCGroup; anything else, servers included, is
        // type 1. This matches the branch in onCreateViewHolder.
        return (navigationStack.get(navigationStack.size() - 1).get(position).getClass().equals(PCGroup.class)) ? 0 : 1;
    } // end of getItemViewType()


    /**
     * Binds an item of the current level to its view holder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (navigationStack.get(navigationStack.size() - 1).get(position).getClass().equals(PCGroup.class)) {
            PCGroup group = (PCGroup)navigationStack.get(navigationStack.size() - 1).get(position);
            GroupViewHolder groupHolder = (GroupViewHolder) holder;

            groupHolder.nameButton.setText(group.getName());
            // The highlighted row is drawn blue and all others in the secondary text colour;
            // notifyItemChanged rebinds a row to recolour it.
            groupHolder.nameButton.setTextColor(groupHolder.getAdapterPosition() == selectedPosition ? ContextCompat.getColor(context, R.color.Blue) : ContextCompat.getColor(context, R.color.TextSecondary));

            // The group name is only selectable when servers are not shown
            if (!showServers) {
                groupHolder.nameButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping the group that is already highlighted does nothing and does not
                        // call the listener again.
                        if (selectedPosition == groupHolder.getAdapterPosition()) {
                            return;
                        }

                        int oldPos = selectedPosition;

                        selectedPosition = groupHolder.getAdapterPosition();

                        // Both the old and the new row are rebound, so only one row stays blue.
                        notifyItemChanged(oldPos);
                        notifyItemChanged(selectedPosition);

                        // Storing the id lets goUp and buildItems restore this highlight after
                        // level changes.
                        selectedGroupId = ((PCGroup) navigationStack.get(navigationStack.size() - 1).get(position)).getId();

                        serverListener.onGroupSelected(group);
                    } // end of onClick()
                });
            }

            // The expand arrow appears only for groups with subgroups, which is why every entered
            // level starts with a group.
            boolean hasGroups = group.getGroupContent().getGroups().size() > 0;
            groupHolder.expandButton.setVisibility(hasGroups ? View.VISIBLE : View.GONE);

            if (hasGroups) {
                groupHolder.expandButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view)
                    {
                        // Uses the holder's current adapter position rather than the bound one, so
                        // the tap follows the row if the list has shifted since binding.
                        enterGroup(holder.getAdapterPosition());
                    } // end of onClick()
                });

                // Can both enter a group if there are sub groups or can select the current group
                groupHolder.rowLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (selectedPosition == groupHolder.getAdapterPosition()) {
                            return;
                        }

                        int oldPos = selectedPosition;

                        selectedPosition = groupHolder.getAdapterPosition();

                        notifyItemChanged(oldPos);
                        notifyItemChanged(selectedPosition);

                        selectedGroupId = group.getId();

                        serverListener.onGroupSelected(group);
                    } // end of onClick()
                });
            } else {
                // The only option is to select the group
                groupHolder.expandButton.setOnClickListener(null);
                // Row taps select the group whether or not servers are shown.
                groupHolder.rowLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (selectedPosition == groupHolder.getAdapterPosition()) {
                            return;
                        }

                        int oldPos = selectedPosition;

                        selectedPosition = groupHolder.getAdapterPosition();

                        notifyItemChanged(oldPos);
                        notifyItemChanged(selectedPosition);

                        selectedGroupId = group.getId();

                        serverListener.onGroupSelected(group);
                    } // end of onClick()
                });
            }
        } else {
            PCGroupContentServer server = (PCGroupContentServer)navigationStack.get(navigationStack.size() - 1).get(position);
            ServerViewHolder serverHolder = (ServerViewHolder) holder;

            serverHolder.nameButton.setText(server.getName());
            serverHolder.nameButton.setTextColor(serverHolder.getAdapterPosition() == selectedPosition ? ContextCompat.getColor(context, R.color.Blue) : ContextCompat.getColor(context, R.color.TextSecondary));
            // The server icon is tinted in the same colour as the name.
            serverHolder.serverIcon.setColorFilter(serverHolder.getAdapterPosition() == selectedPosition ? ContextCompat.getColor(context, R.color.Blue) : ContextCompat.getColor(context, R.color.TextSecondary));
            serverHolder.nameButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view) {
                    // A server tap replaces any chosen group, so no group highlight comes back on
                    // another level.
                    selectedGroupId = "";

                    // Tapping the highlighted server again clears the choice and reports null
                    // through onGroupSelected, which leaves nothing selected.
                    if (selectedPosition == serverHolder.getAdapterPosition()) {
                        selectedPosition = -1;

                        notifyItemChanged(serverHolder.getAdapterPosition());

                        serverListener.onGroupSelected(null);
                        return;
                    }

                    int oldPos = selectedPosition;

                    selectedPosition = serverHolder.getAdapterPosition();

                    notifyItemChanged(oldPos);
                    notifyItemChanged(selectedPosition);

                    // A newly chosen server is reported through onServerSelected, not
                    // onGroupSelected.
                    serverListener.onServerSelected(server);
                } // end of onClick()
            });
        }
    }


    /**
     * Creates the view holder for the given view type.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType returns 0 for groups; every other type gets the server layout.
        if (viewType == 0) {
            return new GroupViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_select_group, parent, false));
        } else {
            return new ServerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_select_group_server, parent, false));
        }
    } // end of onCreateViewHolder()


    /**
     * Custom ViewHolder for SelectGroup item
     */
    public static class GroupViewHolder extends RecyclerView.ViewHolder {
        private ImageButton expandButton;
        private Button nameButton;
        private RelativeLayout rowLayout;


        /**
         * Default constructor
         */
        public GroupViewHolder(View view) {
            super(view);

            rowLayout = view.findViewById(R.id.llRow);
            nameButton = view.findViewById(R.id.btnName);
            expandButton = view.findViewById(R.id.ibExpand);
        } // end of constructor()
    }


    /**
     * Custom ViewHolder for SelectGroupServer item
     */
    public static class ServerViewHolder extends RecyclerView.ViewHolder {
        private ImageButton serverIcon;
        private Button nameButton;
        private LinearLayout rowLayout;


        /**
         * Default constructor
         */
        public ServerViewHolder(View view) {
            super(view);
            rowLayout = view.findViewById(R.id.llRow);
            serverIcon = view.findViewById(R.id.ibServer);
            nameButton = view.findViewById(R.id.btnName);
        } // end of constructor()
    }

} // end of GroupSelectAdapter
