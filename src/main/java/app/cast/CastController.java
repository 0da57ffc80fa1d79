package app.cast;

import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

/**
 * Singleton around the Google Cast session: tells whether media is being played on a Cast receiver.
 */
public class CastController {

    private static CastController instance;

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

    private RemoteMediaClient getRemoteMediaClient() {
        // null until the CastContext was created (e.g. by a screen with a cast button)
        CastContext castContext = CastContext.getSharedInstance();
        if (castContext == null) {
            return null;
        }
        CastSession session = castContext.getSessionManager().getCurrentCastSession();
        return session != null ? session.getRemoteMediaClient() : null;
    }
}
