/*
 * Bottom sheet that shows what is in the file-transfer clipboard of the viewer's connection, with
 * one button that clears it and closes the sheet. setViewer must be called before onStart. onStart
 * hands the activity and dialog to ComponentBinder, registers the root view, then fills in the
 * texts through updateFileInfo.
 */
package app.viewer.ui;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.ids.StringRes;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import sw.viewer.Viewer;
import sw.viewer.utils.xml.ClipboardRemoteFile;
import app.util.ComponentBinder;

public class RemoteFilesSheet extends BottomSheetDialogFragment {

    private TextView titleText;
    private TextView fileNameText;
    private Button actionButton;
    private Viewer viewer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View root = inflater.inflate(LayoutRes.remoteFilesLayout, container, false);

        titleText = root.findViewById(ResourceIds.txtRemoteFilesTitle);
        fileNameText = root.findViewById(ResourceIds.txtRemoteFileNames);
        actionButton = root.findViewById(ResourceIds.btnClearRemoteFiles);

        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The remote clipboard is cleared before dismiss is called.
                viewer.connection.fileTransfer.clipboard.clear();
                dismiss();
            }
        });

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        ComponentBinder.bind(getActivity(), getDialog());
        ComponentBinder.register(getView(),this);
        // Refreshing here rather than in onCreateView means the texts are read again each time the
        // sheet starts.
        updateFileInfo();
    }

    public void setViewer(Viewer viewer) {
        this.viewer = viewer;
    }

    public void updateFileInfo() {
        // A single entry gets a file or directory title chosen by its dir value, where "0" picks
        // the file title, and shows its name. Any other count, zero included, takes the list
        // branch.
        if (viewer.connection.fileTransfer.clipboard.contents.files.size() == 1) {
            titleText.setText(viewer.connection.fileTransfer.clipboard.contents.files.get(0).dir.equals("0") ? viewer.getString(StringRes.remoteFileTitle) : viewer.getString(StringRes.remoteDirectoryTitle));
            fileNameText.setText(viewer.connection.fileTransfer.clipboard.contents.files.get(0).name);
        } else {
            // A long list of names can be taller than the view, so the text scrolls. The title
            // always uses the file string even if the list holds directories, and zero entries
            // leave the text empty after trim.
            fileNameText.setMovementMethod(new ScrollingMovementMethod());
            titleText.setText(viewer.getString(StringRes.remoteFileTitle));
            StringBuilder fileNames = new StringBuilder();
            for (ClipboardRemoteFile file:viewer.connection.fileTransfer.clipboard.contents.files) {
                fileNames.append(file.name).append("\n");
            }
            fileNameText.setText(fileNames.toString().trim());
        }
    }
}
