package app.transfer;

import android.text.format.DateUtils;
import android.text.format.Formatter;

import java.util.concurrent.atomic.AtomicInteger;

import app.filetransfer.FileTransferChannel;
import app.filetransfer.FileTransferStatus;
import app.filetransfer.TransferItem;
import logging.Logger;

/**
 * What the download and the upload handler share: the item in progress and its status, the
 * channel, progress reports and the three ways an item ends (done, failed, cancelled). Messages
 * of the remote computer arrive on the connection's thread, the user's actions on the UI thread,
 * so the methods are synchronized.
 */
abstract class TransferHandler {
    static final int BLOCK_SIZE = 32 * 1024;
    // File ids are never 0, so commands that carry one always go out with the flags header.
    private static final AtomicInteger nextFileId = new AtomicInteger(1);

    final TransferQueueFragment fragment;
    FileTransferChannel channel;
    TransferItem item;
    FileTransferStatus status;
    int fileId;
    // Bytes done when this run of the item started, for its speed.
    private long startOffset;

    TransferHandler(TransferQueueFragment fragment) {
        this.fragment = fragment;
    }

    void begin(TransferItem item) {
        channel = fragment.viewer.ftpFragment.channel;
        this.item = item;
        fileId = nextFileId.getAndIncrement();
        status = new FileTransferStatus();
        status.startTime = System.currentTimeMillis();
        startOffset = item.transferred;
    }

    boolean isCurrent(int id) {
        return item != null && !status.paused && id == fileId;
    }

    void reportProgress() {
        long elapsed = Math.max(1, System.currentTimeMillis() - status.startTime);
        long bytesPerSecond = (item.transferred - startOffset) * 1000 / elapsed;
        long remaining = bytesPerSecond > 0 ? (item.size - item.transferred) / bytesPerSecond : 0;
        int percent = item.size > 0 ? (int) (item.transferred * 100 / item.size) : 100;
        fragment.updateProgress(percent, Formatter.formatShortFileSize(fragment.viewer, bytesPerSecond),
                DateUtils.formatElapsedTime(remaining));
    }

    public synchronized boolean isPaused() {
        return item != null && status.paused;
    }

    public synchronized void pause() {
        if (item != null) {
            status.paused = true;
            onPause();
        }
    }

    /**
     * Ends the item in progress, paused or not, and lets the queue go on with the next.
     */
    public synchronized void cancel() {
        if (item != null) {
            Logger.i("[TransferHandler] - cancel - " + fileId);
            onCancel();
            item = null;
            showSnack(false);
            fragment.removeCurrent();
        }
    }

    void done() {
        Logger.i("[TransferHandler] - done - " + fileId);
        TransferItem finished = item;
        item = null;
        finished.processed = true;
        finished.progress = 100;
        fragment.requestEmptyNotice();
        fragment.viewer.ftpFragment.onTransferDone(finished);
        fragment.removeCurrent();
    }

    void fail(String reason) {
        Logger.i("[TransferHandler] - failed - " + fileId + " - " + reason);
        TransferItem failed = item;
        onCancel();
        item = null;
        failed.processed = true;
        failed.failed = true;
        showSnack(true);
        fragment.viewer.ftpFragment.onTransferDone(failed);
        fragment.removeCurrent();
    }

    // The snack names the queue's current item, which removeCurrent only drops after it.
    private void showSnack(final boolean error) {
        fragment.viewer.runOnUiThread(new Runnable() {
            public void run() {
                if (error) {
                    fragment.showErrorSnack();
                } else {
                    fragment.showCancelSnack();
                }
            }
        });
    }

    abstract void onPause();

    // Tells the remote computer the item is over and frees what the item holds.
    abstract void onCancel();
}
