package app.transfer.adapter;

import java.util.List;

import sw.viewer.Viewer;
import sw.viewer.utils.xml.RemoteAudioEndpoint;

/**
 * The remote computer's audio outputs as it last listed them (connection.audioDevices), the one in
 * use drawn selected. A row's position is the index AudioDevices.select takes.
 */
public class AudioDeviceAdapter extends ChoiceAdapter {

    private final Viewer viewer;

    public AudioDeviceAdapter(Viewer viewer) {
        this.viewer = viewer;
    }

    private List<RemoteAudioEndpoint> endpoints() {
        return viewer.connection.audioDevices.endpoints.endpoints;
    }

    @Override
    public int getItemCount() {
        return endpoints().size();
    }

    @Override
    protected String label(int position) {
        return endpoints().get(position).name.trim();
    }

    @Override
    protected boolean isChosen(int position) {
        return endpoints().get(position).active;
    }
}
