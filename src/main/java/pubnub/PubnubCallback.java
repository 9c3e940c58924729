package pubnub;

import org.json.JSONArray;

/**
 * Receives what PubnubClient reads from its channel, on the main thread.
 */
public interface PubnubCallback {
    /**
     * One message in the reply's shape: element 0 is an array holding the message, element 1 the
     * time token. Returning false ends the subscription.
     */
    boolean onSuccess(JSONArray message);

    /** A poll failed; the client has stopped and the caller decides whether to start a new one. */
    void onFailure();
}
