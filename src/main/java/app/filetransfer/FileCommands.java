package app.filetransfer;

/**
 * The codes of the file-transfer messages (session message type 7). Every message starts with a
 * little-endian int code.
 * Codes below 0x100 are command packets as FileCommandSender builds them (FileCmdHeaderType, or
 * FileCmdHeaderExType when flags are set, then name and path in UTF-16LE, each ending in NUL);
 * their command field is the code. The remote computer answers listings the same way, with the
 * XML in the name and the listed folder in the path.
 * Codes from 0x100 on are followed by one struct and, for blocks, the data. The checksum of a
 * struct covers the struct, with its checksum field zero, and the data after it.
 */
public class FileCommands {
    public static final int MESSAGE_TYPE = 7;

    // Commands to the remote computer (name, path)
    public static final int LIST_DRIVES = 0x01;    // "", ""
    public static final int LIST_FOLDER = 0x02;    // "", folder
    public static final int DELETE = 0x03;         // name, folder
    public static final int RENAME = 0x04;         // new name, old full path
    public static final int DOWNLOAD = 0x05;       // name, folder; flags = fileId
    public static final int UPLOAD = 0x06;         // name, folder ("" = the remote clipboard); flags = fileId
    public static final int CLEAR_CLIPBOARD = 0x07; // "", ""

    // Answers of the remote computer (XML, folder)
    public static final int DRIVES = 0x41;         // Drives
    public static final int FOLDERS = 0x42;        // Folders
    public static final int FILES = 0x43;          // Files
    public static final int CLIPBOARD_FILES = 0x44; // ClipboardRemoteFiles

    // Structs to the remote computer
    public static final int UPLOAD_REQUEST = 0x101;        // FileUploadRequestHeaderType
    public static final int UPLOAD_BLOCK = 0x102;          // FileUploadBlockHeaderType + data
    public static final int UPLOAD_FINISH = 0x103;         // FileUploadFinishHeaderType
    public static final int DOWNLOAD_REQUEST = 0x111;      // FileDownloadRequestHeaderType
    public static final int DOWNLOAD_BLOCK_REQUEST = 0x112; // FileDownloadBlockRequestType
    public static final int DOWNLOAD_FINISH = 0x113;       // FileDownloadFinishHeaderType

    // Structs from the remote computer
    public static final int ACK = 0x121;           // FileAckType: the command answered, flags = status
    public static final int UPLOAD_ACK = 0x122;    // FileUploadAckType
    public static final int DOWNLOAD_ACK = 0x123;  // FileDownloadAckType
    public static final int SEGMENT = 0x124;       // FileSegmentInfo + data

    // Status values of the acks; UPLOAD_ACK flags FINISHED once the file is closed.
    public static final int STATUS_OK = 0;
    public static final int STATUS_FAILED = 1;
    public static final int STATUS_BAD_CHECKSUM = 2;
    public static final short FINISHED = 1;
}
