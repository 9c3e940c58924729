package app.filetransfer;

import java.nio.ByteBuffer;

import app.checksum.ChecksumCalculator;
import logging.Logger;
import app.util.BufferTools;

public class FileUploadBlockHeaderType {
    public int fileId;
    public int index;
    public long offset;
    public int length;
    public int flags;
    public Boolean isFirst;
    public Boolean isLast;
    public int checksum;

    /**
     * Default constructor
     */
    public FileUploadBlockHeaderType() {
        fileId = 0;
        index = 0;
        offset = 0;
        length = 0;
        flags = 0;
        isFirst = false;
        isLast = false;
        checksum = 0;
    } // end of constructor()


    /**
     * Converts this into a byte array that can be used to send over the stream.
     */
    public byte[] toBytes() {
        // 32 bytes is fileId 4 + index 4 + offset 8 + length 4 + flags 4 + four booleans +
        // checksum 4, which assumes each putBoolean writes one byte.
        int bufferLen = 32;
        ByteBuffer buffer = ByteBuffer.allocate(bufferLen);
        BufferTools bufferTools = new BufferTools();

        try {
            bufferTools.putIntLE(buffer, fileId);
            bufferTools.putIntLE(buffer, index);
            bufferTools.putLongLE(buffer, offset);
            bufferTools.putIntLE(buffer, length);
            bufferTools.putIntLE(buffer, flags);
            bufferTools.putBoolean(buffer, isFirst);
            bufferTools.putBoolean(buffer, isLast);
            // The two constant false booleans keep the layout at 32 bytes and put checksum at the
            // end.
            bufferTools.putBoolean(buffer, false);
            bufferTools.putBoolean(buffer, false);
            bufferTools.putIntLE(buffer, checksum);
        } catch (Exception ex) {
            Logger.i("[FileUploadBlockHeaderType] - ToArray - Exception: " + ex.getLocalizedMessage());
        }

        return buffer.array();
    } // end of toBytes()


    /**
     * Computes the checksum of the given packet.
     */
    public void fromBytes(byte[] byteArr) {
        // This only sets checksum from the array and reads no fields. Call toBytes again to carry
        // it into the packet.
        ChecksumCalculator checksum = new ChecksumCalculator();
        this.checksum = checksum.calculate(byteArr);
    } // end of fromBytes()

} // end of FileUploadBlockHeaderType
