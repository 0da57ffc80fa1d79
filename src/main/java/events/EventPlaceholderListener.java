package events;

/**
 * Asked by the event placeholder to load the event again (retry) or to restart it once it began.
 */
public interface EventPlaceholderListener {
    void refreshMedia();

    void restartMedia();
}
