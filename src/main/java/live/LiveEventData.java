package live;

/**
 * One update of a live event, as its live-event channel sends it.
 */
public class LiveEventData {
    public String eventId;
    public String status;
    public int viewers;
}
