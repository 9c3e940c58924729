/*
 * Serializes a block request into a HEADER_SIZE buffer in this order: fileId, blockIndex, the long
 * offset, length, then checksum, which gives 4+4+8+4+4 = 24 bytes. fromBytes does not parse its
 * input; it replaces checksum with ChecksumCalculator's result over the given array. Because
 * checksum is written last, it can be computed over a packet and written again, as
 * FileCommandSender does with its headers. A failing write is only logged, and the array comes
 * back partly filled.
 */
package app.filetransfer;

import java.nio.ByteBuffer;

import app.checksum.ChecksumCalculator;
import logging.Logger;
import app.util.BufferTools;

public class FileDownloadBlockRequestType {
    public static int HEADER_SIZE = 24;

    public int fileId;
    public int blockIndex;
    public long offset;
    public int checksum;
    public int length;

    public FileDownloadBlockRequestType() {
        fileId = 0;
        blockIndex = 0;
        offset = 0;
        checksum = 0;
        length = 0;
    }

    public byte[] toBytes() {
        ByteBuffer buffer = ByteBuffer.allocate(HEADER_SIZE);
        BufferTools bufferTools = new BufferTools();

        try {
            bufferTools.putIntLE(buffer, fileId);
            bufferTools.putIntLE(buffer, blockIndex);
            bufferTools.putLongLE(buffer, offset);
            bufferTools.putIntLE(buffer, length);
            bufferTools.putIntLE(buffer, checksum);
        } catch (Exception ex) {
            Logger.i("[FileDownloadBlockRequestType] - ToArray - Exception: " + ex.getLocalizedMessage());
        }

        return buffer.array();
    }

    public void fromBytes(byte[] byteArr) {
        ChecksumCalculator checksum = new ChecksumCalculator();
        this.checksum = checksum.calculate(byteArr);
    }
}
