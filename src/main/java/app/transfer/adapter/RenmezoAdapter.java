/*
 * Browses a tree of vault nodes one level at a time. The list shows the children of the current
 * node; expand steps into a child and showParent steps back up, and each replaces nodes and
 * redraws. Node type decides the display: 1 (tab) shows a name, 2 (folder) a text, and 3
 * (credential) a description with a copy button and a clickable title. Clicking a credential title
 * sets selectedNode and shows or hides the fragment's copy-user, copy-password and submit buttons
 * according to the node's actions. Every navigation clears the selection and hides those buttons
 * again.
 */
package app.transfer.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import app.ids.ColorRes;
import app.ids.DrawableRes;
import app.ids.LayoutRes;
import app.ids.ResourceIds;
import logging.Logger;
import app.renmezo.RenmezoCredentialsFragment;
import sw.viewer.Viewer;

public class RenmezoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Viewer viewer;
    private final RenmezoCredentialsFragment model;
    /**
     * The current level. The constructor and setParentNode copy the children, while expand and
     * showParent point it at a child list in the tree itself. When it points into the tree,
     * getItemCount's removal of disabled nodes also changes that tree list.
     */
    private ArrayList<RenmezoCredentialsFragment.TreeNode> nodes;

    /**
     * The credential chosen by a title click. onBindViewHolder compares it by id to colour the
     * title, and each navigation resets it to null.
     */
    public RenmezoCredentialsFragment.TreeNode selectedNode;

    public RenmezoAdapter(Viewer viewer, RenmezoCredentialsFragment model, RenmezoCredentialsFragment.TreeNode nodes) {
        this.viewer = viewer;
        this.model = model;
        this.nodes = new ArrayList<>(nodes.children);
    }

    /**
     * Removes every type-3 child of the node at index from the tree itself, leaving tabs and
     * folders. Matches are collected first and removed afterwards, because removing during a
     * for-each would throw ConcurrentModificationException. An out-of-range index is logged and
     * ignored.
     */
    public void clearChildren(int index){
        try {
            List<RenmezoCredentialsFragment.TreeNode> remove = new ArrayList<>();
            for(RenmezoCredentialsFragment.TreeNode cred : nodes.get(index).children){
                if(cred.type == 3){
                    remove.add(cred);
                }
            }
            nodes.get(index).children.removeAll(remove);
        }catch (Exception e){
            Logger.i("[RvRenmezoAdapter] clearChildren - Exception: " + e.getLocalizedMessage());
        }
    }

    /**
     * The new level's title comes from data's "name" for a tab or "text" for a folder; any other
     * type leaves it empty. If the key is missing, getString throws and the catch logs it. nodes
     * then stays at the old level, but the action buttons are already hidden.
     */
    public void expand(int index){
        try {
            selectedNode = null;
            model.copyPasswordButton.hide();
            model.copyUserButton.hide();
            model.submitButton.hide();
            String name = "";
            RenmezoCredentialsFragment.TreeNode node = nodes.get(index);
            if(node.type == 1){
                name = ((JSONObject)nodes.get(index).data).getString("name");
            }else if(node.type == 2){
                name = ((JSONObject)nodes.get(index).data).getString("text");
            }

            model.collapseAllButton.setText(name);
            model.expandAllButton.setVisibility(View.VISIBLE);
            // From here on, nodes is the child's own list, not a copy.
            nodes = nodes.get(index).children;
            notifyDataSetChanged();
        }catch (Exception e){
            Logger.i("[RvRenmezoAdapter] expand - Exception: " + e.getLocalizedMessage());
        }
    }

    public RenmezoCredentialsFragment.TreeNode getNode(int index){
        return nodes.get(index);
    }

    /**
     * Copies the given node's children without notifying, so the list only redraws after a
     * separate notify call.
     */
    public void setParentNode(RenmezoCredentialsFragment.TreeNode nodes){
        this.nodes = new ArrayList<>(nodes.children);
    }

    /**
     * Finds the level to return to through the first entry of the current level: that entry's
     * parent is the node being shown, and its parent is the target. If the level is empty or its
     * parent is the root, nodes stays as it is, but the list is still redrawn.
     */
    public void showParent(){
        try{

            selectedNode = null;
            model.copyPasswordButton.hide();
            model.copyUserButton.hide();
            model.submitButton.hide();

            if(this.nodes.size() > 0){
                if(!nodes.get(0).parent.isRoot()){
                    // If the target node's data is a JSONObject, its title is read from "name",
                    // "text" or "description" depending on type, and expandAllButton stays
                    // visible. Otherwise the data is taken as a String title and expandAllButton
                    // is hidden. A JSON node of any other type gives the key "", so getString
                    // throws and the catch logs it.
                    if(nodes.get(0).parent.parent.data.getClass().equals(JSONObject.class)){
                        String type = "";
                        if(nodes.get(0).parent.parent.type == 1){
                            type = "name";
                        }

                        if(nodes.get(0).parent.parent.type == 2){
                            type = "text";
                        }

                        if(nodes.get(0).parent.parent.type == 3){
                            type = "description";
                        }

                        model.collapseAllButton.setText(((JSONObject)nodes.get(0).parent.parent.data).getString(type));
                        model.expandAllButton.setVisibility(View.VISIBLE);
                    }else{
                        model.collapseAllButton.setText((String)nodes.get(0).parent.parent.data);
                        model.expandAllButton.setVisibility(View.GONE);
                    }
                    nodes = nodes.get(0).parent.parent.children;
                }
            }
            notifyDataSetChanged();

        }catch (Exception e){
            Logger.i("[RvRenmezoAdapter] showParent - Exception: " + e.getLocalizedMessage());
        }
    }

    // Drops disabled nodes before counting
    @Override
    public int getItemCount() {
        // Stepping i back after each removal stops the loop from skipping the element that moves
        // into slot i. For [a(disabled), b(disabled), c], both a and b are removed and the count
        // is 1.
        for(int i = 0; i < nodes.size(); i++){
            if(!nodes.get(i).enabled){
                nodes.remove(i);
                i--;
            }
        }
        return nodes.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        try {
            RenmezoViewHolder viewHolder = (RenmezoViewHolder) holder;
            final RenmezoCredentialsFragment.TreeNode node = nodes.get(position);

            // The expand arrow shows for non-tab nodes that have loaded children or a positive
            // count. Tabs never show it.
            if((node.children.size() > 0 || node.count > 0) && node.type != 1) {
                viewHolder.expandButton.setVisibility(View.VISIBLE);
            }else{
                viewHolder.expandButton.setVisibility(View.GONE);
            }

            // The copy button, listeners and title colour are reset on every bind, because a
            // recycled holder may last have shown a credential.
            viewHolder.copyButton.setVisibility(View.GONE);
            viewHolder.copyButton.setOnClickListener(null);

            viewHolder.titleButton.setOnClickListener(null);
            viewHolder.titleButton.setTextColor(ContextCompat.getColor(viewer, ColorRes.textDefault));

            switch (node.type) {
                case 1: // tab

                    // A tab flagged isInMyVault gets the fixed title "My Vaults" instead of its
                    // name.
                    if(((JSONObject) node.data).has("isInMyVault") && ((JSONObject) node.data).getBoolean("isInMyVault")){
                        viewHolder.titleButton.setText("My Vaults");
                    }else{
                        viewHolder.titleButton.setText(((JSONObject) node.data).getString("name"));
                    }
                    viewHolder.iconButton.setImageResource(DrawableRes.icTab);

                    break;
                case 2: // folder

                    viewHolder.titleButton.setText(((JSONObject)node.data).getString("text"));
                    viewHolder.iconButton.setImageResource(DrawableRes.icFolder);

                    break;
                case 3: // credential

                    viewHolder.titleButton.setText(((JSONObject)node.data).getString("description"));
                    viewHolder.iconButton.setImageResource(DrawableRes.icCredential);

                    viewHolder.copyButton.setVisibility(View.VISIBLE);
                    viewHolder.copyButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            model.showPasswordInfo(node);
                        }
                    });

                    viewHolder.titleButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try{
                                // position was captured at bind time, and the node at that index
                                // in the current list becomes the selection.
                                selectedNode = nodes.get(position);

                                JSONObject actions = ((JSONObject)selectedNode.data).getJSONObject("actions");

                                // Copy-user appears only when the credential has a non-empty
                                // username and its actions allow copyUsername. A missing key
                                // throws and lands in the catch, which hides copy-user.
                                if( !((JSONObject)node.data).getString("username").isEmpty() && actions.getBoolean("copyUsername")){
                                    model.copyUserButton.show();
                                }else{
                                    model.copyUserButton.hide();
                                }

                                if(actions.getBoolean("copyPassword")){
                                    model.copyPasswordButton.show();
                                }else{
                                    model.copyPasswordButton.hide();
                                }

                                // Submit is shown when the remote desktop view allows credential
                                // submission or the fragment's credentialsPlain flag is set.
                                if(viewer.remoteDesktopFragment.credentialSubmitEnabled || model.credentialsPlain){
                                    model.submitButton.show();
                                }else{
                                    model.submitButton.hide();
                                }

                            }catch (Exception e){
                                Logger.i("[RvRenmezoAdapter] onBindViewHolder - btnName Click - Exception: " + e.getLocalizedMessage());
                                model.copyUserButton.hide();
                            }

                            // Redraws every row so the old selection loses its highlight and the
                            // new one gains it.
                            notifyDataSetChanged();
                        }
                    });

                    // With no selection, the title keeps the default colour set earlier in this
                    // bind.
                    if(selectedNode != null){
                        if(node.id == selectedNode.id){
                            viewHolder.titleButton.setTextColor(ContextCompat.getColor(viewer, ColorRes.textSelected));
                        }else{
                            viewHolder.titleButton.setTextColor(ContextCompat.getColor(viewer, ColorRes.textDefault));
                        }
                    }

                    break;
            }
        }catch (Exception e){
            Logger.i("[RvRenmezoAdapter] onBindViewHolder - Exception: " + e.getLocalizedMessage());
            model.copyUserButton.hide();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.itemRenmezoNode, parent, false);
        return new RenmezoViewHolder(view);
    }

    /**
     * Holds the title, icon, copy and expand views of one inflated node row, looked up once.
     */
    public static class RenmezoViewHolder extends RecyclerView.ViewHolder {

        private Button titleButton;
        private ImageButton iconButton, copyButton, expandButton;

        public RenmezoViewHolder(View itemView) {
            super(itemView);

            titleButton = itemView.findViewById(ResourceIds.nodeTitle);
            iconButton = itemView.findViewById(ResourceIds.nodeIcon);
            copyButton = itemView.findViewById(ResourceIds.nodeCopy);
            expandButton = itemView.findViewById(ResourceIds.nodeExpand);
        }
    }
}
