package app.filetransfer;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import app.checksum.ChecksumCalculator;
import app.util.BufferTools;
import logging.Logger;

/**
 * One file-transfer message from the remote computer, read from its bytes (see FileCommands).
 * valid is false when the lengths or the checksum don't match; such a message carries no fields.
 */
public class FileMessage {
    public int code;
    public boolean valid;

    // Command packets
    public String name = "";
    public String path = "";
    public int flags;

    // Structs
    public FileAckType ack;
    public FileUploadAckType uploadAck;
    public FileDownloadAckType downloadAck;
    public FileSegmentInfo segment;
    public byte[] data;

    public static FileMessage parse(byte[] payload) {
        FileMessage message = new FileMessage();
        BufferTools tools = new BufferTools();
        try {
            ByteBuffer buffer = ByteBuffer.wrap(payload);
            message.code = tools.getIntLE(buffer);
            if (message.code < 0x100) {
                message.readCommand(payload, tools);
                return message;
            }
            switch (message.code) {
                case FileCommands.ACK:
                    message.ack = new FileAckType();
                    message.ack.code = tools.getIntLE(buffer);
                    message.ack.flags = tools.getShortLE(buffer);
                    break;
                case FileCommands.UPLOAD_ACK:
                    message.uploadAck = new FileUploadAckType();
                    message.uploadAck.fileId = tools.getIntLE(buffer);
                    message.uploadAck.status = tools.getIntLE(buffer);
                    message.uploadAck.flags = tools.getShortLE(buffer);
                    break;
                case FileCommands.DOWNLOAD_ACK:
                    message.downloadAck = new FileDownloadAckType();
                    message.downloadAck.status = tools.getIntLE(buffer);
                    message.downloadAck.flags = tools.getShortLE(buffer);
                    break;
                case FileCommands.SEGMENT:
                    FileSegmentInfo segment = new FileSegmentInfo();
                    segment.fileId = tools.getIntLE(buffer);
                    segment.index = tools.getIntLE(buffer);
                    segment.offset = tools.getIntLE(buffer);
                    segment.size = tools.getIntLE(buffer);
                    segment.checksum = tools.getIntLE(buffer);
                    if (segment.size < 0 || payload.length != 4 + FileSegmentInfo.HEADER_SIZE + segment.size
                            || segment.checksum != checksum(payload, 4, FileSegmentInfo.HEADER_SIZE - 4)) {
                        return message;
                    }
                    message.segment = segment;
                    message.data = new byte[segment.size];
                    buffer.get(message.data);
                    break;
                default:
                    return message;
            }
            message.valid = true;
        } catch (Exception e) {
            Logger.i("[FileMessage] - parse - Exception: " + e.getLocalizedMessage());
        }
        return message;
    }

    /**
     * A command packet has a 16-byte header, or 20 bytes with flags; the lengths tell which.
     */
    private void readCommand(byte[] packet, BufferTools tools) {
        ByteBuffer buffer = ByteBuffer.wrap(packet);
        tools.getIntLE(buffer);
        int nameLength = tools.getIntLE(buffer);
        int pathLength = tools.getIntLE(buffer);
        int headerLength;
        if (nameLength < 0 || pathLength < 0) {
            return;
        } else if (packet.length == 16 + nameLength + pathLength) {
            headerLength = 16;
        } else if (packet.length == 20 + nameLength + pathLength) {
            headerLength = 20;
            flags = tools.getIntLE(buffer);
        } else {
            return;
        }
        if (tools.getIntLE(buffer) != checksum(packet, 0, headerLength - 4)) {
            return;
        }
        name = utf16(packet, headerLength, nameLength);
        path = utf16(packet, headerLength + nameLength, pathLength);
        valid = true;
    }

    /**
     * CRC of bytes from start on, with the four checksum bytes at checksumAt read as zero.
     */
    private static int checksum(byte[] bytes, int start, int checksumAt) {
        byte[] copy = new byte[bytes.length - start];
        System.arraycopy(bytes, start, copy, 0, copy.length);
        for (int i = 0; i < 4; i++) {
            copy[checksumAt + i] = 0;
        }
        return new ChecksumCalculator().calculate(copy);
    }

    // Drops the NUL that ends each string.
    private static String utf16(byte[] bytes, int offset, int length) {
        String text = new String(bytes, offset, length, StandardCharsets.UTF_16LE);
        return text.endsWith("\u0000") ? text.substring(0, text.length() - 1) : text;
    }
}
