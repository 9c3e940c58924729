/*
 * Holds an event name with the epoch-millisecond time at which the event was created.
 */
package analytics.pendo;

public class PendoEvent {

    final String eventName;
    final long timestamp;

    public PendoEvent(String eventName) {
        this.eventName = eventName;
        this.timestamp = System.currentTimeMillis();
    }

}
