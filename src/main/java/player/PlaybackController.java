/*
 * Callbacks a player fragment makes to its screen about progress, readiness, errors, controls and
 * casting. The defaults let a screen ignore closing, casting and title changes.
 */
package player;

/**
 * The player screen, as its player fragment reports to it.
 */
public interface PlaybackController {
    void onPlaybackProgress(long position, int percent);

    void onPlaybackReady();

    void onPlaybackRestarted();

    void onPlaybackStarted();

    void onPlaybackFinished();

    void onPlaybackError(String msg);

    void onUrlRequested(String url);

    void onBackRequested();

    default void onPlayerClosed() {
    }

    void onControlsVisibilityChanged(boolean visible);

    default void onCastingChanged(boolean casting) {
    }

    default void onTitleChanged(String title) {
    }

    void onCastConnected();

    boolean shouldBlockNextMedia();

    void startLifecycleService();

    /**
     * By default, release only reports the player as closed.
     */
    default void release() {
        onPlayerClosed();
    }
}
