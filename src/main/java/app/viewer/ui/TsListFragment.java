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
import app.util.XmlProcessor;
import sw.viewer.Viewer;
import sw.viewer.adapters.CustomWrapLinearLayoutManager;
import sw.viewer.connection.Connection;
import sw.viewer.connection.Message;
import sw.viewer.connection.PanelProtocol;
import sw.viewer.utils.xml.WtsList;
import sw.viewer.utils.xml.WtsSession;

/**
 * Sheet page 9: the sessions on the remote computer (its console and remote desktop sessions),
 * asked for when the page opens; the shown one is drawn selected. A tap shows that session.
 * setViewer and setCallbacks must be called before the view is created.
 */
public class TsListFragment extends Fragment {

    private Viewer viewer;
    private ActionsBottomSheet callbacks;
    private WtsList sessions = new WtsList();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View root = inflater.inflate(R.layout.layout_ts_list, container, false);

        RecyclerView sessionList = root.findViewById(R.id.sessionList);
        final Button btnBack = root.findViewById(R.id.bottomButton);
        ImageButton imgBtnBack = root.findViewById(R.id.bottomImageButton);

        final ChoiceAdapter adapter = new ChoiceAdapter() {
            @Override
            public int getItemCount() {
                return sessions.sessions.size();
            }

            @Override
            protected String label(int position) {
                WtsSession session = sessions.sessions.get(position);
                return viewer.getString(R.string.sessionRow, session.name, session.user, session.state);
            }

            @Override
            protected boolean isChosen(int position) {
                return sessions.sessions.get(position).id.equals(sessions.current);
            }
        };
        sessionList.setLayoutManager(new CustomWrapLinearLayoutManager(viewer, RecyclerView.VERTICAL, false));
        sessionList.setAdapter(adapter);
        sessionList.addOnItemTouchListener(new RecyclerItemClickListener(viewer, sessionList, new RecyclerItemClickListener.ItemClickCallback() {
            @Override
            public boolean onItemClick(View view, int position) {
                int id = Integer.parseInt(sessions.sessions.get(position).id);
                viewer.connection.send(PanelProtocol.SESSION_SELECT, Message.ints(id));
                callbacks.showSessionView();
                return true;
            }

            @Override
            public void onItemSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }
        }));

        viewer.connection.on(PanelProtocol.SESSIONS, new Connection.MessageHandler() {
            @Override
            public void onMessage(Message message) {
                final WtsList list = XmlProcessor.parseWtsList(message.text(0));
                viewer.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        sessions = list;
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
        viewer.connection.send(PanelProtocol.SESSIONS_REQUEST, new byte[0]);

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
