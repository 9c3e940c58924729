package sw.viewer.utils.xml;

import java.util.ArrayList;
import java.util.List;

/**
 * The audio outputs of the remote computer, one <endpoint> each.
 */
public class RemoteAudioEndpoints {
    public List<RemoteAudioEndpoint> endpoints = new ArrayList<>();
}
