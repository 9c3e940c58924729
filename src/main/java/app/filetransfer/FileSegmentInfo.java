/*
 * Plain holder of fileId, index, offset, size and checksum, all zero initially; HEADER_SIZE is 20.
 */
package app.filetransfer;

public class FileSegmentInfo {
    public static int HEADER_SIZE = 20;

    public int fileId;
    public int index;
    public int offset;
    public int size;

    public int checksum;


    public FileSegmentInfo() {
        fileId = 0;
        index = 0;
        offset = 0;
        size = 0;
        checksum = 0;
    }

}
