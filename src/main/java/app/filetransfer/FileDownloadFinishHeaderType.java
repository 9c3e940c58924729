/*
 * Serializes a file id and its checksum through toBytes and sets the checksum through fromBytes.
 * fromBytes does not read any fields back; it runs ChecksumCalculator over the whole given array
 * and stores the result. If a write throws, the exception is only logged, and the array is
 * returned with whatever had been written before it.
 */
package app.filetransfer;

import java.nio.ByteBuffer;

import app.checksum.ChecksumCalculator;
import logging.Logger;
import app.util.BufferTools;

/**
 * Eight bytes hold fileId followed by checksum, both written with putIntLE.
 */
public class FileDownloadFinishHeaderType {
    public static int HEADER_SIZE = 8;

    public int fileId;
    public int checksum;

    /**
     * Default constructor
     */
    public FileDownloadFinishHeaderType() {
        fileId = 0;
        checksum = 0;
    } // end of constructor()

    public byte[] toBytes() {
        ByteBuffer buffer = ByteBuffer.allocate(HEADER_SIZE);
        BufferTools bufferTools = new BufferTools();

        try {
            bufferTools.putIntLE(buffer, fileId);
            bufferTools.putIntLE(buffer, checksum);
        } catch (Exception ex) {
            Logger.i("[FileDownloadFinishHeaderType] - ToArray - Exception: " + ex.getLocalizedMessage());
        }

        return buffer.array();
    }

    public void fromBytes(byte[] byteArr) {
        ChecksumCalculator checksum = new ChecksumCalculator();
        this.checksum = checksum.calculate(byteArr);
    }
}
