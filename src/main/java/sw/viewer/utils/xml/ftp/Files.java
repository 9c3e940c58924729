package sw.viewer.utils.xml.ftp;

import java.util.ArrayList;
import java.util.List;

/**
 * The files of one remote folder.
 */
public class Files {
    public List<File> files = new ArrayList<>();
}
