package app.filetransfer;

/**
 * One entry of the transfer queue. type 0 is a remote file (file is a
 * sw.viewer.utils.xml.ftp.File) that is downloaded into localPath; type 1 is a local file (file is
 * a java.io.File) that is uploaded into remotePath. transferred counts the bytes done, so a paused
 * transfer that is started again goes on from there.
 */
public class TransferItem {
    public int type;
    public Object file;
    public String remotePath = "";
    public String localPath = "";
    public long size;
    public long transferred;
    public boolean processed;
    public boolean failed;
    public int progress;
    public String speed = "";
    public String remainingTime = "";

    public TransferItem(int type, Object file) {
        this.type = type;
        this.file = file;
    }
}
