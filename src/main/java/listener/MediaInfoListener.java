package listener;

/**
 * Told when the info of the media that was asked for is shown.
 */
public interface MediaInfoListener {
    void onMediaInfoCreated();
}
