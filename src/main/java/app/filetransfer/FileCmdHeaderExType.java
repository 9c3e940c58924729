package app.filetransfer;

import java.nio.ByteBuffer;

import app.checksum.ChecksumCalculator;
import logging.Logger;
import app.util.BufferTools;

/**
 * The 20-byte size fits five putIntLE calls at 4 bytes each. Adding a field means growing
 * bufferLength too.
 */
public class FileCmdHeaderExType {
    public int command;
    public int nameLength;
    public int pathLength;
    public int flags;
    public int checksum;


    /**
     * Default constructor
     */
    public FileCmdHeaderExType() {
        command = 0;
        nameLength = 0;
        pathLength = 0;
        flags = 0;
        checksum = 0;
    } // end of constructor()


    /**
     * Convert this object into a byte array.
     */
    public byte[] toBytes() {
        int bufferLength = 20;

        ByteBuffer buffer = ByteBuffer.allocate(bufferLength);
        BufferTools bufferTools = new BufferTools();

        try {
            bufferTools.putIntLE(buffer, command);
            bufferTools.putIntLE(buffer, nameLength);
            bufferTools.putIntLE(buffer, pathLength);
            bufferTools.putIntLE(buffer, flags);
            bufferTools.putIntLE(buffer, checksum);
        } catch (Exception ex) {
            // On an exception the array is still returned, filled only up to the failing write and
            // zero after it.
            Logger.i("[FileCmdHeaderExType] - ToArray - Exception: " + ex.getLocalizedMessage());
        }

        return buffer.array();
    } // end of toBytes()


    /**
     * Computes the checksum of the given packet.
     */
    public void fromBytes(byte[] byteArr) {
        // No fields are read. This only stores the checksum of the whole array, so toBytes must
        // run again for the checksum to reach the output.
        ChecksumCalculator checksum = new ChecksumCalculator();
        this.checksum = checksum.calculate(byteArr);
    } // end of fromBytes()

} // end of FileCmdHeaderExType
