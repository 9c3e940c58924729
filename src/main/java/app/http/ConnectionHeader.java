/*
 * Decodes a connection header from raw bytes: version, flag bits, payload length and a compressed
 * flag, read in that order from the start of the array through BufferReader.
 */
package app.http;

import java.nio.ByteBuffer;

import util.BufferReader;

public class ConnectionHeader {

    public final int ivSize = 16;

    public int versionId = 0;
    public int flagBits = 0;
    public int payloadLength = 0;
    public boolean compressed = false;

    public void parse(byte[] data) {
        ByteBuffer buff= ByteBuffer.wrap(data);
        this.versionId = BufferReader.readInt(buff);
        this.flagBits = BufferReader.readInt(buff);
        this.payloadLength = BufferReader.readInt(buff);
        this.compressed = BufferReader.readBoolean(buff);
    }
}
