/*
 * Stand-in for the remote computer's side of file transfer (session message type 7), which can't be
 * had here. A folder of its own is its disk, shown as drive "C:"; uploads without a folder go to
 * its "Clipboard" folder and onto its clipboard. It reads every message from its bytes (little
 * endian, CRC32 checksums; the framing is in app.filetransfer.FileCommands), checks it, and
 * answers from the disk.
 */
package stubs.remote;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.zip.CRC32;

import app.filetransfer.FileCommands;

public class FileTransferHandler {
    public static final String DRIVE = "C:";

    private final File disk;
    private final File clipboardFolder;
    private final Consumer<byte[]> out;
    private final Map<Integer, File> downloads = new HashMap<>();
    private final Map<Integer, File> uploads = new HashMap<>();
    private final Map<Integer, RandomAccessFile> open = new HashMap<>();
    /** Names on the remote clipboard, with whether each is a folder. */
    public final Map<String, Boolean> clipboard = new java.util.LinkedHashMap<>();
    /** Each message received, by code, for a test to look at. */
    public final List<Integer> received = new ArrayList<>();

    public FileTransferHandler(File disk, Consumer<byte[]> out) {
        this.disk = disk;
        this.clipboardFolder = new File(disk, "Clipboard");
        this.out = out;
        disk.mkdirs();
    }

    public synchronized void handle(byte[] payload) {
        ByteBuffer in = ByteBuffer.wrap(payload).order(ByteOrder.LITTLE_ENDIAN);
        int code = in.getInt();
        received.add(code);
        try {
            if (code < 0x100) {
                command(code, payload);
            } else {
                struct(code, in, payload);
            }
        } catch (IOException | RuntimeException e) {
            System.err.println("[remote] file message " + code + ": " + e);
        }
    }

    // ---- commands: header (16, or 20 with flags), name, path ----

    private void command(int code, byte[] packet) throws IOException {
        ByteBuffer in = ByteBuffer.wrap(packet).order(ByteOrder.LITTLE_ENDIAN);
        in.getInt();
        int nameLength = in.getInt();
        int pathLength = in.getInt();
        int header = packet.length - nameLength - pathLength;
        if (header != 16 && header != 20) {
            ack(code, FileCommands.STATUS_FAILED);
            return;
        }
        int flags = header == 20 ? in.getInt() : 0;
        if (in.getInt() != crc(packet, 0, packet.length, header - 4)) {
            ack(code, FileCommands.STATUS_BAD_CHECKSUM);
            return;
        }
        String name = text(packet, header, nameLength);
        String path = text(packet, header + nameLength, pathLength);
        switch (code) {
            case FileCommands.LIST_DRIVES:
                reply(FileCommands.DRIVES, "<drives><drive><name>" + DRIVE + "</name></drive></drives>", "");
                break;
            case FileCommands.LIST_FOLDER:
                list(path);
                break;
            case FileCommands.DELETE:
                ack(code, delete(new File(local(path), name)) ? FileCommands.STATUS_OK : FileCommands.STATUS_FAILED);
                break;
            case FileCommands.RENAME:
                File old = local(path);
                ack(code, old.exists() && old.renameTo(new File(old.getParentFile(), name)) ? FileCommands.STATUS_OK : FileCommands.STATUS_FAILED);
                break;
            case FileCommands.DOWNLOAD:
                downloads.put(flags, new File(local(path), name));
                break;
            case FileCommands.UPLOAD:
                uploads.put(flags, new File(path.isEmpty() ? clipboardFolder : local(path), name));
                break;
            case FileCommands.CLEAR_CLIPBOARD:
                clipboard.clear();
                sendClipboard();
                break;
            default:
                ack(code, FileCommands.STATUS_FAILED);
        }
    }

