package app.transfer;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;

import app.filetransfer.FileCommands;
import app.filetransfer.FileDownloadAckType;
import app.filetransfer.FileDownloadBlockRequestType;
import app.filetransfer.FileDownloadRequestHeaderType;
import app.filetransfer.FileSegmentInfo;
import app.filetransfer.TransferItem;
import logging.Logger;

/**
 * Downloads the queue's remote files (type 0) block by block into their local folder: DOWNLOAD
 * names the file, DOWNLOAD_REQUEST opens it at the bytes already done and asks the first block,
 * each SEGMENT that checks out is written and the next block is asked, and DOWNLOAD_FINISH closes
 * it on the remote side. A segment with a bad checksum is asked again, up to MAX_FAILED_BLOCKS.
 */
public class FtpTransferHandler extends TransferHandler {
    private static final int MAX_FAILED_BLOCKS = 3;
    private RandomAccessFile output;
    private File target;

    public FtpTransferHandler(TransferQueueFragment fragment) {
        super(fragment);
    }

    public synchronized void start(TransferItem item) throws UnsupportedEncodingException {
        close();
        begin(item);
        sw.viewer.utils.xml.ftp.File remoteFile = (sw.viewer.utils.xml.ftp.File) item.file;
        try {
            item.size = Long.parseLong(remoteFile.size.trim());
        } catch (NumberFormatException e) {
            item.size = 0;
        }
        target = new File(item.localPath, remoteFile.getName());
        try {
            output = new RandomAccessFile(target, "rw");
            output.setLength(item.transferred);
        } catch (IOException e) {
            fail(e.getLocalizedMessage());
            return;
        }
        Logger.i("[FtpTransferHandler] - start - " + item.remotePath + " -> " + target.getPath() + " at " + item.transferred);
        channel.sendCommand(FileCommands.DOWNLOAD, remoteFile.getName(), item.remotePath, fileId);
        FileDownloadRequestHeaderType request = new FileDownloadRequestHeaderType();
        request.offset = item.transferred;
        request.fileId = fileId;
        request.blockIndex = (int) (item.transferred / BLOCK_SIZE);
        status.nextBlock = request.blockIndex;
        request.length = BLOCK_SIZE;
        channel.sendDownloadRequest(request);
    }

    public synchronized void onDownloadAck(FileDownloadAckType ack) {
        if (item != null && !status.paused && ack.status != FileCommands.STATUS_OK) {
            fail("remote status " + ack.status);
        }
    }

    public synchronized void onSegment(FileSegmentInfo segment, byte[] data, boolean valid) {
        if (valid) {
            if (!isCurrent(segment.fileId)) {
                return;
            }
            try {
                output.seek(segment.offset);
                output.write(data);
            } catch (IOException e) {
                fail(e.getLocalizedMessage());
                return;
            }
            item.transferred = segment.offset + segment.size;
            reportProgress();
            if (segment.size < BLOCK_SIZE || item.transferred >= item.size) {
                channel.sendDownloadFinish(fileId);
                close();
                done();
            } else {
                requestBlock(segment.index + 1, item.transferred);
            }
        } else if (item != null && !status.paused) {
            // A segment that fails its checks may have any fileId, so the one asked last is asked again.
            status.failedBlocks++;
            if (status.failedBlocks > MAX_FAILED_BLOCKS) {
                fail("too many bad blocks");
            } else {
                requestBlock(status.nextBlock, item.transferred);
            }
        }
    }

    private void requestBlock(int index, long offset) {
        status.nextBlock = index;
        FileDownloadBlockRequestType request = new FileDownloadBlockRequestType();
        request.fileId = fileId;
        request.blockIndex = index;
        request.offset = offset;
        request.length = BLOCK_SIZE;
        channel.sendDownloadBlockRequest(request);
    }

    void onPause() {
        channel.sendDownloadFinish(fileId);
        close();
    }

    // The part already written is deleted.
    void onCancel() {
        channel.sendDownloadFinish(fileId);
        close();
        if (target != null && !target.delete()) {
            Logger.i("[FtpTransferHandler] - cancel - could not delete " + target.getPath());
        }
    }

    private void close() {
        if (output != null) {
            try {
                output.close();
            } catch (IOException e) {
                Logger.i("[FtpTransferHandler] - close - Exception: " + e.getLocalizedMessage());
            }
            output = null;
        }
    }
}
