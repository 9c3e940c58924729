package app.filetransfer;

import java.io.Serializable;
import java.nio.ByteBuffer;

import app.checksum.ChecksumCalculator;
import logging.Logger;
import app.util.BufferTools;

/**
 * Serializable only affects Java object serialization. The byte layout sent on the wire comes from
 * toBytes.
 */
public class FileUploadRequestHeaderType implements Serializable {
    public long position;
    public int fileId;
    public int blockIndex;
    public long chunkOffset;
    public long fileSize;
    public long chunkSize;
    public int flags;

    // Checksum computed by fromBytes()
    public int checksum;

    /**
     * Default constructor
     */
    public FileUploadRequestHeaderType() {
        position = 0;
        fileId = 0;
        blockIndex = 0;
        chunkOffset = 0;
        fileSize = 0;
        chunkSize = 0;
        flags = 0;
    } // end of constructor()


    /**
     * Convert this into a byte array that can be sent over the stream.
     */
    public byte[] toBytes() {
        // 48 bytes is four longs (32) plus four ints (16). chunkSize is written before fileSize,
        // the reverse of their declaration order.
        int bufferLen = 48;
        ByteBuffer buffer = ByteBuffer.allocate(bufferLen);
        BufferTools bufferTools = new BufferTools();

        try {
            bufferTools.putLongLE(buffer, position);
            bufferTools.putIntLE(buffer, fileId);
            bufferTools.putIntLE(buffer, blockIndex);
            bufferTools.putLongLE(buffer, chunkOffset);
            bufferTools.putLongLE(buffer, chunkSize);
            bufferTools.putLongLE(buffer, fileSize);
            bufferTools.putIntLE(buffer, flags);
            // Checksum is written last, so it comes after every field it can cover.
            bufferTools.putIntLE(buffer, checksum);
        } catch (Exception ex) {
            Logger.i("[FileUploadRequestHeaderType] - ToArray - Exception: " + ex.getLocalizedMessage());
        }

        return buffer.array();
    } // end of toBytes


    /**
     * Computes the checksum of the given packet.
     */
    public void fromBytes(byte[] byteArr) {
        // This only sets checksum from the given bytes; the other fields are untouched.
        ChecksumCalculator checksum = new ChecksumCalculator();
        this.checksum = checksum.calculate(byteArr);
    } // end of fromBytes()


} // end of FileUploadRequestHeaderType
