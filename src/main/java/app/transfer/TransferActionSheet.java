/*
 * Shows a bottom sheet of transfer actions for the selection in either a local file browser or a
 * remote browser. Before the sheet is shown, the caller must supply the viewer, one browser and a
 * listener through the setters. onCreateView binds the buttons and wires each to one listener
 * callback followed by dismiss, then calls updateButtons. updateButtons reads the chosen browser's
 * adapter selection to enable or disable open, retry, delete, rename and upload. When fileBrowser
 * is null the remote branch runs, so one of the two browsers must be set.
 */
package app.transfer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import sw.viewer.Viewer;
import sw.viewer.utils.xml.ftp.Folder;

import filebrowser.FileBrowserFragment;

import app.util.ComponentBinder;
import app.ids.LayoutRes;
import app.ids.ResourceIds;

public class TransferActionSheet extends BottomSheetDialogFragment {
    /**
     * Receives the tapped action; each button except viewerButton calls one of these methods and
     * then dismisses the sheet.
     */
    public interface ActionListener {
        void onCancel();
        void onResume();
        void onRetry();
        void onOpen();
        void onUpload();
        void onRename();
        void onDelete();
    }
    /**
     * All are bound in onCreateView. updateButtons sets enabled state only for open, retry,
     * delete, rename and upload, so cancel, resume and viewer keep whatever state the layout gives
     * them.
     */
    private Button cancelButton,deleteButton,openButton,renameButton,resumeButton,retryButton,uploadButton,viewerButton;
    /**
     * When non-null, updateButtons reads this local browser; when null it reads remoteBrowser
     * instead.
     */
    private FileBrowserFragment fileBrowser;
    private ActionListener listener;
    private RemoteBrowserFragment remoteBrowser;
    /**
     * Used by updateButtons to read the other browser's selection, and by viewerButton to show the
     * help page.
     */
    private Viewer viewer;

    // Enables the actions that fit the selection of whichever browser opened this sheet.
    private void updateButtons() {
        if (fileBrowser != null) {
            fileBrowser.adapter.refreshSelection();
            openButton.setEnabled(!fileBrowser.adapter.getSelectedFiles().isEmpty());
            // Retry follows the remote browser's selection as held by the viewer, not this local
            // browser's; the remote branch mirrors this for open.
            retryButton.setEnabled(viewer.ftpFragment.remoteBrowser.hasSelection());
            deleteButton.setEnabled(fileBrowser.adapter.getSelectedFiles().size() > 0);
            // Rename needs exactly one selected entry, while delete needs one or more.
            renameButton.setEnabled(fileBrowser.adapter.getSelectedFiles().size() == 1);
            if (fileBrowser.adapter.getSelectedFiles().size() > 0) {
                uploadButton.setEnabled(true);
            } else if (fileBrowser.files.size() > 0) {
                if ((fileBrowser.files.get(0).isDirectory() && fileBrowser.files.get(0).getPath().equals(fileBrowser.getCurrentPath())) || (!fileBrowser.files.get(0).isDirectory() && fileBrowser.files.get(0).getParent().equals(fileBrowser.getCurrentPath()))) {
                    uploadButton.setEnabled(true);
                } else {
                    uploadButton.setEnabled(true);
                }
            } else {
                uploadButton.setEnabled(false);
            }
        } else {
            // Reached whenever fileBrowser is null, so remoteBrowser must have been set or this
            // throws a NullPointerException.
            remoteBrowser.adapter.refreshSelection();
            openButton.setEnabled(viewer.ftpFragment.fileBrowser.hasSelection());
            retryButton.setEnabled(!remoteBrowser.adapter.getSelectedFiles().isEmpty());
            deleteButton.setEnabled(remoteBrowser.adapter.getSelectedFiles().size() > 0);
            renameButton.setEnabled(remoteBrowser.adapter.getSelectedFiles().size() == 1);
            if (remoteBrowser.adapter.getSelectedFiles().size() > 0) {
                uploadButton.setEnabled(true);
            } else if (remoteBrowser.files.size() > 0) {
                if ((remoteBrowser.files.get(0).file.getClass().equals(Folder.class) && remoteBrowser.files.get(0).path.equals(remoteBrowser.getCurrentPath())) || (!remoteBrowser.files.get(0).file.equals(Folder.class) && remoteBrowser.files.get(0).parentPath.equals(remoteBrowser.getCurrentPath()))) {
                    uploadButton.setEnabled(true);
                } else {
                    uploadButton.setEnabled(true);
                }
            } else {
                uploadButton.setEnabled(false);
            }
        }
    }

    /**
     * Must be called before any action button is tapped, since the click handlers call the
     * listener without a null check.
     */
    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(LayoutRes.transferActionSheet, container, false);
        openButton = inflate.findViewById(ResourceIds.openButton);
        retryButton = inflate.findViewById(ResourceIds.retryButton);
        cancelButton = inflate.findViewById(ResourceIds.cancelButton);
        resumeButton = inflate.findViewById(ResourceIds.resumeButton);
        renameButton = inflate.findViewById(ResourceIds.renameButton);
        uploadButton = inflate.findViewById(ResourceIds.uploadButton);
        deleteButton = inflate.findViewById(ResourceIds.deleteButton);
        viewerButton = inflate.findViewById(ResourceIds.viewerButton);
        openButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                listener.onOpen();
                dismiss();
            }
        });
        retryButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                listener.onRetry();
                dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                listener.onCancel();
                dismiss();
            }
        });
        resumeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                listener.onResume();
                dismiss();
            }
        });
        renameButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                listener.onRename();
                dismiss();
            }
        });
        uploadButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                listener.onUpload();
                dismiss();
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                listener.onDelete();
                dismiss();
            }
        });
        // Unlike the other buttons, this one does not notify the listener. It calls dismiss() before
        // showing the help page.
        viewerButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dismiss();
                viewer.showHelpPage();
            }
        });
        // Runs only after every button is bound, because updateButtons touches them; the browser
        // and viewer setters must have been called by this point.
        updateButtons();
        return inflate;
    }

    public void setViewer(Viewer viewer) {
        this.viewer = viewer;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Both ComponentBinder calls are made in onStart, when getDialog() and getView() are
        // already available.
        ComponentBinder.configureDialog(getActivity(), getDialog());
        ComponentBinder.configureView(getView(), this);
    }

    public void setFileBrowser(FileBrowserFragment fileBrowser) {
        this.fileBrowser = fileBrowser;
    }

    public void setRemoteBrowser(RemoteBrowserFragment remoteBrowser) {
        this.remoteBrowser = remoteBrowser;
    }
}
