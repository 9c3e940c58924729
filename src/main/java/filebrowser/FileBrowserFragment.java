package filebrowser;

import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import logging.Logger;
import org.britedor.mspa.console.Console;
import org.britedor.mspa.console.R;

/**
 * Browses the device's files: the folders, then the files of one folder, each group by name. It
 * starts at the start directory (default: the external storage root). A tap on a folder opens it,
 * a tap on a file or a long press selects. Back goes up until the start directory; Up goes to any
 * parent that can be listed. Full screen (the console's log browser) adds a Close button that
 * calls the close listener.
 */
public class FileBrowserFragment extends Fragment {
    public List<File> files = new ArrayList<>();
    public Adapter adapter = new Adapter();
    private Console console;
    private boolean fullScreen;
    private File startDirectory;
    private File currentDirectory;
    private FileBrowserListener closeListener;
    private TextView pathText;
    private TextView emptyText;

    public void setConsole(Console console) {
        this.console = console;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public void setStartDirectory(File directory) {
        startDirectory = directory;
    }

    public void setOnCloseListener(FileBrowserListener listener) {
        closeListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.file_browser, container, false);
        pathText = view.findViewById(R.id.fileBrowserPath);
        emptyText = view.findViewById(R.id.fileBrowserEmpty);
        View closeButton = view.findViewById(R.id.fileBrowserClose);
        closeButton.setVisibility(fullScreen ? View.VISIBLE : View.GONE);
        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (closeListener != null) {
                    closeListener.onClose();
                }
            }
        });
        view.findViewById(R.id.fileBrowserUp).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                File parent = currentDirectory.getParentFile();
                if (parent != null && parent.listFiles() != null) {
                    open(parent);
                }
            }
        });
        RecyclerView list = view.findViewById(R.id.fileBrowserList);
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        list.setAdapter(adapter);
        if (startDirectory == null) {
            startDirectory = Environment.getExternalStorageDirectory();
        }
        open(currentDirectory != null ? currentDirectory : startDirectory);
        return view;
    }

    public String getCurrentPath() {
        return currentDirectory != null ? currentDirectory.getPath() : "";
    }

    public boolean hasSelection() {
        adapter.refreshSelection();
        return !adapter.getSelectedFiles().isEmpty();
    }

    /** Goes one folder up while below the start directory; false at the start directory. */
    public boolean handleBackPress() {
        if (currentDirectory == null || !isBelowStart(currentDirectory) || currentDirectory.getParentFile() == null) {
            return false;
        }
        open(currentDirectory.getParentFile());
        return true;
    }

    private boolean isBelowStart(File directory) {
        for (File parent = directory.getParentFile(); parent != null; parent = parent.getParentFile()) {
            if (parent.equals(startDirectory)) {
                return true;
            }
        }
        return false;
    }

    /** Lists the folder; one that is missing or can't be read shows as empty. */
    public void open(File directory) {
        Logger.info("[FileBrowser] open - " + directory);
        currentDirectory = directory;
        File[] listing = directory.listFiles();
        List<File> folders = new ArrayList<>();
        List<File> plain = new ArrayList<>();
        if (listing != null) {
            Arrays.sort(listing);
            for (File file : listing) {
                (file.isDirectory() ? folders : plain).add(file);
            }
        }
        files.clear();
        files.addAll(folders);
        files.addAll(plain);
        adapter.refreshSelection();
        if (pathText != null) {
            pathText.setText(directory.getPath());
            emptyText.setVisibility(files.isEmpty() ? View.VISIBLE : View.GONE);
        }
        adapter.notifyDataSetChanged();
    }

    public void refresh() {
        if (currentDirectory != null) {
            open(currentDirectory);
        }
    }

    public void onQueueCancelled() {
        refresh();
    }

    public void onQueueFinished() {
        refresh();
    }

    public class Adapter extends RecyclerView.Adapter<Adapter.FileViewHolder> {
        private final Set<File> selected = new LinkedHashSet<>();

        /** Drops from the selection the files no longer listed. */
        public void refreshSelection() {
            selected.retainAll(files);
        }

        public List<File> getSelectedFiles() {
            List<File> list = new ArrayList<>();
            for (File file : files) {
                if (selected.contains(file)) {
                    list.add(file);
                }
            }
            return list;
        }

        @Override
        public int getItemCount() {
            return files.size();
        }

        @Override
        public void onBindViewHolder(FileViewHolder holder, int position) {
            final File file = files.get(position);
            holder.name.setText(file.getName());
            holder.detail.setText(file.isDirectory() ? holder.itemView.getContext().getString(R.string.file_browser_folder) : file.length() + " B");
            holder.check.setChecked(selected.contains(file));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (file.isDirectory()) {
                        open(file);
                    } else {
                        toggle(file);
                    }
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                public boolean onLongClick(View v) {
                    toggle(file);
                    return true;
                }
            });
        }

        private void toggle(File file) {
            if (!selected.remove(file)) {
                selected.add(file);
            }
            notifyItemChanged(files.indexOf(file));
        }

        @Override
        public FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_transfer_file, parent, false);
            return new FileViewHolder(view);
        }

        public class FileViewHolder extends RecyclerView.ViewHolder {
            public CheckBox check;
            public TextView name;
            public TextView detail;

            public FileViewHolder(View itemView) {
                super(itemView);
                check = itemView.findViewById(R.id.fileCheck);
                name = itemView.findViewById(R.id.fileName);
                detail = itemView.findViewById(R.id.fileDetail);
            }
        }
    }
}
