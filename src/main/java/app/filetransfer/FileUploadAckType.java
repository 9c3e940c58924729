/*
 * Holds a fileId, an int status and short flags, all zero after construction; it has no
 * serialization.
 */
package app.filetransfer;

public class FileUploadAckType {

    public int fileId;
    public int status;
    public short flags;

    /**
     * Default constructor
     */
    public FileUploadAckType() {
        fileId = 0;
        status = 0;
        flags = 0;
    } // end of constructor()

}
