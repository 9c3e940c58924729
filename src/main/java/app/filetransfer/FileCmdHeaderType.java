package app.filetransfer;

import java.nio.ByteBuffer;

import app.checksum.ChecksumCalculator;
import logging.Logger;
import app.util.BufferTools;

/**
 * Sixteen bytes hold four putIntLE fields, written with checksum last.
 */
public class FileCmdHeaderType {
    public int command;
    public int nameLength;
    public int pathLength;
    public int checksum;


    /**
     * Default constructor
     */
    public FileCmdHeaderType() {
        command = 0;
        nameLength = 0;
        pathLength = 0;
        checksum = 0;
    } // end of constructor()


    /**
     * Convert this object into a byte array.
     */
    public byte[] toBytes() {
        int bufferLength = 16;
        ByteBuffer buffer = ByteBuffer.allocate(bufferLength);
        BufferTools bufferTools = new BufferTools();

        try {
            bufferTools.putIntLE(buffer, command);
            bufferTools.putIntLE(buffer, nameLength);
            bufferTools.putIntLE(buffer, pathLength);
            bufferTools.putIntLE(buffer, checksum);
        } catch (Exception ex) {
            // On an exception the partly written, zero-padded array is still returned.
            Logger.i("[FileCmdHeaderType] - ToArray - Exception: " + ex.getLocalizedMessage());
        }

        return buffer.array();
    } // end of toBytes()


    /**
     * Computes the checksum of the given packet.
     */
    public void fromBytes(byte[] byteArr) {
        // This parses nothing; it only sets checksum from the given array. FileCommandSender
        // zeroes checksum, builds the packet, calls this, then writes the header again.
        ChecksumCalculator checksum = new ChecksumCalculator();
        this.checksum = checksum.calculate(byteArr);
    } // end of fromBytes()

} // end of FileCmdHeaderType
