package sw.viewer.utils.xml;

import java.util.ArrayList;
import java.util.List;

/**
 * The sessions on the remote computer, one <session> each, and the id of the one shown
 * (<current>).
 */
public class WtsList {
    public List<WtsSession> sessions = new ArrayList<>();
    public String current = "";
}
