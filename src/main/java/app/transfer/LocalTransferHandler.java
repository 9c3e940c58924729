package app.transfer;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;

import app.filetransfer.FileCommands;
import app.filetransfer.FileUploadAckType;
import app.filetransfer.FileUploadBlockHeaderType;
import app.filetransfer.FileUploadRequestHeaderType;
import app.filetransfer.TransferItem;
import logging.Logger;

/**
 * Uploads the queue's local files (type 1) into their remote folder: UPLOAD names the file,
 * UPLOAD_REQUEST opens it at the bytes already done, and each UPLOAD_ACK lets the next block go.
 * After the last block UPLOAD_FINISH closes it; the ack flagged FINISHED ends the item.
 */
public class LocalTransferHandler extends TransferHandler {
    private static final int REQUESTED = 1;
    private static final int SENDING = 2;
    private static final int FINISHING = 3;
    private RandomAccessFile input;
    private final byte[] block = new byte[BLOCK_SIZE];
    private int sentLength;

    public LocalTransferHandler(TransferQueueFragment fragment) {
        super(fragment);
    }

    public synchronized void start(TransferItem item) throws UnsupportedEncodingException {
        close();
        begin(item);
        File source = (File) item.file;
        item.size = source.length();
        try {
            input = new RandomAccessFile(source, "r");
        } catch (IOException e) {
            fail(e.getLocalizedMessage());
            return;
        }
        Logger.i("[LocalTransferHandler] - start - " + source.getPath() + " -> " + item.remotePath + " at " + item.transferred);
        channel.sendCommand(FileCommands.UPLOAD, source.getName(), item.remotePath, fileId);
        FileUploadRequestHeaderType request = new FileUploadRequestHeaderType();
        request.position = item.transferred;
        request.fileId = fileId;
        request.blockIndex = (int) (item.transferred / BLOCK_SIZE);
        request.chunkOffset = item.transferred;
        request.chunkSize = BLOCK_SIZE;
        request.fileSize = item.size;
        status.state = REQUESTED;
        status.nextBlock = request.blockIndex;
        channel.sendUploadRequest(request);
    }

    public synchronized void onUploadAck(FileUploadAckType ack) {
        if (!isCurrent(ack.fileId)) {
            return;
        }
        if (ack.status != FileCommands.STATUS_OK) {
            fail("remote status " + ack.status);
            return;
        }
        if (status.state == FINISHING) {
            if (ack.flags == FileCommands.FINISHED) {
                close();
                done();
            }
            return;
        }
        if (status.state == SENDING) {
            item.transferred += sentLength;
            status.nextBlock++;
            reportProgress();
        }
        if (item.transferred >= item.size) {
            status.state = FINISHING;
            channel.sendUploadFinish(fileId);
        } else {
            sendBlock();
        }
    }

    private void sendBlock() {
        try {
            input.seek(item.transferred);
            sentLength = input.read(block, 0, (int) Math.min(BLOCK_SIZE, item.size - item.transferred));
        } catch (IOException e) {
            fail(e.getLocalizedMessage());
            return;
        }
        if (sentLength <= 0) {
            fail("file shorter than " + item.size);
            return;
        }
        FileUploadBlockHeaderType header = new FileUploadBlockHeaderType();
        header.fileId = fileId;
        header.index = status.nextBlock;
        header.offset = item.transferred;
        header.length = sentLength;
        header.isFirst = item.transferred == 0;
        header.isLast = item.transferred + sentLength >= item.size;
        status.state = SENDING;
        channel.sendUploadBlock(header, block, sentLength);
    }

    // The remote side closes its part; starting again sends UPLOAD_REQUEST at the bytes done.
    void onPause() {
        channel.sendUploadFinish(fileId);
        close();
    }

    void onCancel() {
        channel.sendUploadFinish(fileId);
        close();
        channel.sendCommand(FileCommands.DELETE, ((File) item.file).getName(), item.remotePath, 0);
    }

    private void close() {
        if (input != null) {
            try {
                input.close();
            } catch (IOException e) {
                Logger.i("[LocalTransferHandler] - close - Exception: " + e.getLocalizedMessage());
            }
            input = null;
        }
    }
}
