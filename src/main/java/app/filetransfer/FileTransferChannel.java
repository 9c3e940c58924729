package app.filetransfer;

import java.nio.ByteBuffer;

import app.util.BufferTools;
import sw.viewer.Viewer;

/**
 * Sends the file-transfer messages of FileCommands to the remote computer: commands through
 * FileCommandSender, structs with their checksum set, behind their code.
 */
public class FileTransferChannel {
    private final Viewer viewer;
    private final FileCommandSender commandSender = new FileCommandSender();

    public FileTransferChannel(Viewer viewer) {
        this.viewer = viewer;
        commandSender.setViewer(viewer);
    }

    public void sendCommand(int command, String name, String path, int flags) {
        commandSender.sendCommand(command, name, path, flags);
    }

    public void sendUploadRequest(FileUploadRequestHeaderType header) {
        header.checksum = 0;
        header.fromBytes(header.toBytes());
        send(FileCommands.UPLOAD_REQUEST, header.toBytes(), null, 0);
    }

    public void sendUploadBlock(FileUploadBlockHeaderType header, byte[] data, int length) {
        header.checksum = 0;
        header.fromBytes(join(header.toBytes(), data, length));
        send(FileCommands.UPLOAD_BLOCK, header.toBytes(), data, length);
    }

    public void sendUploadFinish(int fileId) {
        FileUploadFinishHeaderType header = new FileUploadFinishHeaderType();
        header.fileId = fileId;
        header.fromBytes(header.toBytes());
        send(FileCommands.UPLOAD_FINISH, header.toBytes(), null, 0);
    }

    public void sendDownloadRequest(FileDownloadRequestHeaderType header) {
        header.checksum = 0;
        header.fromBytes(header.toBytes());
        send(FileCommands.DOWNLOAD_REQUEST, header.toBytes(), null, 0);
    }

    public void sendDownloadBlockRequest(FileDownloadBlockRequestType header) {
        header.checksum = 0;
        header.fromBytes(header.toBytes());
        send(FileCommands.DOWNLOAD_BLOCK_REQUEST, header.toBytes(), null, 0);
    }

    public void sendDownloadFinish(int fileId) {
        FileDownloadFinishHeaderType header = new FileDownloadFinishHeaderType();
        header.fileId = fileId;
        header.fromBytes(header.toBytes());
        send(FileCommands.DOWNLOAD_FINISH, header.toBytes(), null, 0);
    }

    private static byte[] join(byte[] header, byte[] data, int length) {
        byte[] bytes = new byte[header.length + length];
        System.arraycopy(header, 0, bytes, 0, header.length);
        if (length > 0) {
            System.arraycopy(data, 0, bytes, header.length, length);
        }
        return bytes;
    }

    private void send(int code, byte[] header, byte[] data, int length) {
        ByteBuffer packet = ByteBuffer.allocate(4 + header.length + length);
        new BufferTools().putIntLE(packet, code);
        packet.put(join(header, data, length));
        viewer.connection.send(FileCommands.MESSAGE_TYPE, packet.array());
    }
}
