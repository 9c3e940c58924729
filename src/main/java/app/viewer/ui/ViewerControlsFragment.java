/*
 * Builds the main controls page of the ActionsBottomSheet. Each text button asks the callbacks for
 * a numbered page, returns to the session view or goes home, and each image button replays its
 * text button's click. Besides switching pages, the controls act on the connection: the session
 * button may stop the session, home disconnects it, and the privacy switch sets blanking.
 * Visibility and enabled state are read from the viewer once while the view is built, so setViewer
 * and setCallbacks must both be called before onCreateView.
 */
package app.viewer.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.fragment.app.Fragment;

import app.ids.LayoutRes;
import app.ids.ResourceIds;

import sw.viewer.Viewer;

public class ViewerControlsFragment extends Fragment {

    private Viewer viewer;
    private ActionsBottomSheet callbacks;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View root = inflater.inflate(LayoutRes.viewerControlsLayout, container, false);

        final Button btnSession = root.findViewById(ResourceIds.btnSession);
        final Button btnHome = root.findViewById(ResourceIds.btnHome);
        final Button btnFiles = root.findViewById(ResourceIds.btnFiles);
        final Button btnInfo = root.findViewById(ResourceIds.btnInfo);
        final Button btnSettings = root.findViewById(ResourceIds.btnSettings);
        final Button btnChat = root.findViewById(ResourceIds.btnChat);
        final Button btnSessionView = root.findViewById(ResourceIds.btnSessionView);
        ImageButton imgBtnSession = root.findViewById(ResourceIds.imgBtnSession);
        ImageButton imgBtnFiles = root.findViewById(ResourceIds.imgBtnFiles);
        ImageButton imgBtnInfo = root.findViewById(ResourceIds.imgBtnInfo);
        ImageButton imgBtnSettings = root.findViewById(ResourceIds.imgBtnSettings);
        ImageButton imgBtnChat = root.findViewById(ResourceIds.imgBtnChat);
        ImageButton imgBtnSesionView = root.findViewById(ResourceIds.imgBtnSessionView);
        ImageButton imgBtnLock = root.findViewById(ResourceIds.imgBtnLock);

        //Make enabled controls
        LinearLayout lyPrivacyMode = root.findViewById(ResourceIds.lyPrivacyMode);
        LinearLayout lyRemoteView = root.findViewById(ResourceIds.lyRemoteView);
        LinearLayout lySwitchRemView = root.findViewById(ResourceIds.lySwitchRemView);
        LinearLayout lyViewerOnly = root.findViewById(ResourceIds.lyViewerOnly);
        Switch swiPriMode = root.findViewById(ResourceIds.swiPriMode);

        // With neither camera nor session data, the session button can only stop the session, so
        // its image shortcut is hidden while the text button stays.
        if (!viewer.cameraEnabled && !viewer.hasSessionData) {
            imgBtnSession.setVisibility(View.GONE);
        }

        btnSession.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The numbers passed to showPage (1 Windows keys, 2 remote commands (power),
                // 3 clipboard, 4 monitor, 10 remote audio devices, 5 security) must match the pages
                // the callbacks expect.
                if (viewer.cameraEnabled || viewer.hasSessionData) {
                    callbacks.showPage(1);
                } else {
                    // Any running session is stopped before returning to the session view.
                    if (viewer.connection.session != null){
                        viewer.connection.session.stop();
                    }
                    callbacks.showSessionView();
                }
            }
        });

        btnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disconnects only when a session exists; the home screen is shown either way.
                if (viewer.connection.session != null ){
                    viewer.connection.session.disconnect();
                }
                callbacks.showHomeFragment();
            }
        });


        btnFiles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callbacks.showPage(2);
            }
        });

        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callbacks.showPage(3);
            }
        });

        btnSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callbacks.showPage(4);
            }
        });

        btnChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callbacks.showPage(10);
            }
        });

        btnSessionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callbacks.showSessionView();
            }
        });

        imgBtnSession.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each image button forwards to its text button through performClick, so both run
                // the same handler and a change to one covers both.
                btnSession.performClick();
            }
        });
        imgBtnFiles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnFiles.performClick();
            }
        });

        imgBtnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnInfo.performClick();
            }
        });

        imgBtnSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnSettings.performClick();
            }
        });

        imgBtnChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnChat.performClick();
            }
        });

        imgBtnSesionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnSessionView.performClick();
            }
        });

        imgBtnLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The lock button has no text button of its own and opens page 5 directly. It is
                // visible only if blanking was on when the view was built.
                callbacks.showPage(5);
            }
        });

        swiPriMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton switchButton, boolean isChecked) {
                // isPressed is true only for a touch by the user. setChecked below fires this
                // listener when blanking is already on, and without the check, building the view
                // would call setBlanked and jump back to the session view.
                if (swiPriMode.isPressed()) {
                    viewer.connection.privacy.setBlanked(isChecked);
                    callbacks.showSessionView();
                }
            }
        });

        // Hiding the view options removes both the privacy row and the remote-view row.
        // privacyModeHidden hides only the privacy row, so either flag is enough to hide it.
        if (viewer.viewOptionsHidden) {
            lyPrivacyMode.setVisibility(View.GONE);
            lyRemoteView.setVisibility(View.GONE);
        }

        if (viewer.privacyModeHidden) {
            lyPrivacyMode.setVisibility(View.GONE);
        }

        // Without control rights, the viewer-only row and the privacy switch are disabled.
        lyViewerOnly.setEnabled(viewer.connection.controlEnabled);
        swiPriMode.setEnabled(viewer.connection.controlEnabled);
        swiPriMode.setChecked(viewer.connection.privacy.isBlanked());
        // The lock button follows the switch state set just above; toggling the switch afterwards
        // does not change the button's visibility here.
        imgBtnLock.setVisibility(swiPriMode.isChecked() ? View.VISIBLE : View.GONE);
        // The remote-view switch row is enabled only when the session is not read-only.
        lySwitchRemView.setEnabled(!viewer.connection.session.readOnly);

        return root;
    }

    public void setCallbacks(ActionsBottomSheet callbacks) {
        this.callbacks = callbacks;
    }

    public void setViewer(Viewer viewer) {
        this.viewer = viewer;
    }
}
