/*
 * Plays one stream in an ExoPlayer set inside a full-size frame built in code, and turns the
 * player's events into calls on a PlaybackController. The owning screen calls the setters first,
 * and then the view is created. A DRM stream waits on a background thread for a streaming licence
 * before startPlayback runs; any other stream starts at once. While it plays, a main-thread
 * runnable reports position and percentage every second, and a media notification is handed to the
 * application object. onDestroyView stops the ticker, detaches the notification and releases the
 * player, so the player-backed methods fall back to defaults when it is null.
 */
package streaming;

import android.app.Activity;
import android.app.Notification;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.DefaultMediaDescriptionAdapter;
import com.google.android.exoplayer2.ui.PlayerNotificationManager;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.panaccess.android.drm.CasFunctionCallback;
import com.panaccess.android.drm.PanaccessDrm;
import com.telraren.eitvcloudapi.model.Advertisement;
import com.telraren.eitvcloudapi.model.Guide;
import com.telraren.eitvcloudapi.model.PlayerNotificationData;
import com.telraren.eitvcloudapi.model.user.User;
import com.telraren.eitvplay.EitvApplication;
import com.telraren.netondaplay.R;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import app.base.BaseFragment;
import events.EventPlaceholderListener;
import live.LiveEventManager;
import player.PlaybackController;
import player.PlayerCallbacks;
import player.PlayerStateListener;

/**
 * The player of the player screens: plays the stream (HLS, or a downloaded playlist on the device) with ExoPlayer and
 * reports playback to its screen (PlaybackController), which sends the statistics.
 */
public class StreamingFragment extends BaseFragment implements PlayerCallbacks, Player.Listener {

    /**
     * A network URL, or a local file path when offline is set; startPlayback does nothing while it
     * is null.
     */
    private String streamUrl;
    private String artworkPath;
    private String mediaId;
    private String collection;
    private String channelId;
    private String eventId;
    private boolean live;
    private boolean useRawUrl;
    private boolean offline;
    private boolean audioOnly;
    private boolean resumeOnStart;
    private boolean sphericalVideo;
    private boolean useDrm;
    private boolean showTimeBar = true;
    private boolean fullscreen;
    private boolean downloadStarted;
    /**
     * The DRM service id sent with the licence request.
     */
    private int streamId;
    /**
     * In seconds: startPlayback multiplies it by 1000 before seeking.
     */
    private int startPosition;
    private int mediaCount;
    private int epgIndex;
    private List<String> audioTracks;
    private Advertisement advertisement;
    private Guide guide;
    private PlayerStateListener mediaListener;
    private PlaybackController playbackListener;

    /**
     * The notification id and channel used to build the player notification.
     */
    private static final int NOTIFICATION_ID = 3000;
    private static final String NOTIFICATION_CHANNEL = "eitv_player";

    private ExoPlayer player;
    private PlayerNotificationManager notificationManager;
    private StyledPlayerView playerView;
    /**
     * Flags for onIsPlayingChanged. started stays set for the life of the fragment instance, so
     * onPlaybackStarted fires only once per instance.
     */
    private boolean started;
    private boolean paused;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            if (player != null && playbackListener != null) {
                long duration = player.getDuration();
                // For position 30000 ms and duration 120000 ms this gives 25; a live or unprepared
                // stream, with an unset or non-positive duration, reports 0 and avoids dividing by
                // zero.
                int percent = duration > 0 && duration != C.TIME_UNSET ? (int) (player.getCurrentPosition() * 100 / duration) : 0;
                playbackListener.onPlaybackProgress(player.getCurrentPosition(), percent);
            }
            // The runnable posts itself again even when there is no player, so only
            // removeCallbacks in onDestroyView ends the loop.
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        playerView = new StyledPlayerView(inflater.getContext());
        root.addView(playerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Applies a value set before the view existed, when playerView was still null.
        setShowTimeBar(showTimeBar);
        rootView = root;
        // useDrm and streamId have to be set before the view is created, because they are read
        // only here.
        if (useDrm) {
            checkStreamingLicense();
        } else {
            startPlayback();
        }
        return root;
    }

    // a DRM channel plays once the Panaccess DRM holds a streaming licence for its service
    private void checkStreamingLicense() {
        // The licence call blocks in waitForCallback for up to 10 * 1000 ms, so it runs off the
        // main thread.
        new Thread(() -> {
            CasFunctionCallback callback = new CasFunctionCallback();
            HashMap<String, String> parameters = new HashMap<>();
            parameters.put("serviceId", String.valueOf(streamId));
            PanaccessDrm.getInst().callCasFunction(callback, "getStreamingLicense", parameters, null, 0, 10 * 1000);
            callback.waitForCallback();
            // A timeout takes priority over a CAS error; a null error means the licence was
            // granted.
            final String error = callback.hasTimedOut() ? "DRM: no answer for the streaming licence"
                    : callback.getCasError() != null ? "DRM: " + callback.getCasError().message : null;
            // Goes back to the main thread because startPlayback touches views. If the fragment
            // was detached in the meantime, startPlayback sees a null context and returns.
            handler.post(() -> {
                if (error == null) {
                    startPlayback();
                } else if (playbackListener != null) {
                    playbackListener.onPlaybackError(error);
                }
            });
        }).start();
    }

