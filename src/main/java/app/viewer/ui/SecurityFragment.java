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
 * Sheet page 5: presses Ctrl+Alt+Del on the remote computer, which opens its security screen
 * (lock, sign out, change password, Task Manager). setViewer and setCallbacks must be called
 * before the view is created.
 */
public class SecurityFragment extends Fragment {

    private Viewer viewer;
    private ActionsBottomSheet callbacks;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View root = inflater.inflate(R.layout.layout_security, container, false);

        Button btnCtrlAltDel = root.findViewById(R.id.ctrlAltDelButton);
        final Button btnBack = root.findViewById(R.id.bottomButton);
        ImageButton imgBtnBack = root.findViewById(R.id.bottomImageButton);

        btnCtrlAltDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewer.connection.send(PanelProtocol.KEYS, Message.ints(PanelProtocol.VK_CONTROL, PanelProtocol.VK_MENU,
                        PanelProtocol.VK_DELETE));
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
