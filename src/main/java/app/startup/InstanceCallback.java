package app.startup;

import android.util.Log;

import com.telraren.eitvcloudapi.model.Home;
import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.eitvcloudapi.model.instance.InstanceInfo;
import com.telraren.eitvcloudapi.model.user.User;
import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.eitvcloudapi.network.exceptions.NoConnectivityException;
import com.telraren.eitvplay.EitvApplication;

import app.callbacks.MediaInstanceListener;
import cache.ImageCache;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Loads the instance and, when there is a session, its user, and makes them the app's current ones.
 * <p>
 * Tells the listener: {@code onInstanceChanged} once the instance is there; then, on a start-up load,
 * {@code onLoadEnd} when the main screen can be shown or {@code onLoadError} when the login screen must be
 * (the same rules as the splash screen's); on any other load {@code onRefresh} when done.
 * {@code onLoadStart} means the instance could not be loaded (network failure); offline, a start-up load
 * goes on with the session stored by the last run instead, when there is one.
 */
public class InstanceCallback implements Callback {

    private static final String TAG = "InstanceCallback";

    private final MediaInstanceListener listener;
    private boolean startup;
    private Instance instance;

    public InstanceCallback(MediaInstanceListener listener) {
        this.listener = listener;
    }

    /** @param startup true for the app's start (splash), false to reload the session (e.g. after a web login) */
    public void load(boolean startup) {
        this.startup = startup;
        HttpRequester.requestInstanceInfo(this);
    }

    private void onInstanceLoaded(Instance loaded) {
        instance = loaded;
        EitvApplication.getApplicationInstance().setCurrentInstance(instance);
        listener.onInstanceChanged(instance);

        if (HttpRequester.haveCookies()) {
            HttpRequester.requestUser(this);
        } else if (!startup) {
            listener.onRefresh();
        } else {
            InstanceInfo info = instance.instanceInfo;
            if (info.app_login_screen) {
                listener.onLoadError();
            } else if (info.menu_customization) {
                if (info.haveAvailableMenuItems()) {
                    listener.onLoadEnd();
                } else {
                    listener.onLoadError();
                }
            } else {
                HttpRequester.requestHome(this, 1);
            }
        }
    }

    private void onUserLoaded(User user) {
        EitvApplication.getApplicationInstance().setUser(user);
        ImageCache.save(instance, user);
        if (startup) {
            listener.onLoadEnd();
        } else {
            listener.onRefresh();
        }
    }

    @Override
    public void onResponse(Call call, Response response) {
        Object body = response.body();
        if (!response.isSuccessful() || body == null) {
            Log.w(TAG, "request failed: " + response.code());
            if (instance == null) {
                listener.onLoadStart();
            } else {
                // the session could not be restored
                listener.onLoadError();
            }
            return;
        }

        if (body instanceof Instance) {
            onInstanceLoaded((Instance) body);
        } else if (body instanceof User) {
            onUserLoaded((User) body);
        } else if (body instanceof Home) {
            Home home = (Home) body;
            if (home.medias != null && home.medias.size() > 0) {
                listener.onLoadEnd();
            } else {
                listener.onLoadError();
            }
        }
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        Log.w(TAG, "request failed", t);

        if (startup && (t instanceof NoConnectivityException || !HttpRequester.isOnline())) {
            ImageCache session = ImageCache.load();
            if (session != null && session.instance != null) {
                instance = session.instance;
                EitvApplication.getApplicationInstance().setCurrentInstance(instance);
                EitvApplication.getApplicationInstance().setUser(session.user);
                listener.onInstanceChanged(instance);
                listener.onLoadEnd();
                return;
            }
        }
        listener.onLoadStart();
    }
}