    private void list(String path) throws IOException {
        File folder = local(path);
        File[] children = folder.listFiles();
        if (children == null) {
            ack(FileCommands.LIST_FOLDER, FileCommands.STATUS_FAILED);
            return;
        }
        java.util.Arrays.sort(children);
        StringBuilder folders = new StringBuilder("<folders>");
        StringBuilder files = new StringBuilder("<files>");
        for (File child : children) {
            if (child.isDirectory()) {
                folders.append("<folder><name>").append(escape(child.getName())).append("</name></folder>");
            } else {
                files.append("<file><name>").append(escape(child.getName())).append("</name><size>")
                        .append(child.length()).append("</size></file>");
            }
        }
        reply(FileCommands.FOLDERS, folders.append("</folders>").toString(), path);
        reply(FileCommands.FILES, files.append("</files>").toString(), path);
    }

    /** The remote user copies files of the disk: the app is told what its clipboard holds. */
    public synchronized void copyToClipboard(String... names) throws IOException {
        clipboard.clear();
        for (String name : names) {
            clipboard.put(name, new File(disk, name).isDirectory());
        }
        sendClipboard();
    }

    private void sendClipboard() throws IOException {
        StringBuilder xml = new StringBuilder("<clipboardRemoteFiles>");
        for (Map.Entry<String, Boolean> entry : clipboard.entrySet()) {
            xml.append("<file><dir>").append(entry.getValue() ? "1" : "0").append("</dir><name>")
                    .append(escape(entry.getKey())).append("</name></file>");
        }
        reply(FileCommands.CLIPBOARD_FILES, xml.append("</clipboardRemoteFiles>").toString(), "");
    }

    // ---- structs: code, struct, data ----

