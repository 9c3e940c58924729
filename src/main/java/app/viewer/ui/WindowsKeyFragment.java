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
import sw.viewer.connection.Message;
import sw.viewer.connection.PanelProtocol;

/**
 * Sheet page 1: presses the Windows key on the remote computer, which opens its Start menu.
 * setViewer and setCallbacks must be called before the view is created.
 */
public class WindowsKeyFragment extends Fragment {

    private Viewer viewer;
    private ActionsBottomSheet callbacks;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View root = inflater.inflate(R.layout.layout_windows_key, container, false);

        Button btnWindowsKey = root.findViewById(R.id.windowsKeyButton);
        final Button btnBack = root.findViewById(R.id.bottomButton);
        ImageButton imgBtnBack = root.findViewById(R.id.bottomImageButton);

        btnWindowsKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewer.connection.send(PanelProtocol.KEYS, Message.ints(PanelProtocol.VK_LWIN));
                callbacks.showSessionView();
            }
        });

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

    public void setCallbacks(ActionsBottomSheet callbacks) {
        this.callbacks = callbacks;
    }

    public void setViewer(Viewer viewer) {
        this.viewer = viewer;
    }
}
