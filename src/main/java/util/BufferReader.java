package util;

import java.nio.ByteBuffer;

import app.util.BufferTools;

/**
 * Static little-endian reads for headers, done by app.util.BufferTools.
 */
public class BufferReader {
    private static final BufferTools TOOLS = new BufferTools();

    public static int readInt(ByteBuffer buff) {
        return TOOLS.getIntLE(buff);
    }

    /** A 4-byte boolean: the first byte carries the value. */
    public static boolean readBoolean(ByteBuffer buff) {
        return TOOLS.getBoolean(buff);
    }
}
