/*
 * Queues named analytics events in memory and posts each one as its own JSON request to a fixed
 * tracking address. Callers add events through track, trackEvent or enqueue. On a thread, run
 * calls flush straight away and then every 30 seconds, and flush can also be called directly.
 * Flush hands a snapshot of the queue to sendBatch, which starts a new thread that posts the
 * events in order. The integration key, visitor, account and IP given to the constructor are sent
 * with every request, and results are only logged.
 */
package analytics.pendo;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.SyncHttpClient;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import config.ServerConfig;
import logging.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PendoEventDispatcher implements Runnable {

    private final Context context;
    private final String integrationKey;
    private final String visitorId;
    private final String accountId;
    private final String ipAddress;
    /**
     * Events waiting for the next flush; after construction it is read and changed only inside the
     * synchronized enqueue and flush, so this object's lock guards it.
     */
    private final List<PendoEvent> pendingEvents;

    /**
     * Volatile so that a write from another thread is seen by the run loop; the loop checks it
     * only between sleeps, so stopping can take up to 30 seconds.
     */
    public volatile boolean stopRequested;

    // Constructor
    public PendoEventDispatcher(Context context, String integrationKey, String visitorId, String accountId, String ipAddress) {
        this.context = context;
        this.integrationKey = integrationKey;
        this.visitorId = visitorId;
        this.accountId = accountId;
        this.ipAddress = ipAddress;
        pendingEvents = new ArrayList<>();
    }

    // Send a batch of events
    private void sendBatch(final List<PendoEvent> events) {
        Logger.i("[PendoEventsThread] dispatchEvents - Send");

        // A new thread per batch lets flush release its lock without waiting on the network;
        // within one batch, events go out one after another because sendEvent blocks.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                for (PendoEvent event: events) {
                    sendEvent(event);
                }

            }
        });
        thread.start();

    }

    // Build the JSON for the event payload
    private String buildEventJson(PendoEvent event) {
        Logger.i("[PendoEventsThread] getJSONEventData");

        JSONObject newJson;
        JSONObject contextJson;
        try {

            // Initialize the main json payload
            newJson = new JSONObject();

            // Add event
            newJson.put("type", "track");
            newJson.put("event", event.eventName);
            // Creation time rather than send time, so an event can be stamped up to 30 seconds
            // before it is posted.
            newJson.put("timestamp", event.timestamp);
            newJson.put("visitorId", visitorId);
            newJson.put("accountId", accountId);

            // Add context
            contextJson = new JSONObject();
            // Only the IP varies; the other context values are the same for every event.
            contextJson.put("ip", ipAddress);
            contextJson.put("userAgent", "Mozilla/5.0");
            contextJson.put("url", "");
            contextJson.put("title", "Remote Support Panel");
            newJson.put("context", contextJson);

            // Add properties
            JSONObject propertiesJson = new JSONObject();
            newJson.put("properties", propertiesJson);

            // Return the complete JSON string
            return newJson.toString();

        } catch (JSONException exception) {
            Logger.i("[PendoEventsThread] - getJSONEventData - General Exception While: " + exception.getLocalizedMessage());
            // On a JSONException the body is an empty string, and sendEvent still posts it.
            return "";
        }
    }

    // Send single event to Pendo
    private void sendEvent( PendoEvent event ) {
        Logger.i("[PendoEventsThread] sendEvent");

        try {

            // The synchronous client makes post block this batch thread until a handler callback
            // has run, so each event finishes before the next one starts.
            AsyncHttpClient httpClient = new SyncHttpClient();
            // Every request carries the integration key given to the constructor.
            httpClient.addHeader("x-pendo-integration-key", this.integrationKey);

            StringEntity jsonBodyEntity = new StringEntity( buildEventJson( event ) );

            httpClient.post(this.context, ServerConfig.route("https://app.pendo.io/data/track"), jsonBodyEntity, "application/json", new JsonHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, JSONObject response) {
                    Logger.i("[PendoEventsThread] sendEvent - onSuccess");
                }

                @Override
                public void setCharset(final String charset) {
                    // Any charset passed in is replaced with UTF-8 before it is stored.
                    super.setCharset("utf-8");
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    // Failed events are only logged and are not queued again.
                    Logger.i("[PendoEventsThread] sendEvent - onFailure - " + throwable.getLocalizedMessage());
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String response, Throwable e) {
                    Logger.i("[PendoEventsThread] sendEvent - onFailure - " + e.getLocalizedMessage());
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    Logger.i("[PendoEventsThread] sendEvent - onSuccess");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String response) {
                    Logger.i("[PendoEventsThread] sendEvent - onSuccess");
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    Logger.i("[PendoEventsThread] sendEvent - onFailure - " + throwable.getLocalizedMessage());
                }

            });

        } catch (Exception exception) {
            // A failure while building or posting one event is logged, and the batch loop moves on
            // to the next event.
            Logger.i( "[PendoEventsThread] - sendEvent - Exception: " + exception.getLocalizedMessage() );
        }

    }

    // --- Public methods --------------------------------------------------------------------------------------------

    public void track(String eventName) {
        // The timestamp is taken here, when the event is queued.
        enqueue(new PendoEvent(eventName));
    }

    /** The name the console screens track their events by; the same as track. */
    public void trackEvent(String eventName) {
        // Behaves the same as track and exists under the name the console screens use.
        track(eventName);
    }

    public synchronized void enqueue(PendoEvent event) {
        // Caps the queue at 50. When 50 events are already waiting, any further event is dropped
        // until a flush empties the queue.
        if(pendingEvents.size() < 50) {
            pendingEvents.add(event);
        }
    }

    /**
     * Takes a copy of the queue and clears it under the lock, so events enqueued while a batch is
     * sending go into the now-empty list. For example, 3 waiting events become one copied list of
     * 3 and an empty queue, and one new thread posts the 3 in order.
     */
    public synchronized void flush() {
        Logger.i("[PendoEventsThread] dispatchEvents");

        if (pendingEvents.size() > 0) {

            // Copy the list so we don't mess it up in the meantime
            List<PendoEvent> sendingEvents = new ArrayList<>(pendingEvents);

            // Reset the list
            pendingEvents.clear();

            // Send the events!
            sendBatch(sendingEvents);

        }
    }

    @Override
    public void run() {
        // Flush runs before the first sleep, so events already queued go out as soon as the thread
        // starts.
        while(!stopRequested) {
            flush();
            try {
                // 30 * 1000 = 30,000 ms between flushes.
                Thread.sleep(30 * 1000);
            } catch (Exception exception) {
                // An interrupt or other exception is logged and the loop carries on; only
                // stopRequested ends it.
                Logger.i( "[PendoEventsThread] - run - Exception: " + exception.getLocalizedMessage() );
            }
        }
    }

}
