/*
 * Keeps a queue of file transfers shown in a RecyclerView and runs them one at a time, passing
 * each to the FTP handler (type 0) or the local handler (type 1). New items go into items; once
 * items holds more than MAX_BATCH_SIZE they wait in pendingItems, which addItem and processQueue
 * drain back while the list is below that size. processQueue starts the first unprocessed item and
 * sets busy so no second transfer starts. removeCurrent clears busy after its animations and calls
 * processQueue again, which is how the queue advances. onCreate must run before items is touched,
 * and setViewer before onCreateView.
 */
package app.transfer;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import app.transfer.adapter.TransferQueueAdapter;
import app.filetransfer.TransferItem;
import logging.Logger;
import app.ids.ColorRes;
import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.ids.StringRes;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import sw.viewer.Viewer;

/**
 * A simple {@link Fragment} subclass.
 */
public class TransferQueueFragment extends Fragment {
	// Items beyond this count wait in pendingItems until the visible list shrinks.
	private static final int MAX_BATCH_SIZE = 50;
    /**
     * Set by pauseAll and cleared by resumeAll; while set, updateProgress still stores the percent
     * but blanks speed and remaining time.
     */
    private boolean paused;
    /**
     * Package-private so ItemRemovalTask and ItemRefreshTask can notify it directly.
     */
    TransferQueueAdapter adapter;
    /**
     * Index of currentItem in items, taken when it started; removeCurrent, syncAdapter and
     * updateProgress notify this position, read at the time each runs.
     */
    private int currentIndex;
    public TransferItem currentItem;
	public FtpTransferHandler ftpHandler;
    private View emptyView;
    private FloatingActionButton fab;
    public LocalTransferHandler localHandler;
	/**
	 * True from the moment processQueue starts an item until removeCurrent's last delayed step or
	 * pauseAll clears it; while true, processQueue starts nothing.
	 */
	private boolean busy;
    public List<TransferItem> items;
	public List<TransferItem> pendingItems;

	/**
	 * Its item animator's add, change and remove durations time the delayed steps in addItem and
	 * removeCurrent.
	 */
	RecyclerView recyclerView;
    /**
     * Set by requestEmptyNotice and cleared whenever an item starts, so the queue-finished
     * snackbar appears only if no item started since the request.
     */
    private boolean showEmptyNotice;
    public int transferCount;
    public Viewer viewer;

