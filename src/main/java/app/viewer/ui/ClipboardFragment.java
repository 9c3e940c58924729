/*
 * Builds the clipboard page of the ActionsBottomSheet. Its buttons send the local clipboard to the
 * remote session, fetch the remote one, type a short clip into the session one character at a
 * time, or go back to page 0. setViewer and setCallbacks must both be called before the view is
 * created: onCreateView reads the clipboard through viewer, and every handler uses viewer or
 * callbacks. The typing row appears only when the clip text has 1 to 49 characters, checked once
 * while the view is built.
 */
package app.viewer.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.ids.ColorRes;
import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.ids.StringRes;

import com.google.android.material.snackbar.Snackbar;

import logging.Logger;

import sw.viewer.Viewer;

public class ClipboardFragment extends Fragment {

    private Viewer viewer;
    private ActionsBottomSheet callbacks;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View root = inflater.inflate(LayoutRes.clipboardLayout, container, false);

        final Button btnToRemote = root.findViewById(ResourceIds.btnToRemote);
        final Button btnFromRemote = root.findViewById(ResourceIds.btnFromRemote);
        final Button btnInsertNoFormat = root.findViewById(ResourceIds.btnInsertNoFormat);
        final Button btnBack = root.findViewById(ResourceIds.btnClipboardBack);
        ImageButton imgBtnBack = root.findViewById(ResourceIds.imgBtnClipboardBack);
        //Make enabled controls
        LinearLayout lyInsertNoFormat = root.findViewById(ResourceIds.lyInsertNoFormat);


        btnToRemote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a session nothing is sent, but the sheet still returns to the session
                // view.
                if (viewer.connection.session != null) viewer.connection.session.pasteClipboard();
                callbacks.showSessionView();
            }
        });

        btnFromRemote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewer.connection.session != null)viewer.connection.session.copyClipboard();
                callbacks.showSessionView();
            }
        });

        btnInsertNoFormat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboardManager = (ClipboardManager) viewer.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = clipboardManager.getPrimaryClip();
                ClipData.Item item = clipData.getItemAt(0);
                // The length is read from a second getPrimaryClip call. The limit is below 50, so
                // a 49-character clip is typed and a 50-character one only shows the error bar.
                int txtLength = clipboardManager.getPrimaryClip().getItemAt(0).getText().length();

                if (txtLength < 50){
                    String txtToPaste = item.getText().toString();
                    char[] chars = txtToPaste.toCharArray();
                    for (char c : chars) {
                        // With no session nothing is typed, as with the copy and paste buttons.
                        if (viewer.connection.session != null) viewer.connection.session.typeCharacter(c);
                    }
                    callbacks.showSessionView();
                } else {
                    Logger.info("[Clipboard] btnInsertCopied - Clipboard is too big" );
                    View view = viewer.getWindow().getDecorView().findViewById(android.R.id.content);
                    // LENGTH_INDEFINITE keeps the bar on screen until it is swiped away or
                    // replaced. It is anchored to the activity's content view.
                    Snackbar mySnackbar = Snackbar.make(view, StringRes.clipboardTooBig, Snackbar.LENGTH_INDEFINITE);
                    mySnackbar.getView().setBackgroundColor(ContextCompat.getColor(viewer, ColorRes.colorError));
                    mySnackbar.show();
                }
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
                // Going through performClick keeps the image button and the text button on one
                // shared action.
                btnBack.performClick();
            }
        });


        ClipboardManager clipboard = (ClipboardManager) viewer.getSystemService(Context.CLIPBOARD_SERVICE);
        int txtLength = 0;
        if (clipboard != null) {
            // A missing clipboard service and a clipboard with no clip both leave txtLength at 0,
            // which hides the row.
            if (clipboard.getPrimaryClip() != null) {
                // A clip without text (e.g. a URI) counts as empty
                CharSequence clipText = clipboard.getPrimaryClip().getItemAt(0).getText();
                txtLength = clipText == null ? 0 : clipText.length();
            } else {
                Logger.info("[Clipboard] insert copied passoword - Clipboard no clip");
            }
        } else {
            Logger.info("[Clipboard] insert copied passoword - Clipboard is null");
        }
        // Same upper bound as the click handler, plus a lower one so an empty clip hides the row.
        // The result stays fixed until the view is rebuilt, even if the clipboard changes.
        if (txtLength > 0 && txtLength < 50) {
            lyInsertNoFormat.setVisibility(View.VISIBLE);
        } else {
            lyInsertNoFormat.setVisibility(View.GONE);
        }

        return root;
    }

    public void setCallbacks(ActionsBottomSheet callbacks) {
        this.callbacks = callbacks;
    }

    public void setViewer(Viewer viewer) {
        this.viewer = viewer;
    }
}
