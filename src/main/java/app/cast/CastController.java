package app.cast;

import android.net.Uri;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.common.images.WebImage;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.gson.Gson;
import com.telraren.eitvcloudapi.model.ChannelInfo;
import com.telraren.eitvcloudapi.model.GeneralMediaInfo;
import com.telraren.eitvcloudapi.model.ProgramInfo;
import com.telraren.eitvcloudapi.model.SignedLink;
import com.telraren.eitvcloudapi.network.HttpRequester;

import androidx.fragment.app.Fragment;

import player.PlaybackController;
import player.PlayerCallbacks;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Singleton around the Google Cast session: what the player plays (a media, or a channel and its programme) is sent to
 * the Cast receiver when a session runs, from the position the local player reached. As the framework's session
 * listener (the players register it), it hands playback to the receiver when a session starts, and back to the player's
 * screen when it ends.
 */
public class CastController implements Callback, SessionManagerListener<CastSession> {

    private static CastController instance;

    private GeneralMediaInfo media;
    private ChannelInfo channel;
    private ProgramInfo program;
    private PlayerCallbacks player;
    private boolean liveStream;
    private boolean eventStreamEnabled;
    /** The session the framework reported, and the screen that handed its playback over to it. */
    private CastSession session;
    private PlaybackController screen;
    private long position;

    public static synchronized CastController getInstance() {
        if (instance == null) {
            instance = new CastController();
        }
        return instance;
    }

    /**
     * @return true when a Cast session is running and its receiver is playing media
     */
    public boolean isPlaying() {
        RemoteMediaClient client = getRemoteMediaClient();
        return client != null && client.isPlaying();
    }

    public boolean isSessionStarted() {
        CastSession session = getSession();
        return session != null && session.isConnected();
    }

    public void setMedia(GeneralMediaInfo media) {
        this.media = media;
        this.channel = null;
    }

    public void setChannel(ChannelInfo channel) {
        this.channel = channel;
        this.media = null;
    }

    public void setProgram(ProgramInfo program) {
        this.program = program;
    }

    public void setPlayer(PlayerCallbacks player) {
        this.player = player;
        if (player == null) {
            screen = null; // the screen closed
        }
    }

    public void setLiveStream(boolean liveStream) {
        this.liveStream = liveStream;
    }

    public void setEventStreamEnabled(boolean eventStreamEnabled) {
        this.eventStreamEnabled = eventStreamEnabled;
    }

    /** Asks for the signed link of what the player plays, then loads it on the receiver. */
    public void requestLink() {
        position = player != null ? player.getCurrentTime() : 0;
        if (media != null) {
            HttpRequester.requestSignedLink(this, media.collection, media.id);
        } else if (channel != null) {
            HttpRequester.requestSignedLink(this, channel.collection, channel.id);
        }
    }

    public void stop() {
        RemoteMediaClient client = getRemoteMediaClient();
        if (client != null) {
            client.stop();
        }
    }

    /** What plays on the receiver, as JSON (null when nothing does). */
    public String toJson() {
        RemoteMediaClient client = getRemoteMediaClient();
        return client != null && client.getMediaInfo() != null ? new Gson().toJson(client.getMediaInfo().getContentId()) : null;
    }

    public void endSession() {
        CastContext castContext = CastContext.getSharedInstance();
        if (castContext != null) {
            castContext.getSessionManager().endCurrentSession(true);
        }
    }

    @Override
    public void onResponse(Call call, Response response) {
        RemoteMediaClient client = getRemoteMediaClient();
        if (client == null || !response.isSuccessful() || !(response.body() instanceof SignedLink)) {
            return;
        }
        String title = media != null ? media.name : channel != null ? (program != null ? program.name : channel.name) : "";
        String thumb = media != null ? media.thumb_url : channel != null ? channel.thumb_url : null;
        MediaMetadata metadata = new MediaMetadata(media != null && "audio".equals(media.type) ? MediaMetadata.MEDIA_TYPE_MUSIC_TRACK : MediaMetadata.MEDIA_TYPE_MOVIE);
        metadata.putString(MediaMetadata.KEY_TITLE, title);
        if (thumb != null) {
            metadata.addImage(new WebImage(Uri.parse(thumb)));
        }
        boolean live = liveStream || (channel != null && eventStreamEnabled);
        MediaInfo info = new MediaInfo.Builder(((SignedLink) response.body()).url)
                .setStreamType(live ? MediaInfo.STREAM_TYPE_LIVE : MediaInfo.STREAM_TYPE_BUFFERED)
                .setContentType("application/x-mpegURL")
                .setMetadata(metadata)
                .build();
        client.load(new MediaLoadRequestData.Builder().setMediaInfo(info).setCurrentTime(live ? 0 : position).build());
        if (player != null) {
            player.pause();
        }
    }

    @Override
    public void onFailure(Call call, Throwable t) {
    }

    @Override
    public void onSessionStarted(CastSession session, String sessionId) {
        handOver(session);
    }

    @Override
    public void onSessionResumed(CastSession session, boolean wasSuspended) {
        handOver(session);
    }

    /** What the player plays goes to the receiver, and its screen shows the cast in the player's place. */
    private void handOver(CastSession session) {
        this.session = session;
        screen = player instanceof Fragment && ((Fragment) player).getActivity() instanceof PlaybackController
                ? (PlaybackController) ((Fragment) player).getActivity() : null;
        requestLink();
        if (screen != null) {
            screen.onCastConnected();
        }
    }

    /** The screen that cast plays again on the device. */
    @Override
    public void onSessionEnded(CastSession session, int error) {
        this.session = null;
        if (screen != null) {
            screen.onCastingChanged(false);
            screen = null;
        }
    }

    @Override
    public void onSessionStarting(CastSession session) {
    }

    @Override
    public void onSessionStartFailed(CastSession session, int error) {
    }

    @Override
    public void onSessionEnding(CastSession session) {
    }

    @Override
    public void onSessionResuming(CastSession session, String sessionId) {
    }

    @Override
    public void onSessionResumeFailed(CastSession session, int error) {
    }

    @Override
    public void onSessionSuspended(CastSession session, int reason) {
    }

    private CastSession getSession() {
        if (session != null) {
            return session;
        }
        // null until the CastContext was created (e.g. by a screen with a cast button)
        CastContext castContext = CastContext.getSharedInstance();
        return castContext != null ? castContext.getSessionManager().getCurrentCastSession() : null;
    }

    private RemoteMediaClient getRemoteMediaClient() {
        CastSession session = getSession();
        return session != null ? session.getRemoteMediaClient() : null;
    }
}
