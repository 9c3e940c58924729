/*
 * Shows the pending requests in a RecyclerView and tells the user about new ones. The Console
 * pushes each poll result into setRequestsResponse. There the adapter is updated on the UI thread,
 * and when the fragment is not added, requests with an id above lastRequestId raise a snackbar and
 * a sound. Pull-to-refresh asks the console to restart its requests timer and stays disabled until
 * the next response comes in while the fragment is added. setConsole must be called before the
 * view is created, because it builds the adapter that onCreateView attaches. While the view
 * exists, a handler refreshes the adapter every second.
 */
package app.adddevice;

import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

import org.britedor.mspa.console.Console;
import org.britedor.mspa.console.utils.xml.RequestListItem;
import org.britedor.mspa.console.utils.xml.RequestsResponse;

import app.adapters.RequestsAdapter;
import logging.Logger;

public class RequestsFragment extends Fragment {
    private Console console;
    private RequestsAdapter adapter;
    private RecyclerView requestsList;
    public SwipeRefreshLayout refreshLayout;
    private TextView emptyView;
    /**
     * Highest request id announced so far. It starts at 0 in onCreate and only grows, so each id
     * is announced at most once.
     */
    private int lastRequestId;
    private RequestsResponse response;
    private android.os.Handler refreshHandler;