    private void struct(int code, ByteBuffer in, byte[] payload) throws IOException {
        int size;
        switch (code) {
            case FileCommands.UPLOAD_REQUEST: size = 48; break;
            case FileCommands.UPLOAD_BLOCK: size = 32; break;
            case FileCommands.UPLOAD_FINISH: case FileCommands.DOWNLOAD_FINISH: size = 8; break;
            case FileCommands.DOWNLOAD_REQUEST: case FileCommands.DOWNLOAD_BLOCK_REQUEST: size = 24; break;
            default: return;
        }
        // Where each struct keeps its checksum
        int checksumAt = code == FileCommands.DOWNLOAD_REQUEST ? 16 : size - 4;
        int expected = ByteBuffer.wrap(payload, 4 + checksumAt, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
        boolean good = payload.length >= 4 + size && expected == crc(payload, 4, payload.length, checksumAt);
        switch (code) {
            case FileCommands.UPLOAD_REQUEST: {
                long position = in.getLong();
                int fileId = in.getInt();
                File target = uploads.get(fileId);
                if (!good || target == null) {
                    uploadAck(fileId, good ? FileCommands.STATUS_FAILED : FileCommands.STATUS_BAD_CHECKSUM, 0);
                    return;
                }
                target.getParentFile().mkdirs();
                RandomAccessFile file = new RandomAccessFile(target, "rw");
                file.setLength(position);
                open.put(fileId, file);
                uploadAck(fileId, FileCommands.STATUS_OK, 0);
                break;
            }
            case FileCommands.UPLOAD_BLOCK: {
                int fileId = in.getInt();
                in.getInt();
                long offset = in.getLong();
                int length = in.getInt();
                RandomAccessFile file = open.get(fileId);
                if (!good || file == null || payload.length != 4 + size + length) {
                    uploadAck(fileId, good && file == null ? FileCommands.STATUS_FAILED : FileCommands.STATUS_BAD_CHECKSUM, 0);
                    return;
                }
                file.seek(offset);
                file.write(payload, 4 + size, length);
                uploadAck(fileId, FileCommands.STATUS_OK, 0);
                break;
            }
            case FileCommands.UPLOAD_FINISH: {
                int fileId = in.getInt();
                RandomAccessFile file = open.remove(fileId);
                File target = uploads.remove(fileId);
                if (file != null) {
                    file.close();
                }
                uploadAck(fileId, good && file != null ? FileCommands.STATUS_OK : FileCommands.STATUS_FAILED, FileCommands.FINISHED);
                if (file != null && target.getParentFile().equals(clipboardFolder)) {
                    clipboard.put(target.getName(), false);
                    sendClipboard();
                }
                break;
            }
            case FileCommands.DOWNLOAD_REQUEST: {
                long offset = in.getLong();
                int fileId = in.getInt();
                int index = in.getInt();
                in.getInt();
                int length = in.getInt();
                File source = downloads.get(fileId);
                if (!good || source == null || !source.isFile()) {
                    downloadAck(good ? FileCommands.STATUS_FAILED : FileCommands.STATUS_BAD_CHECKSUM);
                    return;
                }
                downloadAck(FileCommands.STATUS_OK);
                segment(fileId, index, offset, length);
                break;
            }
            case FileCommands.DOWNLOAD_BLOCK_REQUEST: {
                int fileId = in.getInt();
                int index = in.getInt();
                long offset = in.getLong();
                int length = in.getInt();
                if (good && downloads.containsKey(fileId)) {
                    segment(fileId, index, offset, length);
                }
                break;
            }
            case FileCommands.DOWNLOAD_FINISH:
                downloads.remove(in.getInt());
                break;
        }
    }

    private void segment(int fileId, int index, long offset, int length) throws IOException {
        byte[] data;
        try (RandomAccessFile file = new RandomAccessFile(downloads.get(fileId), "r")) {
            int n = (int) Math.max(0, Math.min(length, file.length() - offset));
            data = new byte[n];
            file.seek(offset);
            file.readFully(data);
        }
        ByteBuffer message = le(4 + 20 + data.length);
        message.putInt(FileCommands.SEGMENT).putInt(fileId).putInt(index).putInt((int) offset).putInt(data.length).putInt(0).put(data);
        byte[] bytes = message.array();
        ByteBuffer.wrap(bytes, 20, 4).order(ByteOrder.LITTLE_ENDIAN).putInt(crc(bytes, 4, bytes.length, 16));
        out.accept(bytes);
    }

    // ---- answers ----

    private void reply(int code, String name, String path) {
        byte[] nameBytes = (name + "\u0000").getBytes(StandardCharsets.UTF_16LE);
        byte[] pathBytes = (path + "\u0000").getBytes(StandardCharsets.UTF_16LE);
        ByteBuffer message = le(16 + nameBytes.length + pathBytes.length);
        message.putInt(code).putInt(nameBytes.length).putInt(pathBytes.length).putInt(0).put(nameBytes).put(pathBytes);
        byte[] bytes = message.array();
        ByteBuffer.wrap(bytes, 12, 4).order(ByteOrder.LITTLE_ENDIAN).putInt(crc(bytes, 0, bytes.length, 12));
        out.accept(bytes);
    }

    private void ack(int command, int status) {
        out.accept(le(12).putInt(FileCommands.ACK).putInt(command).putInt(status).array());
    }

    private void uploadAck(int fileId, int status, int flags) {
        out.accept(le(16).putInt(FileCommands.UPLOAD_ACK).putInt(fileId).putInt(status).putInt(flags).array());
    }

    private void downloadAck(int status) {
        out.accept(le(12).putInt(FileCommands.DOWNLOAD_ACK).putInt(status).putInt(0).array());
    }

    // ---- helpers ----

    /** The disk file of a remote path such as "C:\dir\name"; nothing outside the disk. */
    public File local(String path) throws IOException {
        String rest = path.startsWith(DRIVE) ? path.substring(DRIVE.length()) : path;
        File file = new File(disk, rest.replace('\\', '/'));
        if (!file.getCanonicalPath().startsWith(disk.getCanonicalPath())) {
            throw new IOException("outside the disk: " + path);
        }
        return file;
    }

    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    private static ByteBuffer le(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    /** CRC32 of bytes[from, to) with the four bytes at from + checksumAt read as zero. */
    private static int crc(byte[] bytes, int from, int to, int checksumAt) {
        byte[] copy = java.util.Arrays.copyOfRange(bytes, from, to);
        java.util.Arrays.fill(copy, checksumAt, checksumAt + 4, (byte) 0);
        CRC32 crc = new CRC32();
        crc.update(copy);
        return (int) crc.getValue();
    }

    private static String text(byte[] bytes, int offset, int length) {
        String text = new String(bytes, offset, length, StandardCharsets.UTF_16LE);
        return text.endsWith("\u0000") ? text.substring(0, text.length() - 1) : text;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
