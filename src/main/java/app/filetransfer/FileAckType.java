/*
 * Holds an int code and short flags, both zero initially; HEADER_SIZE is 8.
 */
package app.filetransfer;

public class FileAckType {

    public static int HEADER_SIZE = 8;

    public int code;
    public short flags;

    /**
     * Default constructor
     */
    public FileAckType() {
        code = 0;
        flags = 0;
    } // end of constructor()

}
