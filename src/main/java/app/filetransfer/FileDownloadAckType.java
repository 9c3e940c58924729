package app.filetransfer;

/**
 * Holds a status and flags; there is no byte conversion here.
 */
public class FileDownloadAckType {
    public int status;
    public short flags;

    /**
     * Default constructor
     */
    public FileDownloadAckType() {
        status = 0;
        flags = 0x0;
    } // end of constructor()
}
