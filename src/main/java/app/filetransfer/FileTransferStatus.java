/*
 * Mutable record of a transfer's progress: state, a pause flag, a transferred count, block
 * counters, block size, error code and flags. Every field starts at zero or false except
 * startTime, which starts at -1.
 */
package app.filetransfer;

public class FileTransferStatus {
    public int state;
    public boolean paused;
    public long transferred;
    public int totalBlocks;
    public int failedBlocks;
    public int lastBlock;

    public int nextBlock;
    public int blockSize;
    public int currentBlock;
    public int errorCode;
    public short flags;

    public long startTime;

    public FileTransferStatus() {
        state = 0;
        paused = false;
        transferred = 0;
        totalBlocks = 0;
        failedBlocks = 0;
        lastBlock = 0;
        nextBlock = 0;
        blockSize = 0;
        currentBlock = 0;
        errorCode = 0;
        flags = 0;

        startTime = -1;
    }
}
