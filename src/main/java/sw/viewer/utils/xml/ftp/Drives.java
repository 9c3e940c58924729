package sw.viewer.utils.xml.ftp;

import java.util.ArrayList;
import java.util.List;

/**
 * The drives of the remote computer, the top of its remote browser.
 */
public class Drives {
    public List<Drive> drives = new ArrayList<>();
}
