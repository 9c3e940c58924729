/*
 * Shows the transfer list in a RecyclerView backed by a TransferListAdapter, and holds a title and
 * subtitle for whatever reads them through the getters. setViewer must be called before
 * onCreateView, since the viewer is the context for both the layout manager and the adapter.
 */
package app.transfer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import sw.viewer.Viewer;

import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.transfer.adapter.TransferListAdapter;

public class TransferListFragment extends Fragment {
    private TransferListAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Stored and returned only; this fragment does not display either value.
     */
    private CharSequence subtitle;
    private CharSequence title;
    private Viewer viewer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(LayoutRes.transferList, container, false);
        recyclerView = inflate.findViewById(ResourceIds.transferList);
        // Tells the RecyclerView that adapter changes do not change its own size, so it can skip
        // measuring itself again for them.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(viewer));
        TransferListAdapter transferListAdapter = new TransferListAdapter(viewer);
        adapter = transferListAdapter;
        recyclerView.setAdapter(transferListAdapter);
        adapter.notifyDataSetChanged();
        return inflate;
    }

    public CharSequence getSubtitle() {
        return subtitle;
    }

    public CharSequence getTitle() {
        return title;
    }

    public void setSubtitle(CharSequence subtitle) {
        this.subtitle = subtitle;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public void setViewer(Viewer viewer) {
        this.viewer = viewer;
    }
}
