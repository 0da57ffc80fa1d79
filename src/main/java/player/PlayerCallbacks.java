package player;

/**
 * A player fragment, as its screen, the playback statistics and the cast controller drive it (the ExoPlayer
 * StreamingFragment, the WebPlayerFragment). What one kind of player has no use for does nothing by default.
 */
public interface PlayerCallbacks {

    long getCurrentTime();

    long getDuration();

    default boolean isLiveStream() {
        return false;
    }

    default void handleTooManyRequests() {
    }

    default void applyOrientation(int orientation, int uiFlags) {
    }

    default void setFullscreen(boolean fullscreen) {
    }

    default void setDownloadStarted(boolean started) {
    }

    default void resetPlaybackState() {
    }

    default boolean isAdPlaying() {
        return false;
    }

    void stop();

    void pause();

    boolean isPaused();

    void seek(long targetMillis);

    boolean isSeekable();

    default void setLoadingVisible(boolean isVisible) {
    }

    default void onPrepared() {
    }

    default void onPlayingChanged(boolean isPlaying) {
    }

    default void onBufferingChanged(boolean isBuffering) {
    }

    default void onResumed() {
    }

    default void onPlaybackFinished() {
    }

    default void onEpgModeChanged(int newState, int playingProgramIndex) {
    }

    default void onCastingStateChanged(boolean isCasting, String deviceName) {
    }
}
