/*
 * Shows pending connection requests, each with a description line, an info line, a waiting timer
 * and info, reject and approve buttons. setRequests turns each request's reported waiting time
 * into an absolute start time and then swaps the list on the UI thread, and onBindViewHolder later
 * derives the timer from that start time. The timer text only advances when rows are rebound,
 * which refreshOnUiThread triggers by posting a full data-set change. The buttons hand the request
 * id to static RequestDetails helpers or open RequestDetails itself.
 */
package app.adapters;

import android.content.Intent;
import android.transition.Slide;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Locale;

import logging.Logger;
import org.britedor.mspa.console.Console;
import org.britedor.mspa.console.R;
import org.britedor.mspa.console.RequestDetails;
import org.britedor.mspa.console.utils.xml.RequestListItem;

/**
 * This class query and update the list of new requests
 */
public class RequestsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private final Console console;
    private ArrayList<RequestListItem> requests;

    /**
     * Adapter for incoming connection requests.
     *
     * @param requests Requests to display
     * @param console Allows reference of context and control functions
     */
    public RequestsAdapter(ArrayList<RequestListItem> requests, Console console)
    {
        this.console = console;
        // Kept by reference; setRequests replaces it wholesale rather than editing it.
        this.requests = requests;
    }

    public static class RequestViewHolder extends RecyclerView.ViewHolder
    {
        public LinearLayout rootLayout;
        public TextView customerNameText;
        public TextView customerInfoText;
        public TextView timerText;
        public ImageButton infoButton;
        public ImageButton rejectButton;
        public ImageButton approveButton;

        /**
         * ViewHolder for request layout.
         * @param itemView row layout.
         */
        public RequestViewHolder(View itemView)
        {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.rootLayout);
            customerNameText = itemView.findViewById(R.id.tvCustomerNameDetails);
            customerInfoText = itemView.findViewById(R.id.tvCustomerInfo);
            timerText = itemView.findViewById(R.id.tvRequestTimer);
            infoButton = itemView.findViewById(R.id.ibInfo);
            rejectButton = itemView.findViewById(R.id.ibReject);
            approveButton = itemView.findViewById(R.id.ibApprove);
        }
    }

    /**Notifies that the whole list changed*/
    private void notifyListChanged()
    {
        notifyDataSetChanged();
    }

    /**
     * Refreshes the list on the UI thread
     */
    public void refreshOnUiThread()
    {
        // Captured so the lambda posted to the UI thread calls this adapter's notify; RecyclerView
        // change notifications belong on the main thread.
        final RequestsAdapter self = this;
        console.runOnUiThread(() -> self.notifyListChanged());
    }

    /**
     * Refresh the list of Requests on UI Thread.
     *
     * @param newRequests list from server.
     */
    public void setRequests(ArrayList<RequestListItem> newRequests)
    {
        for(RequestListItem ri : newRequests)
        {//Set the start time of each item from its waiting time
            // Waiting time is in seconds: a value of "90" puts the start 90000 ms before now, so
            // the row later reads 1:30 plus any time elapsed since. A non-numeric value throws
            // here, before the list is swapped, leaving the old list shown.
            ri.startTime = System.currentTimeMillis() - Integer.parseInt(ri.getWaitingtime())*1000;
        }
        console.runOnUiThread(() -> {
            // Swapped inside the UI-thread task so the new list and the change notification reach
            // the RecyclerView together.
            requests = newRequests;
            notifyListChanged();
        });
    }

    @Override
    public int getItemCount()
    {
        return requests.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position)
    {
        final RequestListItem request = requests.get(position);
        // A null entry binds nothing, so the holder keeps the text and listeners of whatever row
        // it showed before.
        if(request != null)
        {
            RequestViewHolder requestViewHolder = (RequestViewHolder) holder;
            /**Generic view for hide detail*/
            if(request.getHidedetails().equalsIgnoreCase("1"))
            {
                // The timer is cleared in this branch.
                requestViewHolder.timerText.setText("");
                // Hidden details replace both the description and the info line with the localized
                // unknown text.
                requestViewHolder.customerNameText.setText(console.getString(R.string.unknown) + "\\" + console.getString(R.string.unknown));
                requestViewHolder.customerInfoText.setText(console.getString(R.string.unknown));
            }
            else
            {// Add the known fields in order of precedence
                ArrayList<String> pieces = new ArrayList<>();
                // Example: with domain "CORP", computer "PC1" and no customer name, email or
                // number, pieces becomes ["CORP\PC1", "PC1", "CORP"], so the name shows CORP\PC1
                // and the info shows PC1; with no fields at all the name is empty and the info
                // reads unknown.
                if(!request.getComputerdomain().isEmpty() && !request.getComputername().isEmpty()) pieces.add(request.getComputerdomain() + "\\" + request.getComputername());
                if(!request.getCustomername().isEmpty()) pieces.add(request.getCustomername());
                if(!request.getCustomeremail().isEmpty()) pieces.add(request.getCustomeremail());
                if(!request.getComputername().isEmpty()) pieces.add(request.getComputername());
                if(!request.getComputerdomain().isEmpty()) pieces.add(request.getComputerdomain());
                if(!request.getCustomernumber().isEmpty()) pieces.add(request.getCustomernumber());

                //The second available field is shown as info
                if(pieces.size()>1) requestViewHolder.customerInfoText.setText(pieces.get(1));
                else requestViewHolder.customerInfoText.setText(console.getString(R.string.unknown));
                String mainName = pieces.size()>0 ? pieces.get(0) : "";
                requestViewHolder.customerNameText.setText(mainName);

                StringBuilder sb = new StringBuilder();
                try
                {//Show the waiting time as minutes:seconds
                    long millis = (System.currentTimeMillis() - request.startTime);
                    // Example: 95000 ms elapsed gives s = 35 and minutes = 1, shown as "1:35";
                    // minutes are neither padded nor wrapped into hours, so 3900000 ms shows as
                    // "65:00".
                    int s = (int) (millis / 1000) % 60;
                    sb.append((int) millis / 1000 / 60 + ":" + String.format(Locale.getDefault(), "%02d", s));
                    requestViewHolder.timerText.setText(sb.toString());
                }
                catch (Exception ex)
                {
                    Logger.i("[RvRequestsAdapter] onBindViewHolder - Time Exception: " + ex.getLocalizedMessage());
                }
            }

            // Listeners are set again on every bind and capture this bind's request, so a recycled
            // holder acts on the row it now shows.
            requestViewHolder.infoButton.setOnClickListener(new View.OnClickListener()
            {
                /** "ibInfo" UI element handler.*/
                @Override
                public void onClick(View v)
                {
                    Logger.i("[RvRequestsAdapter] ibInfoClick - ID: " + request.getId());
                    Intent i = new Intent(console, RequestDetails.class);
                    // The request travels as an intent extra, which needs RequestListItem to be
                    // Serializable or Parcelable.
                    i.putExtra("request", request);
                    // Transitions are set on the window before starting, so the scene transition
                    // bundle below uses them.
                    console.getWindow().setExitTransition(new Slide(Gravity.LEFT));//Animations
                    console.getWindow().setEnterTransition(new Slide(Gravity.RIGHT));
                    ContextCompat.startActivity(console, i, ActivityOptionsCompat.makeSceneTransitionAnimation(console).toBundle());
                }
            });
            requestViewHolder.rejectButton.setOnClickListener(new View.OnClickListener()
            {
                /** "ibReject" UI handler.*/
                @Override
                public void onClick(View v)
                {
                    RequestDetails.cancelRequestById(console, request.getId());
                    // After rejecting, the requests timer is restarted with these arguments; the
                    // approve handler does not restart it.
                    console.restartRequestsTimer(true, 0, 30000);
                }
            });
            requestViewHolder.approveButton.setOnClickListener(new View.OnClickListener()
            {
                /** "ibApprove" UI handler.*/
                @Override
                public void onClick(View v)
                {
                    RequestDetails.acceptRequestStatic(console, request.getId());
                }
            });
            }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return  new RequestViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_requests, parent, false));
    }
}
