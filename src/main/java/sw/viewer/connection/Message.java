package sw.viewer.connection;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import app.util.BufferTools;
import app.util.MessageParser;

/**
 * One session message: its type (Protocol) and data, with the readers and builders for the data
 * forms the protocol uses (little-endian ints, UTF-8 text, tagged values).
 */
public class Message {
    public final int type;
    public final byte[] data;

    public Message(int type, byte[] data) {
        this.type = type;
        this.data = data;
    }

    /** The index-th little-endian int of the data. */
    public int getInt(int index) {
        return new BufferTools().getIntLE(ByteBuffer.wrap(data, index * 4, 4));
    }

    /** The data from offset on, as UTF-8 text. */
    public String text(int offset) {
        return offset >= data.length ? "" : new String(data, offset, data.length - offset, StandardCharsets.UTF_8);
    }

    public static byte[] ints(int... values) {
        ByteBuffer buff = ByteBuffer.allocate(values.length * 4);
        BufferTools tools = new BufferTools();
        for (int value : values) {
            tools.putIntLE(buff, value);
        }
        return buff.array();
    }

    /** The ints followed by the UTF-8 text. */
    public static byte[] intsAndText(String text, int... values) {
        byte[] head = ints(values);
        byte[] tail = text.getBytes(StandardCharsets.UTF_8);
        byte[] out = new byte[head.length + tail.length];
        System.arraycopy(head, 0, out, 0, head.length);
        System.arraycopy(tail, 0, out, head.length, tail.length);
        return out;
    }

    /** "<name>value</name>" with &, < and > escaped in the value. */
    public static String tag(String name, String value) {
        String escaped = value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<" + name + ">" + escaped + "</" + name + ">";
    }

    /** The unescaped value of a tag written by tag(), "" when absent. */
    public static String value(String text, String name) {
        return MessageParser.getValue(text, name).replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&");
    }
}
