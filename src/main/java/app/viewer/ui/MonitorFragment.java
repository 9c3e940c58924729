package app.viewer.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;

import org.britedor.mspa.console.R;

import sw.viewer.Viewer;

/**
 * Sheet page 4, the display: opens the monitors with their previews (page 6), the choice of what
 * is shown (page 7), the colour depth (page 8) and the remote computer's sessions (page 9). Those
 * pages come back here. setViewer and setCallbacks must be called before the view is created.
 */
public class MonitorFragment extends Fragment {

    private Viewer viewer;
    private ActionsBottomSheet callbacks;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View root = inflater.inflate(R.layout.layout_monitor, container, false);

        openPage(root, R.id.monitorsButton, 6);
        openPage(root, R.id.resolutionButton, 7);
        openPage(root, R.id.colorSpaceButton, 8);
        openPage(root, R.id.sessionsButton, 9);

        final Button btnBack = root.findViewById(R.id.bottomButton);
        ImageButton imgBtnBack = root.findViewById(R.id.bottomImageButton);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callbacks.showPage(0);
            }
        });

        imgBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnBack.performClick();
            }
        });

        return root;
    }

    private void openPage(View root, int buttonId, final int page) {
        Button button = root.findViewById(buttonId);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callbacks.showPage(page);
            }
        });
    }

    public void setCallbacks(ActionsBottomSheet callbacks) {
        this.callbacks = callbacks;
    }

    public void setViewer(Viewer viewer) {
        this.viewer = viewer;
    }
}