    private void startPlayback() {
        if (getContext() == null || streamUrl == null) {
            return;
        }
        player = new ExoPlayer.Builder(getContext()).build();
        playerView.setPlayer(player);
        // Artwork, from the metadata's artwork URI, is shown only for audio-only media.
        playerView.setUseArtwork(audioOnly);
        playerView.setShowNextButton(false);
        playerView.setShowPreviousButton(false);
        // An offline stream path is wrapped as a file Uri; any other is parsed as a URL.
        Uri uri = offline ? Uri.fromFile(new File(streamUrl)) : Uri.parse(streamUrl);
        MediaMetadata.Builder metadata = new MediaMetadata.Builder().setTitle(getTitle());
        if (artworkPath != null && !artworkPath.isEmpty()) {
            metadata.setArtworkUri(Uri.parse(artworkPath));
        }
        // The media id wins; a channel stream without one uses channelId.
        player.setMediaItem(new MediaItem.Builder().setUri(uri).setMediaId(mediaId != null ? mediaId : String.valueOf(channelId))
                .setMediaMetadata(metadata.build()).build());
        // The listener is added before prepare so the first state changes reach
        // onIsPlayingChanged.
        player.addListener(this);
        // Resumes at startPosition seconds, for example 90 becomes 90000 ms, but only when
        // resumeOnStart is set, the value is positive and the stream is not live. Seeking before
        // prepare sets the initial position.
        if (resumeOnStart && startPosition > 0 && !live) {
            player.seekTo(startPosition * 1000L);
        }
        player.setPlayWhenReady(true);
        player.prepare();
        showNotification();
        handler.post(progress);
    }

    // the media notification, which the background playback service shows while it keeps the app playing
    private void showNotification() {
        // requireContext cannot throw here, because startPlayback has already checked getContext.
        notificationManager = new PlayerNotificationManager.Builder(requireContext(), NOTIFICATION_ID, NOTIFICATION_CHANNEL)
                .setChannelNameResourceId(R.string.app_name)
                .setMediaDescriptionAdapter(new DefaultMediaDescriptionAdapter(null))
                .setNotificationListener(new PlayerNotificationManager.NotificationListener() {
                    @Override
                    public void onNotificationPosted(int notificationId, Notification notification, boolean ongoing) {
                        // The posted notification is stored in the application object and cleared
                        // on cancel.
                        PlayerNotificationData data = new PlayerNotificationData();
                        data.notificationId = notificationId;
                        data.notification = notification;
                        EitvApplication.getApplicationInstance().setPlayerNotificationData(data);
                    }

                    @Override
                    public void onNotificationCancelled(int notificationId, boolean dismissedByUser) {
                        EitvApplication.getApplicationInstance().setPlayerNotificationData(null);
                    }
                })
                .build();
        notificationManager.setPlayer(player);
        // Hands the notification manager to the application object.
        EitvApplication.getApplicationInstance().setPlayerConfig(notificationManager);
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        if (playbackListener == null) {
            return;
        }
        // First start: the lifecycle service is started before onPlaybackStarted is reported.
        if (isPlaying && !started) {
            started = true;
            paused = false;
            playbackListener.startLifecycleService();
            playbackListener.onPlaybackStarted();
        } else if (isPlaying && paused) {
            paused = false;
            playbackListener.onPlaybackRestarted();
        } else if (!isPlaying && started && player.getPlaybackState() == Player.STATE_READY && !player.getPlayWhenReady()) {
            paused = true;
            playbackListener.onPlaybackReady();
        }
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        if (state == Player.STATE_ENDED && playbackListener != null) {
            playbackListener.onPlaybackFinished();
        }
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        if (playbackListener != null) {
            playbackListener.onPlaybackError(error.getErrorCodeName() + ": " + error.getMessage());
        }
    }

    @Override
    public void onDestroyView() {
        // Removing the ticker first stops its endless reposting. The notification is detached
        // before release so it no longer drives a released player.
        handler.removeCallbacks(progress);
        if (notificationManager != null) {
            notificationManager.setPlayer(null);
            notificationManager = null;
        }
        if (player != null) {
            // The listener is removed before release so that no callbacks arrive during teardown.
            player.removeListener(this);
            player.release();
            player = null;
        }
        if (playbackListener != null) {
            playbackListener.onPlayerClosed();
        }
        super.onDestroyView();
    }

