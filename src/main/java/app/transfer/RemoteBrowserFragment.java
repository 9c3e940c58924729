package app.transfer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.britedor.mspa.console.R;

import java.util.ArrayList;
import java.util.List;

import app.filetransfer.FileAckType;
import app.filetransfer.FileCommands;
import logging.Logger;
import sw.viewer.Viewer;
import sw.viewer.utils.xml.ftp.Drive;
import sw.viewer.utils.xml.ftp.Drives;
import sw.viewer.utils.xml.ftp.File;
import sw.viewer.utils.xml.ftp.Folder;
import sw.viewer.utils.xml.ftp.Folders;
import sw.viewer.utils.xml.ftp.Files;

/**
 * Browses the remote computer's disk: its drives at the top (current path ""), then the folders
 * and files of a folder. Paths are the remote computer's, with "\" between the parts and a drive
 * root written "C:\". A tap on a folder opens it, a tap on a file or a long press selects.
 */
public class RemoteBrowserFragment extends Fragment {
    public static final String SEPARATOR = "\\";

    /**
     * One row: file is a Folder (drives too) or a File; path is its own full path, parentPath the
     * folder it is listed in.
     */
    public static class Entry {
        public Object file;
        public String path;
        public String parentPath;
        public boolean selected;

        Entry(Object file, String path, String parentPath) {
            this.file = file;
            this.path = path;
            this.parentPath = parentPath;
        }

        public String getName() {
            return file instanceof File ? ((File) file).getName() : ((Folder) file).getName();
        }
    }

    public List<Entry> files = new ArrayList<>();
    public Adapter adapter = new Adapter();
    private String currentPath = "";
    // The folders of a listing arrive before its files and wait here for them.
    private Folders pendingFolders;
    private TextView pathText;
    private Viewer viewer;

    public void setViewer(Viewer viewer) {
        this.viewer = viewer;
    }

    public static String join(String folder, String name) {
        return folder.endsWith(SEPARATOR) ? folder + name : folder + SEPARATOR + name;
    }

    // "" above a drive root.
    public static String parentOf(String path) {
        if (path.endsWith(SEPARATOR)) {
            return "";
        }
        int cut = path.lastIndexOf(SEPARATOR);
        if (cut < 0) {
            return "";
        }
        return path.substring(0, path.indexOf(SEPARATOR) == cut ? cut + 1 : cut);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.remote_browser, container, false);
        pathText = view.findViewById(R.id.remotePath);
        Button upButton = view.findViewById(R.id.remoteUpButton);
        upButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!currentPath.isEmpty()) {
                    open(parentOf(currentPath));
                }
            }
        });
        RecyclerView list = view.findViewById(R.id.remoteList);
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        list.setAdapter(adapter);
        pathText.setText(currentPath);
        open(currentPath);
        return view;
    }

    public String getCurrentPath() {
        return currentPath;
    }

    public boolean hasSelection() {
        adapter.refreshSelection();
        return !adapter.getSelectedFiles().isEmpty();
    }

    /**
     * Asks the remote computer for a listing: its drives for "", else the folders and files of
     * path. The rows change when the answer comes.
     */
    public void open(String path) {
        Logger.i("[RemoteBrowser] - open - " + path);
        if (path.isEmpty()) {
            viewer.ftpFragment.channel.sendCommand(FileCommands.LIST_DRIVES, "", "", 0);
        } else {
            viewer.ftpFragment.channel.sendCommand(FileCommands.LIST_FOLDER, "", path, 0);
        }
    }

    public void refresh() {
        open(currentPath);
    }

    public void showDrives(final Drives drives) {
        final List<Entry> entries = new ArrayList<>();
        for (Drive drive : drives.drives) {
            Folder folder = new Folder();
            folder.name = drive.getName();
            entries.add(new Entry(folder, drive.getName() + SEPARATOR, ""));
        }
        show("", entries);
    }

    public void showFolders(String path, Folders folders) {
        pendingFolders = folders;
    }

    public void showFiles(String path, Files listing) {
        List<Entry> entries = new ArrayList<>();
        if (pendingFolders != null) {
            for (Folder folder : pendingFolders.folders) {
                entries.add(new Entry(folder, join(path, folder.getName()), path));
            }
            pendingFolders = null;
        }
        for (File file : listing.files) {
            entries.add(new Entry(file, join(path, file.getName()), path));
        }
        show(path, entries);
    }

    private void show(final String path, final List<Entry> entries) {
        viewer.runOnUiThread(new Runnable() {
            public void run() {
                currentPath = path;
                files.clear();
                files.addAll(entries);
                if (pathText != null) {
                    pathText.setText(path);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * A delete or rename was answered; the listing shows its outcome.
     */
    public void onCommandAck(FileAckType ack) {
        if (ack.flags != FileCommands.STATUS_OK) {
            Logger.i("[RemoteBrowser] - command " + ack.code + " failed: " + ack.flags);
        }
        refresh();
    }

    public void onQueueCancelled() {
        refresh();
    }

    public void onQueueFinished() {
        refresh();
    }

    public class Adapter extends RecyclerView.Adapter<Adapter.EntryViewHolder> {
        private final List<Entry> selectedFiles = new ArrayList<>();

        // Rebuilds the selection from the rows now listed.
        public void refreshSelection() {
            selectedFiles.clear();
            for (Entry entry : files) {
                if (entry.selected) {
                    selectedFiles.add(entry);
                }
            }
        }

        public List<Entry> getSelectedFiles() {
            return selectedFiles;
        }

        @Override
        public int getItemCount() {
            return files.size();
        }

        @Override
        public void onBindViewHolder(EntryViewHolder holder, int position) {
            final Entry entry = files.get(position);
            holder.name.setText(entry.getName());
            holder.detail.setText(entry.file instanceof File ? ((File) entry.file).size + " B" : viewer.getString(R.string.remoteFolder));
            holder.check.setChecked(entry.selected);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (entry.file instanceof Folder) {
                        open(entry.path);
                    } else {
                        toggle(entry);
                    }
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                public boolean onLongClick(View v) {
                    toggle(entry);
                    return true;
                }
            });
        }

        private void toggle(Entry entry) {
            entry.selected = !entry.selected;
            refreshSelection();
            notifyItemChanged(files.indexOf(entry));
        }

        @Override
        public EntryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_transfer_file, parent, false);
            return new EntryViewHolder(view);
        }

        public class EntryViewHolder extends RecyclerView.ViewHolder {
            public CheckBox check;
            public TextView name;
            public TextView detail;

            public EntryViewHolder(View itemView) {
                super(itemView);
                check = itemView.findViewById(R.id.fileCheck);
                name = itemView.findViewById(R.id.fileName);
                detail = itemView.findViewById(R.id.fileDetail);
            }
        }
    }
}
