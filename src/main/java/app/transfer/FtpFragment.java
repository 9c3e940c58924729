package app.transfer;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import org.britedor.mspa.console.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import app.filetransfer.FileCommands;
import app.filetransfer.FileMessage;
import app.filetransfer.FileTransferChannel;
import app.filetransfer.TransferItem;
import app.transfer.adapter.TransferListAdapter;
import app.util.XmlProcessor;
import app.viewer.ui.RemoteFilesSheet;
import filebrowser.FileBrowserFragment;
import logging.Logger;
import sw.viewer.Viewer;

/**
 * The session's file transfer screen: the device's files (fileBrowser), the remote computer's
 * (remoteBrowser) and the transfers (queue and finished list), one pane at a time. It takes the
 * file-transfer messages of the session (onFileMessage) and acts for the action sheet on the
 * pane shown.
 */
public class FtpFragment extends Fragment {
    public FileBrowserFragment fileBrowser = new FileBrowserFragment();
    public RemoteBrowserFragment remoteBrowser = new RemoteBrowserFragment();
    public TransferQueueFragment transferQueue = new TransferQueueFragment();
    public TransferListFragment transferList = new TransferListFragment();
    public FileTransferChannel channel;
    public List<TransferItem> history = new ArrayList<>();
    public TransferListAdapter historyAdapter;
    private RemoteFilesSheet remoteFilesSheet;
    private View localPane;
    private View remotePane;
    private View transfersPane;
    private Viewer viewer;

