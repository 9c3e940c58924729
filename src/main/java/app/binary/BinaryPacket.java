/*
 * Converts between raw byte arrays and packets made of a fixed 18-byte header followed by a
 * payload. parse reads the multi-byte header fields through readInt, and toBytes writes them back
 * through writeInt, both little-endian, so a parsed packet serialises back to the same layout.
 * parse signals every rejected input by returning null.
 */
package app.binary;

import java.nio.ByteBuffer;

public class BinaryPacket {
    public final int version,
                     sourceId,
                     targetId,
                     flags,
                     timestamp,
                     payloadLength;

    public final byte[] payload;

    public BinaryPacket(int version, int sourceId, int targetId, int flags, int timestamp, int payloadLength, byte[] payload) {
        this.version = version;
        this.sourceId = sourceId;
        this.targetId = targetId;
        this.flags = flags;
        this.timestamp = timestamp;
        this.payloadLength = payloadLength;
        this.payload = payload;
    }

    // 18-byte header (version, sourceId, targetId, flags, timestamp, payloadLength) followed by the payload
    public static BinaryPacket parse(byte[] data) {
        // Only arrays longer than 18 bytes are considered, so a header with an empty payload, or
        // anything shorter, yields null.
        if (data.length > 18) {
            byte[] buff = data;

            // Single-byte fields are read as signed bytes, so 0xFF gives -1; toBytes casts them
            // back to byte, which restores the original value.
            int version = buff[0];
            int sourceId = readInt(buff, 1);
            int targetId = readInt(buff, 5);
            int flags = buff[9];
            int ts = readInt(buff, 10);
            int payloadLen = readInt(buff, 14);

            // The declared length must cover every remaining byte: for a 25-byte array, payloadLen
            // must be exactly 7.
            if (payloadLen +18 == buff.length) {
                byte[] payload = new byte[payloadLen];
                System.arraycopy(buff, 18, payload, 0, payloadLen);
                return new BinaryPacket(version, sourceId, targetId, flags, ts, payloadLen, payload);
            }
        }

        return null;
    }

    // Little-endian
    public static int readInt(byte[] data, int offset) {
        // The byte at offset is least significant: bytes 01 02 00 00 give 0x0201 = 513. The 0xFF
        // masks stop bytes above 0x7F from sign-extending.
        return (data[offset] & 0xFF) | ((data[offset + 1] & 0xFF) << 8) | ((data[offset + 2] & 0xFF) << 16) | ((data[offset + 3] & 0xFF) << 24);
    }

    // Little-endian
    public static void writeInt(ByteBuffer buff, int value) {
        buff.put((byte)(value)).put((byte)(value>>>8)).put((byte)(value>>>16)).put((byte)(value>>>24));
    }

    public byte[] toBytes() {
        // The size comes from payloadLength, not payload.length; a longer payload makes put throw
        // BufferOverflowException, and a shorter one leaves zero bytes at the end.
        final int PACKET_SIZE = payloadLength +18;
        ByteBuffer buff = ByteBuffer.allocate(PACKET_SIZE);
        buff.put((byte)version);
        writeInt(buff, sourceId);
        writeInt(buff, targetId);
        buff.put((byte)flags);
        writeInt(buff, timestamp);
        writeInt(buff, payloadLength);
        buff.put(payload);
        return buff.array();
    }
}
