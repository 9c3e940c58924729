package app.transfer.adapter;

import org.britedor.mspa.console.R;

import sw.viewer.Viewer;

/**
 * What the screen view shows: row 0 the whole desktop, row n monitor n-1 alone, as
 * RemoteControl.setResolution takes them. The shown one is drawn selected.
 */
public class ResolutionAdapter extends ChoiceAdapter {

    private final Viewer viewer;

    public ResolutionAdapter(Viewer viewer) {
        this.viewer = viewer;
    }

    @Override
    public int getItemCount() {
        return 1 + viewer.connection.monitorInfo.monitors.size();
    }

    @Override
    protected String label(int position) {
        if (position == 0) {
            return viewer.getString(R.string.wholeDesktop);
        }
        return viewer.connection.monitorInfo.monitors.get(position - 1).getName().trim();
    }

    @Override
    protected boolean isChosen(int position) {
        return viewer.connection.rdProcessor.resolutionIndex == position;
    }
}