    /**
     * Yes cancels every transfer, No only dismisses; the dialog is kept in viewer.alertDialog.
     */
    private void showCancelAllDialog() {
        Logger.i("[TransferQueue] - cancelAll");
        AlertDialog.Builder builder = new AlertDialog.Builder(viewer);
        builder.setTitle(StringRes.cancelAllTitle);
        builder.setMessage(StringRes.cancelAllMessage);
        builder.setPositiveButton(StringRes.dialogYes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
                cancelAllTransfers();
            }
        });
        builder.setNegativeButton(StringRes.dialogNo, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.dismiss();
            }
        });
        viewer.alertDialog = builder.create();
        viewer.alertDialog.show();
    }

    /**
     * On the UI thread, both browsers are told the queue was cancelled and both handlers are
     * cancelled; then both lists are emptied and the whole adapter is refreshed.
     */
    private void cancelAllTransfers() {
        viewer.runOnUiThread(
                new Runnable() {
                    public void run() {
                        viewer.ftpFragment.fileBrowser.onQueueCancelled();
                        viewer.ftpFragment.remoteBrowser.onQueueCancelled();
                        ftpHandler.cancel();
                        localHandler.cancel();
                        items.clear();
                        pendingItems.clear();
                        adapter.notifyDataSetChanged();
                    }
                }
        );
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        // Inflate the layout for this fragment
        View view = layoutInflater.inflate(LayoutRes.transferQueue, viewGroup, false);
        recyclerView = view.findViewById(ResourceIds.transferQueueList);
        fab = view.findViewById(ResourceIds.cancelAllButton);
        // The fab and emptyView start hidden; processQueue shows them while work runs and hides
        // them when the queue goes idle.
        fab.hide();
        emptyView = view.findViewById(ResourceIds.emptyView);
        emptyView.setVisibility(View.GONE);
        recyclerView.setLayoutManager(new LinearLayoutManager(viewer));
        // The adapter receives this fragment as well as the viewer.
        adapter = new TransferQueueAdapter(viewer, this);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        fab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                showCancelAllDialog();
            }
        });
        return view;
    }

    public void addItem(final TransferItem item) {
		// The size is checked before the UI-thread post, and an item is added directly while items
		// holds at most 50, so items can reach 51; at 51, new arrivals go to pendingItems.
		if (items.size() > MAX_BATCH_SIZE) {
			pendingItems.add(item);
		} else {
            // Pending items are taken from the end, so they enter items in reverse order of
            // arrival: pending [A, B, C] adds C, then B, then A.
			// The list change and its notifications run on the UI thread. Each postDelayed waits
			// for an item animator duration, so processQueue runs after the insert animation.
			viewer.runOnUiThread(new Runnable() {
				public void run() {
					if (!pendingItems.isEmpty()) {
						while ((items.size() < MAX_BATCH_SIZE) && !pendingItems.isEmpty()) {
							items.add(pendingItems.get(pendingItems.size() - 1));
							pendingItems.remove(pendingItems.size() - 1);
							adapter.notifyItemInserted(items.size() - 1);
						}
					}
					items.add(item);
					adapter.notifyItemInserted(items.size()-1);
					recyclerView.postDelayed(new Runnable() {
						public void run() {
							// items.size() is read when this runs, so it rebinds whichever row is
							// last at that moment.
							adapter.notifyItemRangeChanged(items.size()-1,1);
							recyclerView.postDelayed(new Runnable() {
								public void run() {
									processQueue();
								}
							},recyclerView.getItemAnimator().getChangeDuration());
						}
					},recyclerView.getItemAnimator().getAddDuration());
				}
			});
		}
    }

    /**
     * Deferred to the UI thread through ItemRemovalTask; unlike removeCurrent, it leaves busy
     * alone and does not call processQueue.
     */
    public void removeItem(TransferItem item, int index) {
        viewer.runOnUiThread(new ItemRemovalTask(this, item, index));
    }

    public boolean isActive() {
        return false;
    }

    public void pauseAll() {
        Logger.i("[TransferQueue] - pauseAll");
        busy = false;
        paused = true;
        if ((currentItem) != null) {
            // Type 0 pauses the FTP handler and type 1 the local one; any other type pauses
            // nothing, and currentItem stays set either way.
            switch(currentItem.type) {
                case 0: {
                    ftpHandler.pause();
                    break;
                }
                case 1: {
                    localHandler.pause();
                    break;
                }
            }
        }
    }

    public void syncAdapter() {
        // Skips the notify when currentIndex is past the end, as after the list shrank: with 3
        // items, index 3 is not notified.
        if (adapter.getItemCount() > currentIndex) {
            adapter.notifyItemChanged(currentIndex);
        }
    }

    public void resumeAll() {
        Logger.i("[TransferQueue] - resumeAll?");
        paused = false;
        // Because pauseAll cleared busy, processQueue can pick the first unprocessed item again.
        processQueue();
    }

    public void setViewer(Viewer viewer) {
        this.viewer = viewer;
    }

    public void showErrorSnack() {
        String message;
        // The check is an exact class match, so only a plain java.io.File takes the first branch
        // and any other file object is cast to the FTP file type; currentItem must be non-null.
        if (currentItem.file.getClass().equals(File.class)) {
            message = String.format(viewer.getString(StringRes.transferErrorFormat), ((File)currentItem.file).getName());
        } else {
            message = String.format(viewer.getString(StringRes.transferErrorFormat), ((sw.viewer.utils.xml.ftp.File)currentItem.file).getName());
        }
        Snackbar snackbar = Snackbar.make(viewer.getWindow().getDecorView().findViewById(16908290), message, -1);
        snackbar.getView().setBackgroundColor(ContextCompat.getColor(viewer, ColorRes.snackbarBackground));
        snackbar.show();
    }

    public void showCancelSnack() {
        String message;
        // Same name lookup as showErrorSnack, but with the cancelled-transfer message format.
        if (currentItem.file.getClass().equals(File.class)) {
            message = String.format(viewer.getString(StringRes.transferCancelledFormat), ((File)currentItem.file).getName());
        } else {
            message = String.format(viewer.getString(StringRes.transferCancelledFormat), ((sw.viewer.utils.xml.ftp.File)currentItem.file).getName());
        }
        Snackbar snackbar = Snackbar.make(viewer.getWindow().getDecorView().findViewById(16908290), message, -1);
        snackbar.getView().setBackgroundColor(ContextCompat.getColor(viewer, ColorRes.snackbarBackground));
        snackbar.show();
    }

	public void requestEmptyNotice() {
		showEmptyNotice = true;
	}

	// Starts the first unprocessed item, or resets the UI once nothing is left.
	public void processQueue() {
		// items is created in onCreate, so before that this method does nothing.
		if (items != null) {
            // A running transfer and an empty list both return here; only the idle, empty case
            // resets the browsers, currentItem and the UI.
            if (busy || items.isEmpty()) {
                if (!busy) {
                    viewer.ftpFragment.fileBrowser.onQueueFinished();
                    viewer.ftpFragment.remoteBrowser.onQueueFinished();
					currentItem = null;
					fab.hide();
                    // emptyView is hidden when the queue goes idle and is made visible below while
                    // work runs.
                    emptyView.setVisibility(View.GONE);
					if (showEmptyNotice) {
						Snackbar.make(viewer.getWindow().getDecorView().findViewById(16908290),StringRes.queueFinished, Snackbar.LENGTH_SHORT).show();
					}
                }
                return;
            }
			// Same refill as in addItem, taking pending items from the end until items holds
			// MAX_BATCH_SIZE.
			if (!pendingItems.isEmpty()) {
				while ((items.size() < MAX_BATCH_SIZE) && !pendingItems.isEmpty()) {
					items.add(pendingItems.get(pendingItems.size() - 1));
					pendingItems.remove(pendingItems.size() - 1);
					adapter.notifyItemInserted(items.size() - 1);
				}
			}
			// Takes the first item in list order whose processed flag is false; if none is found,
			// nothing starts and busy stays false, though the UI update below still runs.
			TransferItem nextItem = null;
			for (TransferItem item : items) {
				if (!item.processed) {
					nextItem = item;
					break;
				}
			}
			if (nextItem != null) {
				showEmptyNotice = false;
				busy = true;
				currentItem = nextItem;
				currentIndex = items.indexOf(currentItem);
				// Only types 0 and 1 start a handler; for any other value busy stays true and
				// nothing runs until removeCurrent or pauseAll clears it.
				switch (currentItem.type) {
					case 0:
						try {
							ftpHandler.start(currentItem);
						} catch (UnsupportedEncodingException e) {
							Logger.i("[TransferQueue] - signalQueue - Exception: " + e.getLocalizedMessage());
							showCancelSnack();
							removeCurrent();
						}
						break;
					case 1:
						try {
							localHandler.start(currentItem);
						} catch (UnsupportedEncodingException e) {
							Logger.i("[TransferQueue] - signalQueue - Exception: " + e.getLocalizedMessage());
							showCancelSnack();
							removeCurrent();
						}
						break;
				}
			}
            // Posted to the UI thread whether or not an item was started.
            viewer.runOnUiThread(new Runnable() {
                public void run() {
                    fab.show();
					emptyView.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both lists and both handlers are created here, before onCreateView, and each handler
        // receives this fragment.
        super.onCreate(savedInstanceState);
        items = new ArrayList<>();
	    pendingItems = new ArrayList<>();
        busy = false;
        localHandler = new LocalTransferHandler(this);
        ftpHandler = new FtpTransferHandler(this);
        transferCount = 0;
	    paused = false;
    }

	/**
	 * Removes currentItem in three UI-thread steps: notify the removal at currentIndex; after the
	 * remove duration, rebind from currentIndex; after the change duration, clear busy and call
	 * processQueue. Example: items [A, B, C] with B current at index 1 becomes [A, C], notifies
	 * removal at 1, rebinds from 1 with a count of 2, then starts the first unprocessed item.
	 */
	public void removeCurrent() {
		viewer.runOnUiThread(new Runnable() {
			public void run() {
				items.remove(currentItem);
				adapter.notifyItemRemoved(currentIndex);
				recyclerView.postDelayed(new Runnable() {
					public void run() {
						adapter.notifyItemRangeChanged(currentIndex,items.size());
						recyclerView.postDelayed(new Runnable() {
							public void run() {
								busy = false;
								processQueue();
							}
						},recyclerView.getItemAnimator().getChangeDuration());
					}
				},recyclerView.getItemAnimator().getRemoveDuration());
			}
		});
	}

    /**
     * The percent is always stored. Speed gets a per-second suffix, so "2 MB" becomes "2 MB/s",
     * but while paused speed and remaining time are blanked; currentItem must be non-null.
     */
    public void updateProgress(final int percent, String speedStr, String remainingTime) {
        if (!paused) {
            currentItem.progress = percent;
            currentItem.speed = speedStr + "/s";
            currentItem.remainingTime = remainingTime;
        } else {
            currentItem.progress = percent;
            currentItem.speed = "";
            currentItem.remainingTime = "";
        }
        viewer.runOnUiThread(new Runnable() {
            public void run() {
                adapter.notifyItemChanged(currentIndex);
            }
        });
    }
}
