/*
 * Lists network adapters from system information, one card per adapter, with its name and a stack
 * of label/value rows for each field that has text. setAdapters swaps the whole list on the UI
 * thread and redraws everything. onBindViewHolder empties the card's detail container and rebuilds
 * its rows on every bind, because holders are reused for different adapters. Empty fields are
 * skipped, and the IP, gateway and DNS lists number only the entries they actually show.
 */
package app.transfer.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.ids.StringRes;
import sw.viewer.Viewer;
import sw.viewer.utils.xml.XmlString;
import sw.viewer.utils.xml.systeminfo.SystemInfoNetworkAdapter;

public class NetworkInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Viewer viewer;
    private List<SystemInfoNetworkAdapter> adapters;

    public NetworkInfoAdapter(Viewer viewer) {
        this.viewer = viewer;
        this.adapters = new ArrayList<>();
    }

    /**
     * Appends rows in a fixed order: MAC, DNS hostname, DNS domain, DHCP, DHCP server, then each
     * IP, gateway and DNS server. Each row is a label view followed by a value view. Both are
     * inflated without a parent, so layout attributes on their root tags are dropped and the
     * container's default layout parameters apply on addView. The caller must empty
     * detailsContainer first, which onBindViewHolder does.
     */
    private void addDetailRows(NetworkViewHolder holder, SystemInfoNetworkAdapter adapter) {
        // MAC Address
        if (!adapter.getMacAddress().isEmpty()) {
            TextView label = (TextView) viewer.getLayoutInflater().inflate(LayoutRes.itemInfoLabel,
                    null, false);
            label.setText(viewer.getString(StringRes.macAddress));
            holder.detailsContainer.addView(label);

            TextView value = (TextView) viewer.getLayoutInflater().inflate(LayoutRes.itemInfoValue,
                    null, false);
            value.setText(adapter.getMacAddress());
            holder.detailsContainer.addView(value);
        }

        // DNS Hostname
        if (!adapter.getDnsHn().isEmpty()) {
            TextView label = (TextView) viewer.getLayoutInflater().inflate(LayoutRes.itemInfoLabel,
                    null, false);
            label.setText(viewer.getString(StringRes.dnsHostname));
            holder.detailsContainer.addView(label);

            TextView value = (TextView) viewer.getLayoutInflater().inflate(LayoutRes.itemInfoValue,
                    null, false);
            value.setText(adapter.getDnsHn());
            holder.detailsContainer.addView(value);
        }

        // DNS Domain
        if (!adapter.getDnsDomain().isEmpty()) {
            TextView label = (TextView) viewer.getLayoutInflater().inflate(LayoutRes.itemInfoLabel,
                    null, false);
            label.setText(viewer.getString(StringRes.dnsDomain));
            holder.detailsContainer.addView(label);

            TextView value = (TextView) viewer.getLayoutInflater().inflate(LayoutRes.itemInfoValue,
                    null, false);
            value.setText(adapter.getDnsDomain());
            holder.detailsContainer.addView(value);
        }

        // DHCP Status
        if (!adapter.getDhcp().isEmpty()) {
            TextView label = (TextView) viewer.getLayoutInflater().inflate(LayoutRes.itemInfoLabel,
                    null, false);
            label.setText(viewer.getString(StringRes.dhcp));
            holder.detailsContainer.addView(label);

            TextView value = (TextView) viewer.getLayoutInflater().inflate(LayoutRes.itemInfoValue,
                    null, false);
            // The DHCP value goes through formatOnOff, so a value it does not recognise shows as
            // an empty line under the DHCP label.
            value.setText(formatOnOff(adapter.getDhcp()));
            holder.detailsContainer.addView(value);
        }

        // DHCP Server
        if (!adapter.getDhcpserv().isEmpty()) {
            TextView label = (TextView) viewer.getLayoutInflater().inflate(LayoutRes.itemInfoLabel,
                    null, false);
            label.setText(viewer.getString(StringRes.dhcpServer));
            holder.detailsContainer.addView(label);

            TextView value = (TextView) viewer.getLayoutInflater().inflate(LayoutRes.itemInfoValue,
                    null, false);
            value.setText(adapter.getDhcpserv());
            holder.detailsContainer.addView(value);
        }

        // IP Addresses
        if (!adapter.getIp().isEmpty()) {
            int count = 0;
            for (XmlString ip : adapter.getIp()) {
                if (ip != null && !ip.string.isEmpty()) {
                    TextView label = (TextView) viewer.getLayoutInflater().inflate(LayoutRes.itemInfoLabel,
                            null, false);
                    label.setText("IP #" + count);
                    holder.detailsContainer.addView(label);

                    TextView value = (TextView) viewer.getLayoutInflater().inflate(LayoutRes.itemInfoValue,
                            null, false);
                    value.setText(ip.string);
                    holder.detailsContainer.addView(value);
                    count++;
                }
            }
        }

        // Gateways
        if (!adapter.getGw().isEmpty()) {
            // Same numbering rule as the IP rows: GATEWAY #0 is the first non-empty entry.
            int count = 0;
            for (XmlString gw : adapter.getGw()) {
                if (gw != null && !gw.string.isEmpty()) {
                    TextView label = (TextView) viewer.getLayoutInflater().inflate(LayoutRes.itemInfoLabel,
                            null, false);
                    label.setText("GATEWAY #" + count);
                    holder.detailsContainer.addView(label);

                    TextView value = (TextView) viewer.getLayoutInflater().inflate(LayoutRes.itemInfoValue,
                            null, false);
                    value.setText(gw.string);
                    holder.detailsContainer.addView(value);
                    count++;
                }
            }
        }

        // DNS Servers
        if (!adapter.getDns().isEmpty()) {
            // Same numbering rule again, so DNS #0 labels the first non-empty server string.
            int count = 0;
            for (XmlString dns : adapter.getDns()) {
                if (dns != null && !dns.string.isEmpty()) {
                    TextView label = (TextView) viewer.getLayoutInflater().inflate(LayoutRes.itemInfoLabel,
                            null, false);
                    label.setText("DNS #" + count);
                    holder.detailsContainer.addView(label);

                    TextView value = (TextView) viewer.getLayoutInflater().inflate(LayoutRes.itemInfoValue,
                            null, false);
                    value.setText(dns.string);
                    holder.detailsContainer.addView(value);
                    count++;
                }
            }
        }
    }

    /**
     * Maps "1" and "true" in any case to ON, and "0" and "false" to OFF. Anything else, such as
     * "yes", gives an empty string. The checks run one after another without else, and at most one
     * of them can match a given string.
     */
    private String formatOnOff(String value) {
        String result = "";
        if (value.equals("1")) result = "ON";
        if (value.equals("0")) result = "OFF";
        if (value.toLowerCase(Locale.getDefault()).equals("true")) result = "ON";
        if (value.toLowerCase(Locale.getDefault()).equals("false")) result = "OFF";
        return result;
    }

    /**
     * Stores the caller's list by reference. Running on the UI thread keeps the swap and
     * notifyDataSetChanged together on the thread RecyclerView reads from, so a background caller
     * does not change the list in the middle of a layout pass.
     */
    public void setAdapters(List<SystemInfoNetworkAdapter> adapters) {
        viewer.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NetworkInfoAdapter.this.adapters = adapters;
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        // Zero until setAdapters runs, because the constructor starts with an empty list.
        return adapters.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SystemInfoNetworkAdapter adapter = adapters.get(position);
        NetworkViewHolder viewHolder = (NetworkViewHolder) holder;

        // Holders are reused across positions. Without clearing, the previous adapter's rows would
        // stay and the new rows would stack below them.
        viewHolder.detailsContainer.removeAllViews();

        String name = adapter.getName();
        // An empty adapter name falls back to a default string resource.
        if (name.isEmpty()) name = viewer.getString(StringRes.defaultAdapterName);
        viewHolder.nameText.setText(name);

        addDetailRows(viewHolder, adapter);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.itemNetworkAdapter, parent, false);
        return new NetworkViewHolder(view);
    }

    /**
     * Keeps the card's name view and the container that addDetailRows fills.
     */
    private class NetworkViewHolder extends RecyclerView.ViewHolder {
        private final LinearLayout root;
        private final LinearLayout detailsContainer;
        private final TextView nameText;

        public NetworkViewHolder(View view) {
            super(view);
            root = (LinearLayout) view;
            detailsContainer = view.findViewById(ResourceIds.adapterDetails);
            nameText = view.findViewById(ResourceIds.adapterName);
        }
    }
}
