package app.viewer.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import org.britedor.mspa.console.R;

import app.http.ImageSize;
import app.transfer.adapter.MonitorsAdapter;
import app.transfer.adapter.RecyclerItemClickListener;
import logging.Logger;
import sw.viewer.Viewer;
import sw.viewer.adapters.CustomWrapLinearLayoutManager;
import sw.viewer.connection.Connection;
import sw.viewer.connection.Message;
import sw.viewer.connection.PanelProtocol;
import sw.viewer.connection.Protocol;

/**
 * Sheet page 6: the remote computer's monitors side by side with a preview of each, asked for when
 * the page opens. A tap shows that monitor alone. setViewer and setCallbacks must be called before
 * the view is created.
 */
public class MonitorsListFragment extends Fragment {

    private Viewer viewer;
    private ActionsBottomSheet callbacks;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View root = inflater.inflate(R.layout.layout_monitors_list, container, false);

        RecyclerView monitorList = root.findViewById(R.id.monitorList);
        final Button btnBack = root.findViewById(R.id.bottomButton);
        ImageButton imgBtnBack = root.findViewById(R.id.bottomImageButton);

        final MonitorsAdapter adapter = new MonitorsAdapter(viewer);
        monitorList.setLayoutManager(new CustomWrapLinearLayoutManager(viewer, RecyclerView.HORIZONTAL, false));
        monitorList.setAdapter(adapter);
        monitorList.addOnItemTouchListener(new RecyclerItemClickListener(viewer, monitorList, new RecyclerItemClickListener.ItemClickCallback() {
            @Override
            public boolean onItemClick(View view, int position) {
                // Resolution n shows monitor n-1 alone.
                viewer.connection.remoteControl.setResolution(position + 1);
                callbacks.showSessionView();
                return true;
            }

            @Override
            public void onItemSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }
        }));

        // MONITOR_PREVIEW: int width, height, name length, the UTF-8 device name, then the pixels.
        viewer.connection.on(Protocol.MONITOR_PREVIEW, new Connection.MessageHandler() {
            @Override
            public void onMessage(Message message) {
                ByteBuffer in = ByteBuffer.wrap(message.data).order(ByteOrder.LITTLE_ENDIAN);
                int width = in.getInt();
                int height = in.getInt();
                byte[] name = new byte[in.getInt()];
                in.get(name);
                if (in.remaining() != width * height * 4) {
                    Logger.i("[MonitorsList] - preview - bad size");
                    return;
                }
                int[] pixels = new int[width * height];
                in.asIntBuffer().get(pixels);
                String device = new String(name, StandardCharsets.UTF_8);
                adapter.showPreview(pixels, new ImageSize(width, height), device);
            }
        });
        viewer.connection.send(PanelProtocol.PREVIEW_REQUEST, new byte[0]);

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
