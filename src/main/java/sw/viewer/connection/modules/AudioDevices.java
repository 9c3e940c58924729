package sw.viewer.connection.modules;

import sw.viewer.Viewer;
import sw.viewer.connection.Connection;
import sw.viewer.connection.Message;
import sw.viewer.connection.Protocol;
import sw.viewer.utils.xml.RemoteAudioEndpoints;

/**
 * The remote computer's audio outputs, as it last listed them, and the choice of the one to hear.
 * The first choice starts the session's voice, which runs until the session ends.
 */
public class AudioDevices {
    private final Connection connection;
    private final Viewer viewer;
    private Voice voice;

    public volatile RemoteAudioEndpoints endpoints = new RemoteAudioEndpoints();

    public AudioDevices(Connection connection, Viewer viewer) {
        this.connection = connection;
        this.viewer = viewer;
    }

    public synchronized void select(int index) {
        connection.send(Protocol.AUDIO_SELECT, Message.ints(index));
        if (voice == null) {
            viewer.startVoice();
        }
    }

    /** Starts the session's voice, with the microphone where the app may record. */
    public synchronized void startVoice() {
        if (voice == null && connection.channel != null) {
            voice = new Voice(viewer, connection.channel);
        }
    }

    /** A voice frame from the remote computer; dropped before voice has started. */
    public synchronized void onVoice(byte[] data) {
        if (voice != null) {
            voice.onFrame(data);
        }
    }

    public synchronized void stopVoice() {
        if (voice != null) {
            voice.stop();
            voice = null;
        }
    }
}
