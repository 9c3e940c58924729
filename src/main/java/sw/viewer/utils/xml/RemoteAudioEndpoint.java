package sw.viewer.utils.xml;

/**
 * One audio output of the remote computer; active marks the one its sound is taken from.
 */
public class RemoteAudioEndpoint {
    public String id = "";
    public String name = "";
    public boolean active = false;
}
