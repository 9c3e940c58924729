package app.transfer.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.R;
import app.vault.VaultsCredentialsFragment;
import logging.Logger;
import sw.viewer.Viewer;
import sw.viewer.utils.xml.Secret;
import sw.viewer.utils.xml.Vault;

/**
 * The vault browser of VaultsCredentialsFragment: first the vaults, then the secrets of the vault
 * picked. Picking a secret shows it on the host's detail page, where its button asks for the vault
 * password; navigateUp goes back one step.
 */
public class VaultAdapter extends RecyclerView.Adapter<VaultAdapter.ItemHolder> {

    private final Viewer viewer;
    private final ArrayList<Vault> vaults;
    private final VaultsCredentialsFragment host;
    /** The vault whose secrets are listed, or null while the vault list is shown. */
    public Vault vault;
    /** The secrets listed, those of vault; null with the vault list. */
    public List<Secret> secrets;
    /** The vault a new secret goes to: the one opened from the vault list. */
    public Vault selectedVault;
    /** The secret on the detail page, or null. */
    public Secret selectedSecret;
    /** The secret picked last; its parent is its vault. */
    public Secret selectedItem;

    public VaultAdapter(Viewer viewer, ArrayList<Vault> vaults, VaultsCredentialsFragment host) {
        this.viewer = viewer;
        this.vaults = vaults;
        this.host = host;
        host.fab.hide();
    }

    /** Detail page back to the secrets, secrets back to the vaults. The vault list is the top. */
    public void navigateUp() {
        Logger.i("[VaultAdapter] navigateUp");
        if (selectedSecret != null) {
            selectedSecret = null;
            host.fab.hide();
            host.showVaultList();
        } else if (vault != null) {
            vault = null;
            secrets = null;
            selectedVault = null;
            host.setButtonText(viewer.getString(R.string.labelVaultList));
            notifyDataSetChanged();
        }
    }

    private void open(Vault opened) {
        vault = opened;
        secrets = opened.secrets;
        selectedVault = opened;
        host.setButtonText(opened.name);
        notifyDataSetChanged();
    }

    private void show(Secret secret) {
        selectedSecret = secret;
        selectedItem = secret;
        host.showSecret(secret.name, "", secret.parent.name, "");
        host.fab.show();
    }

    @Override
    public int getItemCount() {
        return secrets != null ? secrets.size() : vaults.size();
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vault, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        if (secrets != null) {
            final Secret secret = secrets.get(position);
            holder.title.setText(secret.name);
            holder.subtitle.setText(vault.name);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    show(secret);
                }
            });
        } else {
            final Vault item = vaults.get(position);
            holder.title.setText(item.name);
            holder.subtitle.setText(viewer.getResources().getQuantityString(R.plurals.vaultSecretCount, item.secrets.size(), item.secrets.size()));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    open(item);
                }
            });
        }
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView subtitle;

        ItemHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.vaultItemTitle);
            subtitle = itemView.findViewById(R.id.vaultItemSubtitle);
        }
    }
}