    public void setViewer(Viewer viewer) {
        this.viewer = viewer;
        channel = new FileTransferChannel(viewer);
        remoteBrowser.setViewer(viewer);
        transferQueue.setViewer(viewer);
        transferList.setViewer(viewer);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fileBrowser.setStartDirectory(downloadFolder());
        getChildFragmentManager().beginTransaction()
                .add(R.id.localBrowserContainer, fileBrowser)
                .add(R.id.remoteBrowserContainer, remoteBrowser)
                .add(R.id.transferQueueContainer, transferQueue)
                .add(R.id.transferListContainer, transferList)
                .commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ftp_fragment, container, false);
        localPane = view.findViewById(R.id.localBrowserContainer);
        remotePane = view.findViewById(R.id.remoteBrowserContainer);
        transfersPane = view.findViewById(R.id.transfersPane);
        view.findViewById(R.id.tabDevice).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showPane(localPane);
            }
        });
        view.findViewById(R.id.tabRemote).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showPane(remotePane);
            }
        });
        view.findViewById(R.id.tabTransfers).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showPane(transfersPane);
            }
        });
        view.findViewById(R.id.remoteClipboardButton).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                remoteFilesSheet = new RemoteFilesSheet();
                remoteFilesSheet.setViewer(viewer);
                remoteFilesSheet.show(getChildFragmentManager(), "remoteFiles");
            }
        });
        view.findViewById(R.id.transferActionsButton).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showActions();
            }
        });
        return view;
    }

    private void showPane(View pane) {
        localPane.setVisibility(pane == localPane ? View.VISIBLE : View.GONE);
        remotePane.setVisibility(pane == remotePane ? View.VISIBLE : View.GONE);
        transfersPane.setVisibility(pane == transfersPane ? View.VISIBLE : View.GONE);
    }

    private boolean remoteShown() {
        return remotePane != null && remotePane.getVisibility() == View.VISIBLE;
    }

    private File downloadFolder() {
        File folder = viewer.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        return folder != null ? folder : viewer.getFilesDir();
    }

    // The action sheet acts on the remote browser while it is shown, else on the device's files.
    private void showActions() {
        TransferActionSheet sheet = new TransferActionSheet();
        sheet.setListener(actions);
        sheet.setViewer(viewer);
        if (remoteShown()) {
            sheet.setRemoteBrowser(remoteBrowser);
        } else {
            sheet.setFileBrowser(fileBrowser);
        }
        sheet.show(getChildFragmentManager(), "transferActions");
    }

    /**
     * One file-transfer message of the session (type 7), on the connection's thread.
     */
    public void onFileMessage(byte[] payload) {
        FileMessage message = FileMessage.parse(payload);
        if (!message.valid && message.code != FileCommands.SEGMENT) {
            Logger.i("[FtpFragment] - onFileMessage - dropped message " + message.code);
            return;
        }
        switch (message.code) {
            case FileCommands.DRIVES:
                remoteBrowser.showDrives(XmlProcessor.parseFtpDrives(message.name));
                break;
            case FileCommands.FOLDERS:
                remoteBrowser.showFolders(message.path, XmlProcessor.parseFtpFolders(message.name));
                break;
            case FileCommands.FILES:
                remoteBrowser.showFiles(message.path, XmlProcessor.parseFtpFiles(message.name));
                break;
            case FileCommands.CLIPBOARD_FILES:
                viewer.connection.fileTransfer.clipboard.contents = XmlProcessor.parseClipboardRemoteFiles(message.name);
                viewer.runOnUiThread(new Runnable() {
                    public void run() {
                        if (remoteFilesSheet != null && remoteFilesSheet.isAdded()) {
                            remoteFilesSheet.updateFileInfo();
                        }
                    }
                });
                break;
            case FileCommands.ACK:
                remoteBrowser.onCommandAck(message.ack);
                break;
            case FileCommands.UPLOAD_ACK:
                transferQueue.localHandler.onUploadAck(message.uploadAck);
                break;
            case FileCommands.DOWNLOAD_ACK:
                transferQueue.ftpHandler.onDownloadAck(message.downloadAck);
                break;
            case FileCommands.SEGMENT:
                transferQueue.ftpHandler.onSegment(message.segment, message.data, message.valid);
                break;
        }
    }

    public void onTransferDone(final TransferItem item) {
        viewer.runOnUiThread(new Runnable() {
            public void run() {
                history.add(item);
                if (historyAdapter != null) {
                    historyAdapter.notifyItemInserted(history.size() - 1);
                }
            }
        });
    }

    // Downloads the remote files given into the device folder shown.
    private void download(List<RemoteBrowserFragment.Entry> entries) {
        for (RemoteBrowserFragment.Entry entry : entries) {
            if (entry.file instanceof sw.viewer.utils.xml.ftp.File) {
                TransferItem item = new TransferItem(0, entry.file);
                item.remotePath = entry.parentPath;
                item.localPath = fileBrowser.getCurrentPath();
                transferQueue.addItem(item);
            }
        }
    }

    // Uploads the device files given into the remote folder shown ("" = the remote clipboard).
    private void upload(Collection<File> local, String remotePath) {
        for (File file : local) {
            if (file.isFile()) {
                TransferItem item = new TransferItem(1, file);
                item.remotePath = remotePath;
                transferQueue.addItem(item);
            }
        }
    }

    /**
     * Files shared into the session (ClipboardFileTransfer), on the UI thread: each one is copied
     * into the app's cache and uploaded to the remote computer's clipboard.
     */
    public void sendClipboardFiles(ClipData clipData) {
        // The queue lives in this screen, so it is opened first.
        if (!isAdded()) {
            viewer.showFilesPage();
        }
        List<File> copies = new ArrayList<>();
        for (int i = 0; clipData != null && i < clipData.getItemCount(); i++) {
            Uri uri = clipData.getItemAt(i).getUri();
            if (uri == null) {
                continue;
            }
            File folder = new File(new File(viewer.getCacheDir(), "clipboard"), String.valueOf(i));
            File copy = new File(folder, displayName(uri));
            try (InputStream in = viewer.getContentResolver().openInputStream(uri)) {
                folder.mkdirs();
                try (OutputStream out = new FileOutputStream(copy)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) > 0) {
                        out.write(buffer, 0, read);
                    }
                }
                copies.add(copy);
            } catch (IOException | NullPointerException e) {
                Logger.i("[FtpFragment] - sendClipboardFiles - Exception: " + e.getLocalizedMessage());
            }
        }
        upload(copies, "");
    }

    private String displayName(Uri uri) {
        try (Cursor cursor = viewer.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                return new File(cursor.getString(0)).getName();
            }
        } catch (Exception e) {
            Logger.i("[FtpFragment] - displayName - Exception: " + e.getLocalizedMessage());
        }
        String last = uri.getLastPathSegment();
        return last != null ? new File(last).getName() : "shared";
    }

    // The action sheet's buttons. Open and Retry follow the two browsers' own selections.
    private final TransferActionSheet.ActionListener actions = new TransferActionSheet.ActionListener() {

        @Override
        public void onOpen() {
            File file = fileBrowser.adapter.getSelectedFiles().get(0);
            if (file.isDirectory()) {
                fileBrowser.open(file);
                return;
            }
            String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            try {
                Uri uri = FileProvider.getUriForFile(viewer, viewer.getPackageName() + ".transfer", file);
                Intent intent = new Intent(Intent.ACTION_VIEW)
                        .setDataAndType(uri, type != null ? type : "*/*")
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(intent, file.getName()));
            } catch (IllegalArgumentException | ActivityNotFoundException e) {
                Logger.i("[FtpFragment] - open - Exception: " + e.getLocalizedMessage());
            }
        }

        @Override
        public void onRetry() {
            download(remoteBrowser.adapter.getSelectedFiles());
        }

        @Override
        public void onCancel() {
            if (transferQueue.currentItem != null) {
                if (transferQueue.currentItem.type == 0) {
                    transferQueue.ftpHandler.cancel();
                } else {
                    transferQueue.localHandler.cancel();
                }
            }
        }

        @Override
        public void onResume() {
            transferQueue.resumeAll();
        }

        @Override
        public void onUpload() {
            if (remoteShown()) {
                List<RemoteBrowserFragment.Entry> entries = remoteBrowser.adapter.getSelectedFiles();
                download(entries.isEmpty() ? remoteBrowser.files : entries);
            } else {
                fileBrowser.adapter.refreshSelection();
                Collection<File> selected = fileBrowser.adapter.getSelectedFiles();
                upload(selected.isEmpty() ? fileBrowser.files : selected, remoteBrowser.getCurrentPath());
            }
        }

        @Override
        public void onRename() {
            final EditText input = new EditText(viewer);
            if (remoteShown()) {
                final RemoteBrowserFragment.Entry entry = remoteBrowser.adapter.getSelectedFiles().get(0);
                input.setText(entry.getName());
                askName(input, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        channel.sendCommand(FileCommands.RENAME, input.getText().toString(), entry.path, 0);
                    }
                });
            } else {
                final File file = fileBrowser.adapter.getSelectedFiles().iterator().next();
                input.setText(file.getName());
                askName(input, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (!file.renameTo(new File(file.getParentFile(), input.getText().toString()))) {
                            Logger.i("[FtpFragment] - rename failed: " + file.getPath());
                        }
                        fileBrowser.onQueueFinished();
                    }
                });
            }
        }

        private void askName(EditText input, DialogInterface.OnClickListener onOk) {
            viewer.alertDialog = new AlertDialog.Builder(viewer)
                    .setTitle(R.string.renameTitle)
                    .setView(input)
                    .setPositiveButton(R.string.renameOk, onOk)
                    .setNegativeButton(R.string.renameCancel, null)
                    .create();
            viewer.alertDialog.show();
        }

        @Override
        public void onDelete() {
            if (remoteShown()) {
                for (RemoteBrowserFragment.Entry entry : remoteBrowser.adapter.getSelectedFiles()) {
                    channel.sendCommand(FileCommands.DELETE, entry.getName(), entry.parentPath, 0);
                }
            } else {
                fileBrowser.adapter.refreshSelection();
                for (File file : fileBrowser.adapter.getSelectedFiles()) {
                    if (!file.delete()) {
                        Logger.i("[FtpFragment] - delete failed: " + file.getPath());
                    }
                }
                fileBrowser.onQueueFinished();
            }
        }
    };
}
