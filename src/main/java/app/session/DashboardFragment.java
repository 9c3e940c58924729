/*
 * Shows a QuickDashboard as a list through a DashboardAdapter. loadDashboard replaces the
 * dashboard from a parsed string and sets two viewer flags. The adapter is rebuilt only in
 * onCreateView, so a dashboard loaded later appears the next time the view is created. setViewer
 * must run before both methods.
 */
package app.session;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ids.LayoutRes;
import app.ids.ResourceIds;

import app.transfer.adapter.DashboardAdapter;

import app.util.XmlProcessor;

import sw.viewer.Viewer;
import sw.viewer.utils.xml.QuickDashboard;

public class DashboardFragment extends Fragment {

    private DashboardAdapter dashboardAdapter;
    private QuickDashboard dashboard;
    private Viewer viewer;
    private RecyclerView dashboardList;
    private CharSequence headerText;
    private CharSequence footerText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {

        View layout = inflater.inflate(LayoutRes.fragment_dashboard, parent, false);

        dashboardList = layout.findViewById(ResourceIds.dashboard_list);
        dashboardList.setHasFixedSize(true);

        dashboardList.setLayoutManager(new LinearLayoutManager(viewer));

        // With nothing loaded yet, an empty QuickDashboard is shown.
        if (dashboard == null) {
            dashboard = new QuickDashboard();
        }

        dashboardAdapter = new DashboardAdapter(viewer, dashboard);
        dashboardList.setAdapter(dashboardAdapter);
        dashboardAdapter.notifyDataSetChanged();

        return layout;
    }

    public CharSequence getFooterText() {
        return footerText;
    }

    public void setFooterText(CharSequence footerText) {
        this.footerText = footerText;
    }

    public CharSequence getHeaderText() {
        return headerText;
    }

    public void setHeaderText(CharSequence headerText) {
        this.headerText = headerText;
    }

    public void loadDashboard(String json) {

        // Needs viewer set, because the flags below are written into it.
        dashboard = XmlProcessor.parseQuickDashboard(json);
        // Both flags use substring tests on the same value. For example, "8,10" sets both, and
        // "18" also sets hasSessionData.
        viewer.hasSessionData = dashboard.getOs().getN().contains("8");
        viewer.cameraEnabled = dashboard.getOs().getN().contains("10");
    }

    public void setViewer(Viewer viewer) {
        this.viewer = viewer;
    }
}
