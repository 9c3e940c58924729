package sw.viewer.utils.xml;

import java.util.ArrayList;
import java.util.List;

/**
 * The files the remote computer holds on its clipboard.
 */
public class ClipboardRemoteFiles {
    public List<ClipboardRemoteFile> files = new ArrayList<>();
}
