package player;

/**
 * What the playback statistics ask of the player that plays the media (the player screens implement it).
 */
public interface PlayerCallbacks {

    long getCurrentTime();

    long getDuration();

    boolean isLiveStream();

    void handleTooManyRequests();
}
