/*
 * Serializes a request header into a HEADER_SIZE buffer in this order: the long offset first, then
 * fileId, blockIndex, checksum and length, which gives 8+4+4+4+4 = 24 bytes. Unlike the block
 * request layout, checksum here sits before length. fromBytes never parses its argument; it only
 * sets checksum from ChecksumCalculator over those bytes. A failed write is only logged, and the
 * partly filled array is still returned.
 */
package app.filetransfer;

import java.nio.ByteBuffer;

import app.checksum.ChecksumCalculator;
import logging.Logger;
import app.util.BufferTools;

public class FileDownloadRequestHeaderType {
    public static int HEADER_SIZE = 24;

    public long offset;
    public int fileId;
    public int blockIndex;
    public int checksum;
    public int length;

    public FileDownloadRequestHeaderType() {
        offset = 0;
        fileId = 0;
        blockIndex = 0;
        checksum = 0;
        length = 0;
    }

    public byte[] toBytes() {
        ByteBuffer buffer = ByteBuffer.allocate(HEADER_SIZE);
        BufferTools bufferTools = new BufferTools();

        try {
            bufferTools.putLongLE(buffer, offset);
            bufferTools.putIntLE(buffer, fileId);
            bufferTools.putIntLE(buffer, blockIndex);
            bufferTools.putIntLE(buffer, checksum);
            bufferTools.putIntLE(buffer, length);
        } catch (Exception ex) {
            Logger.i("[FileDownloadRequestHeaderType] - ToArray - Exception: " + ex.getLocalizedMessage());
        }

        return buffer.array();
    }

    public void fromBytes(byte[] byteArr) {
        ChecksumCalculator checksum = new ChecksumCalculator();
        this.checksum = checksum.calculate(byteArr);
    }
}
