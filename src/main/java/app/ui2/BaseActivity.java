package app.ui2;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.telraren.eitvcloudapi.model.GeneralMediaInfo;
import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.eitvcloudapi.model.user.User;
import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.eitvcloudapi.network.utils.CookiesCleanupListener;
import com.telraren.eitvplay.EitvApplication;
import com.telraren.eitvplay.userinterface.activities.MainActivity;
import com.telraren.eitvplay.userinterface.activities.SplashActivity;

import java.util.Locale;

import app.callbacks.MediaInstanceListener;
import cache.ImageCache;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Base of the app's screens: session handling (cookie cleanup, logout), the app language,
 * the notification permission and the way back to the main screen.
 */
public abstract class BaseActivity extends AppCompatActivity implements MediaInstanceListener, CookiesCleanupListener {

    private static final String PREFS_NAME = "netondaplay_shared_prefs";
    private static final String PREF_LANGUAGE = "app_language";

    public BaseActivity() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        HttpRequester.setCookiesCleanupListener(this);
    }

    /** Shows or hides the screen's loading state; screens without one ignore it. */
    public void setLoading(boolean loading) {
    }

    /** Shows the fragment in the screen's fragment area; screens without one ignore it. */
    public void showFragment(Fragment fragment) {
    }

    /** Rebuilds the screen, e.g. after the app language changed. */
    public void restartActivity() {
        recreate();
    }

    //region MediaInstanceListener (screens that load the instance override what they use)
    @Override
    public void onInstanceChanged(Instance instance) {
    }

    @Override
    public void onLoadStart() {
    }

    @Override
    public void onLoadEnd() {
    }

    @Override
    public void onLoadError() {
    }

    @Override
    public void onRetry() {
    }

    @Override
    public void onRefresh() {
    }
    //endregion

    /** Back to the main screen, closing the screens opened above it. Also an OnClickListener method. */
    public void returnToMain(View view) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /** Opens the player on the media, with the extras it reads. */
    public void playMedia(GeneralMediaInfo media, Instance instance, User user) {
        Intent intent = new Intent();
        // the player (com.telraren.eitvplay.player.EitvPlayerActivity) comes into the build with its own issue
        intent.setClassName(this, "com.telraren.eitvplay.player.EitvPlayerActivity");
        intent.putExtra("media_info", media);
        // request 3000: the player answers 3100 (open "url") or 3200 (session expired)
        startActivityForResult(intent, 3000);
    }

    /**
     * Ends the session: tells the server (revoking the login token when asked), then forgets the cookies,
     * the stored session and the current user, and starts the app again from the splash screen.
     *
     * @param user the signed-in user, null when the session is already gone
     * @param url  the action that asked for it ("signout")
     */
    public void logout(User user, boolean revokeToken, String url) {
        // the server clears the cookies in its answer: no more cleanup calls for this session
        HttpRequester.setCookiesCleanupListener(null);
        Callback callback = new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                onLoggedOut();
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                onLoggedOut();
            }
        };
        if (revokeToken) {
            HttpRequester.logoutRevokeToken(callback);
        } else {
            HttpRequester.logout(callback);
        }
    }

    private void onLoggedOut() {
        HttpRequester.cleanCookies();
        ImageCache session = ImageCache.getInstance();
        if (session != null) {
            session.clear();
        }
        EitvApplication application = EitvApplication.getApplicationInstance();
        application.setUser(null);
        application.setProfile(null);

        Intent intent = new Intent(this, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /** The language last applied with {@link #applyLanguage(String)}, or null. */
    public String getSavedLanguage() {
        return getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(PREF_LANGUAGE, null);
    }

    /**
     * Makes the language ("pt", "en-US", ...) the app's language: resources, server requests and the saved choice.
     * Screens already shown keep their texts until they are rebuilt ({@link #restartActivity()}).
     */
    public void applyLanguage(String language) {
        if (language == null || language.isEmpty()) {
            return;
        }
        getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(PREF_LANGUAGE, language).apply();
        HttpRequester.setAppLanguage(language);

        Locale locale = Locale.forLanguageTag(language.replace('_', '-'));
        Locale.setDefault(locale);
        updateLocale(getResources(), locale);
        updateLocale(getApplicationContext().getResources(), locale);
    }

    @SuppressWarnings("deprecation")
    private static void updateLocale(Resources resources, Locale locale) {
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /**
     * Asks for the notification permission when notifications are blocked (Android 13+).
     * A permission the user already declined is asked again only when forced.
     *
     * @return true when the request was launched: the launcher's callback goes on from there
     */
    public boolean requestPermissionIfNeeded(ActivityResultLauncher<String> launcher, boolean force) {
        if (launcher == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return false;
        }
        String permission = Manifest.permission.POST_NOTIFICATIONS;
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED
                || NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            return false;
        }
        if (!force && shouldShowRequestPermissionRationale(permission)) {
            return false;
        }
        launcher.launch(permission);
        return true;
    }

    // region player (E08): the screens the player opens, and its helpers
    /** Opens the quiz screen for the quiz (request 5000); userObj goes back to the caller in the quiz's result. */
    public void openQuiz(Instance instance, User user, String quizId, com.telraren.eitvcloudapi.model.quizzes.QuizMedia quizMedia, java.io.Serializable userObj, boolean closeAfterAnswer) {
        Intent intent = new Intent();
        intent.setClassName(this, "com.telraren.eitvplay.userinterface.activities.QuizActivity");
        intent.putExtra("quiz_id", quizMedia != null ? quizMedia.quiz.id : quizId);
        intent.putExtra("userObj", userObj);
        intent.putExtra("closeAfterAnswer", closeAfterAnswer);
        startActivityForResult(intent, 5000);
    }

    /** Opens the purchase of the media (TVOD, request 2000: 2100 when paid). */
    public void openMediaSubscribe(GeneralMediaInfo media, Instance instance, User user) {
        Intent intent = new Intent();
        intent.setClassName(this, "com.telraren.eitvplay.userinterface.activities.SubscribeActivity");
        intent.putExtra("user", user);
        intent.putExtra("mediaInfo", media);
        startActivityForResult(intent, 2000);
    }

    /** Opens the subscribe page of the web site (request 2000: 6100 when done). */
    public void openSubscribeWebView(String url, Instance instance) {
        Intent intent = new Intent();
        intent.setClassName(this, "com.telraren.eitvplay.userinterface.html.WebViewActivity");
        intent.putExtra("url", url);
        intent.putExtra("isSubscribeWebView", true);
        startActivityForResult(intent, 2000);
    }

    /** Plays a finished download from the device. */
    public void openDownload(com.telraren.eitvcloudapi.model.downloads.DownloadInfo download, Instance instance, User user) {
        Intent intent = new Intent();
        intent.setClassName(this, "com.telraren.eitvplay.player.EitvPlayerActivity");
        intent.putExtra("media_info", download.mediaInfo);
        intent.putExtra("offline", true);
        startActivityForResult(intent, 3000);
    }

    public boolean hasPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Lets go of the drawables and views of a screen that closes. */
    public void unbindDrawables(View view) {
        if (view == null) {
            return;
        }
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof android.view.ViewGroup && !(view instanceof android.widget.AdapterView)) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((android.view.ViewGroup) view).getChildAt(i));
            }
            ((android.view.ViewGroup) view).removeAllViews();
        }
    }
    // endregion
}