    /** The address ExoPlayer was given (the stream URL, or the downloaded playlist's file). */
    public String getStreamUrl() {
        return streamUrl;
    }

    public ExoPlayer getPlayer() {
        return player;
    }

    // PlayerCallbacks

    @Override
    public long getCurrentTime() {
        return player != null ? player.getCurrentPosition() : 0;
    }

    @Override
    public long getDuration() {
        // Returns 0 instead of the negative TIME_UNSET for live or unprepared streams.
        return player != null && player.getDuration() != C.TIME_UNSET ? player.getDuration() : 0;
    }

    @Override
    public boolean isLiveStream() {
        return live;
    }

    @Override
    public void handleTooManyRequests() {
        // Stops the player and reports a fixed error text to the controller.
        stop();
        if (playbackListener != null) {
            playbackListener.onPlaybackError("Too many requests");
        }
    }

    @Override
    public void applyOrientation(int orientation, int uiFlags) {
        // Only the system UI flags are applied, to the root frame, which is null before
        // onCreateView.
        if (rootView != null) {
            rootView.setSystemUiVisibility(uiFlags);
        }
    }

    @Override
    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
    }

    @Override
    public void setDownloadStarted(boolean started) {
        this.downloadStarted = started;
        // A starting download pauses playback; false only records the state.
        if (started) {
            pause();
        }
    }

    @Override
    public void resetPlaybackState() {
        setShowTimeBar(true);
    }

    @Override
    public void stop() {
        if (player != null) {
            player.stop();
        }
    }

    @Override
    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    @Override
    public boolean isPaused() {
        // True with no player. Buffering with playWhenReady on counts as not paused.
        return player == null || !player.getPlayWhenReady();
    }

    @Override
    public void seek(long targetMillis) {
        // A seek on a stream that is not seekable is dropped silently.
        if (player != null && isSeekable()) {
            player.seekTo(targetMillis);
        }
    }

    @Override
    public boolean isSeekable() {
        // Hiding the time bar also turns seeking off, as do live streams.
        return !live && showTimeBar && player != null && player.isCurrentMediaItemSeekable();
    }

    // settings given by the player screen

    public void setStreamUrl(String streamUrl) {
        this.streamUrl = streamUrl;
    }

    public void setArtworkPath(String artworkPath) {
        this.artworkPath = artworkPath;
    }

    public void setLive(boolean live) {
        this.live = live;
    }

    public void setUseRawUrl(boolean useRawUrl) {
        this.useRawUrl = useRawUrl;
    }

    public void setAudioTracks(List<String> audioTracks) {
        this.audioTracks = audioTracks;
    }

    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    public void setMediaCount(int mediaCount) {
        this.mediaCount = mediaCount;
    }

    public void setAdvertisement(Advertisement advertisement) {
        this.advertisement = advertisement;
    }

    public void setMediaListener(PlayerStateListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public void setGuide(Guide guide) {
        this.guide = guide;
    }

    public void setEpgIndex(int epgIndex) {
        this.epgIndex = epgIndex;
    }

    public void setResumeOnStart(boolean resumeOnStart) {
        this.resumeOnStart = resumeOnStart;
    }

    public void setSphericalVideo(boolean sphericalVideo) {
        this.sphericalVideo = sphericalVideo;
    }

    public void setUseDrm(boolean useDrm) {
        this.useDrm = useDrm;
    }

    public void setStreamId(int streamId) {
        this.streamId = streamId;
    }

    public void setShowTimeBar(boolean showTimeBar) {
        this.showTimeBar = showTimeBar;
        if (playerView != null) {
            // Fast-forward and rewind follow the same flag, and isSeekable reads it too.
            playerView.setShowFastForwardButton(showTimeBar);
            playerView.setShowRewindButton(showTimeBar);
        }
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public void setCollection(String collection) {
        this.collection = collection;
    }

    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
    }

    public void setAudioOnly(boolean audioOnly) {
        this.audioOnly = audioOnly;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setEventData(final Activity activity, String eventId, User user) {
        this.eventId = eventId;
        setUser(user);
        // The listener is registered only for a non-empty event id and an activity that implements
        // EventPlaceholderListener.
        if (eventId != null && !eventId.isEmpty() && activity instanceof EventPlaceholderListener) {
            // the event ends while it streams: the player loads it again (and shows it has ended)
            LiveEventManager.getInstance().join(eventId, new LiveEventManager.Listener() {
                @Override
                public void onEventFinished() {
                    // isAdded keeps a late live-event update from reaching the activity once this
                    // fragment has been removed.
                    if (isAdded()) {
                        ((EventPlaceholderListener) activity).refreshMedia();
                    }
                }
            }, user);
        }
    }

    public void setPlaybackListener(PlaybackController playbackListener) {
        // Every callback in this class checks this for null, so playback works without a
        // controller but reports nothing.
        this.playbackListener = playbackListener;
    }
}
