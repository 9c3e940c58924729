package sw.viewer.connection.modules;

import sw.viewer.connection.Connection;
import sw.viewer.connection.Message;
import sw.viewer.connection.Protocol;
import sw.viewer.utils.xml.RemoteAudioEndpoints;

/**
 * The remote computer's audio outputs, as it last listed them, and the choice of the one to hear.
 */
public class AudioDevices {
    private final Connection connection;

    public volatile RemoteAudioEndpoints endpoints = new RemoteAudioEndpoints();

    public AudioDevices(Connection connection) {
        this.connection = connection;
    }

    public void select(int index) {
        connection.send(Protocol.AUDIO_SELECT, Message.ints(index));
    }
}
