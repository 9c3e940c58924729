package packets;

import java.nio.ByteBuffer;

import app.util.BufferTools;

/**
 * Header of one screen update (little-endian, 44 bytes), followed by payloadLength bytes of
 * pixels in colorFormat:
 * int sequence, width, height (of the whole image), x, y, regionWidth, regionHeight (the region
 * updated; y counts from the bottom row, and the payload's rows run from the bottom up),
 * u8 colorFormat, u8 compressed, u8 0, u8 0, int payloadLength, int payloadCrc (CRC-32 of the
 * payload), int headerCrc (CRC-32 of the 40 bytes before it).
 */
public class ImagePacket {
    public static final int HEADER_SIZE = 44;

    public int sequence;
    public int width;
    public int height;
    public int x;
    public int y;
    public int regionWidth;
    public int regionHeight;
    public byte colorFormat;
    public boolean compressed;
    public int payloadLength;
    public int payloadCrc;
    public int headerCrc;

    public int headerSize() {
        return HEADER_SIZE;
    }

    /** Reads the header fields; data must hold at least HEADER_SIZE bytes. */
    public void parse(byte[] data) {
        BufferTools tools = new BufferTools();
        ByteBuffer buff = ByteBuffer.wrap(data);
        sequence = tools.getIntLE(buff);
        width = tools.getIntLE(buff);
        height = tools.getIntLE(buff);
        x = tools.getIntLE(buff);
        y = tools.getIntLE(buff);
        regionWidth = tools.getIntLE(buff);
        regionHeight = tools.getIntLE(buff);
        colorFormat = buff.get();
        compressed = buff.get() != 0;
        buff.get();
        buff.get();
        payloadLength = tools.getIntLE(buff);
        payloadCrc = tools.getIntLE(buff);
        headerCrc = tools.getIntLE(buff);
    }
}
