/*
 * Reads and writes primitive values, byte arrays and text in binary buffers, and adds hex,
 * decompression, timestamp and XML-declaration helpers. Each little-endian put and get reverses
 * the big-endian byte order that ByteBuffer produces or expects. getBoolean and getShortLE consume
 * four bytes each, so callers must follow the same field layout when reading.
 */
package app.util;

import android.util.Log;

import logging.Logger;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class BufferTools {
    static Random random = new Random();

    private final Charset utf16LeCharset = Charset.forName("UTF-16LE");
    private final Charset windows1252Charset = Charset.forName("windows-1252");

    public static String toHex(byte[] bytes) {
        String hex = "";
        for (int i=0; i<bytes.length; i++) {
            // Each byte becomes two hex digits with the leading zero kept: {0x0A, 0xFF} gives
            // "0aff" after lowercasing.
            hex += String.format("%02X", bytes[i] & 0xFF);
        }
        return hex.toLowerCase();
    }



    public int bytesToInt(byte[] bytes) {
        int i = 0;
        for(byte b : bytes) {
            // Big-endian fold: {0x01, 0x02} gives 258; with more than four bytes, only the last
            // four survive the shifts.
            i = (i << 8) | (b & 0xFF);
        }
        return i;
    }


    // UTF-16LE bytes followed by a two-byte null terminator
    public byte[] stringToUtf16Bytes(String data) {
        // The copy takes two bytes per char, and the two spare bytes stay zero from array
        // creation, forming the terminator.
        byte[] buffer = new byte[(data.length() * 2) + 2];
        System.arraycopy(data.getBytes(utf16LeCharset), 0, buffer, 0, data.length() * 2);
        return buffer;
    }

    public byte[] inflate(byte[] deflated, int inflatedSize ) {
        Inflater decompresser = new Inflater();

        decompresser.setInput(deflated, 0, deflated.length);
        byte[] buffer = new byte[inflatedSize];
        int produced;
        byte[] inflated = null;
        try {
            // A single inflate call fills at most inflatedSize bytes, and the result is trimmed to
            // what was produced; a DataFormatException leaves the result null.
            produced = decompresser.inflate(buffer);
            inflated = new byte[produced];
            System.arraycopy(buffer, 0, inflated, 0, produced);
        } catch (DataFormatException e) {
            Logger.i("[BufferTools] Error in decompress: " + e.getLocalizedMessage());
        }
        // end runs on both paths and releases the Inflater's native resources.
        decompresser.end();

        return inflated;
    }


    public String currentTimestamp() {
        Date date = new Date();
        // S prints milliseconds without padding, so the result is 15 to 17 characters long.
        SimpleDateFormat s = new SimpleDateFormat("yyyyMMddHHmmssS");
        return s.format(date);
    }

    public void putBoolean(ByteBuffer buff, Boolean value) {
        // A null value throws NullPointerException when it is unboxed.
        if (value) {
            buff.put((byte) 1);
        } else {
            buff.put((byte) 0);
        }
    }

    public void putByteArray(ByteBuffer buff, byte[] value) {
        if (buff != null && value != null) {
            try {
                buff.put(value);
            } catch (Exception e) {
                Log.i("BufferTools", "BufferTools::putByteArray - Error: ");
            }
        }
    }

    public void putIntLE(ByteBuffer buff, int value) {
        // putInt writes big-endian, so emitting index 3 down to 0 gives little-endian: 0x01020304
        // becomes 04 03 02 01.
        byte[] bytes = ByteBuffer.allocate(Integer.SIZE / 8).putInt(value).array();
        buff.put(bytes[3]);
        buff.put(bytes[2]);
        buff.put(bytes[1]);
        buff.put(bytes[0]);
    }

    public void putLongLE(ByteBuffer buff, long value) {
        byte[] bytes = ByteBuffer.allocate(Long.SIZE / 8).putLong(value).array();
        buff.put(bytes[7]);
        buff.put(bytes[6]);
        buff.put(bytes[5]);
        buff.put(bytes[4]);
        buff.put(bytes[3]);
        buff.put(bytes[2]);
        buff.put(bytes[1]);
        buff.put(bytes[0]);
    }

    // Consumes four bytes; only the first one carries the value
    public Boolean getBoolean(ByteBuffer buff) {

        byte b0 = buff.get();
        byte b1 = buff.get();
        byte b2 = buff.get();
        byte b3 = buff.get();

        byte[] boolByte = new byte[]{b0, b1, b2, b3};

        ByteBuffer buffer = ByteBuffer.wrap(new byte[]{boolByte[0]});

        byte value = buffer.get();

        return value != 0;
    }

    public byte[] getByteArray(ByteBuffer buff, int size) {
        try {
            byte[] bytes = new byte[size];
            // If fewer than size bytes remain, get throws BufferUnderflowException; the error is
            // logged and null is returned.
            buff.get(bytes);
            return bytes;
        } catch (Exception e) {
            Log.i("BufferTools", "BufferTools::readByteArray - Error: " + e.getLocalizedMessage());
        }
        return null;
    }

    public int getIntLE(ByteBuffer buff) {

        byte[] bytes = new byte[Integer.SIZE / 8];
        bytes[0] = buff.get();
        bytes[1] = buff.get();
        bytes[2] = buff.get();
        bytes[3] = buff.get();

        // The four bytes read are reversed and then read big-endian, which undoes putIntLE.
        ByteBuffer buffer = ByteBuffer.wrap(new byte[]{bytes[3], bytes[2], bytes[1], bytes[0]});

        return buffer.getInt();
    }

    public long getLongLE(ByteBuffer buff) {

        byte[] bytes = new byte[Long.SIZE / 8];
        bytes[0] = buff.get();
        bytes[1] = buff.get();
        bytes[2] = buff.get();
        bytes[3] = buff.get();
        bytes[4] = buff.get();
        bytes[5] = buff.get();
        bytes[6] = buff.get();
        bytes[7] = buff.get();

        ByteBuffer buffer = ByteBuffer.wrap(new byte[]{bytes[7], bytes[6], bytes[5], bytes[4], bytes[3], bytes[2], bytes[1], bytes[0]});

        return buffer.getLong();
    }


    public int bufferToInt(ByteBuffer buff) {
        // Reads from the start of the backing array, whatever the buffer's current position.
        return this.arrayToInt(buff.array());
    }

    public int arrayToInt(byte[] buffer) {
        // Big-endian order: {0, 0, 1, 0} gives 256.
        ByteBuffer buff = ByteBuffer.wrap(new byte[]{buffer[0], buffer[1], buffer[2], buffer[3]});
        return buff.getInt();
    }

    // Consumes four bytes; the first two form a little-endian short
    public short getShortLE(ByteBuffer buff) {

        byte b0 = buff.get();
        byte b1 = buff.get();
        byte b2 = buff.get();
        byte b3 = buff.get();

        byte[] bytes = new byte[]{b0, b1, b2, b3};

        // Bytes 0x34 0x12 0x00 0x00 give 0x1234.
        ByteBuffer buffer = ByteBuffer.wrap(new byte[]{bytes[1], bytes[0]});

        return buffer.getShort();
    }

    public String stripXmlDeclaration(String xml) {
        int start = xml.indexOf("<?xml");
        if (start >= 0) {
            int end = xml.indexOf("?>");
            if(end > start) {
                // Everything up to and including the first "?>" is dropped, text before the
                // declaration too: "<?xml version='1.0'?><a/>" becomes "<a/>".
                xml = xml.substring(end + 2);
            }
        }
        return xml;
    }
}
