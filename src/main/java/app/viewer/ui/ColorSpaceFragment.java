package app.viewer.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.britedor.mspa.console.R;

import app.transfer.adapter.ChoiceAdapter;
import app.transfer.adapter.RecyclerItemClickListener;
import sw.viewer.Viewer;
import sw.viewer.adapters.CustomWrapLinearLayoutManager;
import sw.viewer.connection.Message;
import sw.viewer.connection.PanelProtocol;

/**
 * Sheet page 8: the colour depth of the screen updates. Fewer colours mean less data on a slow
 * link. A tap asks the remote computer for that ImageDecoder colour format. setViewer and
 * setCallbacks must be called before the view is created.
 */
public class ColorSpaceFragment extends Fragment {

    /** Grey, 256 colours (RGB332), high colour (RLE16), true colour (32-bit). */
    private static final int[] FORMATS = {4, 3, 5, 16};
    private static final int[] LABELS = {R.string.colorGrey, R.string.color256, R.string.colorHigh, R.string.colorTrue};

    private Viewer viewer;
    private ActionsBottomSheet callbacks;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View root = inflater.inflate(R.layout.layout_color_space, container, false);

        RecyclerView colorList = root.findViewById(R.id.colorSpaceList);
        final Button btnBack = root.findViewById(R.id.bottomButton);
        ImageButton imgBtnBack = root.findViewById(R.id.bottomImageButton);

        colorList.setLayoutManager(new CustomWrapLinearLayoutManager(viewer, RecyclerView.VERTICAL, false));
        colorList.setAdapter(new ChoiceAdapter() {
            @Override
            public int getItemCount() {
                return FORMATS.length;
            }

            @Override
            protected String label(int position) {
                return viewer.getString(LABELS[position]);
            }

            @Override
            protected boolean isChosen(int position) {
                return false;
            }
        });
        colorList.addOnItemTouchListener(new RecyclerItemClickListener(viewer, colorList, new RecyclerItemClickListener.ItemClickCallback() {
            @Override
            public boolean onItemClick(View view, int position) {
                viewer.connection.send(PanelProtocol.COLOR_FORMAT, Message.ints(FORMATS[position]));
                callbacks.showSessionView();
                return true;
            }

            @Override
            public void onItemSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }
        }));

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callbacks.showPage(4);
            }
        });

        imgBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnBack.performClick();
            }
        });

        return root;
    }

    public void setCallbacks(ActionsBottomSheet callbacks) {
        this.callbacks = callbacks;
    }

    public void setViewer(Viewer viewer) {
        this.viewer = viewer;
    }
}