    /**
     * Compares each id with the running maximum, so the order of the list matters. Example:
     * lastRequestId 5 and ids 6, 7 give firstRequest 6, more set, the max ends at 7 and the
     * generic snackbar opens menu item 2. Ids 7, 6 count only 7, so the snackbar opens request 7.
     */
    private void notifyNewRequests(ArrayList<RequestListItem> requests) {
        RequestListItem firstRequest = null;
        boolean newAdded = false;
        boolean more = false;
        for (RequestListItem request : requests) {
            // Ids must be decimal integers; Integer.valueOf throws NumberFormatException on any
            // other text.
            int id = Integer.valueOf(request.getId());
            if (id > lastRequestId) {
                lastRequestId = id;
                newAdded = true;
                if (firstRequest == null) {
                    firstRequest = request;
                } else {
                    more = true;
                }
            }
        }
        if (newAdded) {
            if (more) {
                Snackbar snackbar = Snackbar.make(this.console.getWindow().getDecorView().findViewById(android.R.id.content), org.britedor.mspa.console.R.string.new_request, Snackbar.LENGTH_LONG);
                snackbar.setAction(org.britedor.mspa.console.R.string.open, new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View view) {
                        snackbar.dismiss();
                        console.selectMenuItem(2);
                    }
                });
                if (console.getMyPcsFragment() != null) console.getMyPcsFragment().attachSnackbarCallback(snackbar);
                snackbar.show();
                playNewRequestSound();
            } else if (firstRequest != null) {
                String requestNotificationText = console.getString(org.britedor.mspa.console.R.string.new_request);
                String requesterComputerdomain = firstRequest.getComputerdomain();
                String requesterCompanyname = firstRequest.getCustomername();
                Snackbar snackbar = Snackbar.make(this.console.getWindow().getDecorView().findViewById(android.R.id.content), org.britedor.mspa.console.R.string.new_request, Snackbar.LENGTH_LONG);
                // firstRequest is reassigned in the loop, so the listener needs this final copy to
                // capture it.
                final RequestListItem firstRequest2 = firstRequest;
                snackbar.setAction(org.britedor.mspa.console.R.string.open, new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View view) {
                        snackbar.dismiss();
                        console.openRequest(firstRequest2);
                    }
                });
                if (console.getMyPcsFragment() != null) console.getMyPcsFragment().attachSnackbarCallback(snackbar);
                snackbar.show();
                playNewRequestSound();
            }
        }
    }

    private void playNewRequestSound() {
        android.media.MediaPlayer player = android.media.MediaPlayer.create(console, org.britedor.mspa.console.R.raw.new_request);
        // Each sound gets its own player, released when playback ends.
        player.setOnCompletionListener(mp -> mp.release());
        player.start();
    }

    @Override
    public void onCreate(@Nullable android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        lastRequestId = 0;
    }

    private void updateEmptyView(RequestsResponse response) {
        emptyView.setVisibility(response.requests.size() > 0 ? android.view.View.GONE : android.view.View.VISIBLE);
    }

    @Override
    public android.view.View onCreateView(android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup container, @Nullable android.os.Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        android.view.View fragmentView = inflater.inflate(org.britedor.mspa.console.R.layout.requests, container, false);
        refreshLayout = fragmentView.findViewById(org.britedor.mspa.console.R.id.swipeRefreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With no requests task running there is nothing to restart, so the spinner is
                // stopped at once.
                if (console.getRequestsTask != null) {
                    setRefreshing(true);
                    // Refresh stays disabled until setRequestsResponse sees the fragment added and
                    // enables it again.
                    setRefreshEnabled(false);
                    console.restartRequestsTimer(true, 0, 30000);
                } else {
                    setRefreshing(false);
                }
            }
        });
        requestsList = fragmentView.findViewById(org.britedor.mspa.console.R.id.rvRequests);
        requestsList.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(console);
        requestsList.setLayoutManager(layoutManager);
        requestsList.setAdapter(adapter);
        emptyView = fragmentView.findViewById(org.britedor.mspa.console.R.id.tvNoPendingRequests);

        final android.os.Handler handler = new android.os.Handler();
        refreshHandler = handler;
        // Reposts itself every 1000 ms for as long as adapter is set. onDestroyView removes it, so
        // it stops with the view.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (adapter != null) {
                    adapter.refreshOnUiThread();
                    handler.postDelayed(this, 1000);
                }
            }
        }, 1000);
        return fragmentView;
    }

    @Override
    public void onDestroyView() {
        if (refreshHandler != null) {
            // A null token removes every pending callback and message on this handler, including
            // the one-second refresh.
            refreshHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Uses the adapter's current count, since responses may have arrived while the list was
        // hidden.
        emptyView.setVisibility(adapter.getItemCount() > 0 ? android.view.View.GONE : android.view.View.VISIBLE);
    }

    public void setConsole(Console console) {
        this.console = console;
        // Built here so the list has its adapter whether the view or the first response comes first.
        adapter = new RequestsAdapter(new ArrayList<RequestListItem>(), console);
    }

    /**
     * Posted to the UI thread so the console can call it from the thread that delivers poll
     * results.
     */
    public void setRefreshing(final boolean refreshing) {
        console.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(refreshing);
            }
        });
    }

    public void setRequestsResponse(final RequestsResponse response) {
        this.response = response;
        // setConsole built the adapter, so a response only updates it.
        if (adapter == null) {
            // Only used when setConsole has not run; the list then starts out as the first
            // response's requests.
            adapter = new RequestsAdapter((ArrayList<RequestListItem>) response.requests, console);
        }

        // The list changes together with its notify on the UI thread: a RecyclerView laid out
        // between the two finds fewer items than it was told of.
        console.runOnUiThread(() -> adapter.setRequests((ArrayList<RequestListItem>) response.requests));

        // Hidden list: a non-empty reply raises a notification. Shown list: the refresh ends.
        if (response.requests.size() > 0 && !isAdded()) {
            // Not added means the list is off screen, so new ids are announced instead of just
            // shown.
            Logger.i("[Requests] setRequestsResponse - Notification");
            console.runOnUiThread(() -> notifyNewRequests((ArrayList<RequestListItem>) response.requests));
        } else if (isAdded()) {
            Logger.i("[Requests] setRequestsResponse - Notification is added");
            setRefreshing(false);
            setRefreshEnabled(true);
        }

        if (emptyView != null) {
            // emptyView exists only after onCreateView, so before that the empty state waits for
            // onResume.
            console.runOnUiThread(() -> updateEmptyView(response));
        }
    }

    /**
     * Posted to the UI thread for the same reason as setRefreshing.
     */
    public void setRefreshEnabled(final boolean enabled) {
        console.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setEnabled(enabled);
            }
        });
    }
}
