/*
 * Serializes a file id with its checksum, and fromBytes sets that checksum by running
 * ChecksumCalculator over the whole given array without parsing it. Because checksum is written
 * last, a caller can serialize with checksum zero, compute the checksum over the packet, then
 * serialize again. A write failure is only logged, and the array is still returned.
 */
package app.filetransfer;

import java.nio.ByteBuffer;

import app.checksum.ChecksumCalculator;
import logging.Logger;
import app.util.BufferTools;

public class FileUploadFinishHeaderType {
    public int fileId;

    public int checksum;


    /**
     * Default constructor
     */
    public FileUploadFinishHeaderType() {
        fileId = 0;
        checksum = 0;
    } // end of constructor()


    /**
     * Eight bytes hold fileId then checksum, each written with putIntLE.
     */
    public byte[] toBytes() {
        ByteBuffer buffer = ByteBuffer.allocate(8);
        BufferTools bufferTools = new BufferTools();

        try {
            bufferTools.putIntLE(buffer, fileId);
            bufferTools.putIntLE(buffer, checksum);
        } catch (Exception ex) {
            Logger.i("[FileUploadFinishHeaderType] - ToArray - Exception: " + ex.getLocalizedMessage());
        }

        return buffer.array();
    }

    public void fromBytes(byte[] byteArr) {
        ChecksumCalculator checksum = new ChecksumCalculator();
        this.checksum = checksum.calculate(byteArr);
    }
}
