package app.ui2;

import android.Manifest;
import android.app.DownloadManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.telraren.eitvcloudapi.model.Category;
import com.telraren.eitvcloudapi.model.Channel;
import com.telraren.eitvcloudapi.model.SubChannel;
import com.telraren.eitvcloudapi.model.UserGroupInfo;
import app.callbacks.SliderListener;
import app.category.CategoryBarFragment;
import app.channel.ChannelListener;
import app.dialogs.DialogHelper;
import app.fragment.WebNavigationListener;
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

    //region plans and payment (E12): the screens the plan, channel and checkout pages open, and their helpers
    /** The request the screen is waiting for (cancelled when the screen goes on without it). */
    protected Call pendingCall;
    /** Set while a PDF (certificate, bank slip) is being downloaded. */
    protected boolean downloadInProgress;

    /** Told when a screen's loading state changes; screens that follow it override it. */
    public void onLoadingChanged(boolean isLoading) {
    }

    public void hideKeyboard() {
        View focus = getCurrentFocus();
        if (focus != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public void showErrorDialog(Instance instance, String message) {
        DialogHelper.showErrorDialog(this, instance, message);
    }

    /** Removes every fragment the screen shows, and the back stack with them. */
    public void clearFragments2() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (Fragment fragment : fragmentManager.getFragments()) {
            transaction.remove(fragment);
        }
        transaction.commitNowAllowingStateLoss();
    }

    /** Downloads the PDF at the url (with the session's cookies) to Downloads/&lt;filePrefix&gt;&lt;id&gt;.pdf. */
    public void downloadPdf(String message, String filePrefix, String id, String url) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
                .addRequestHeader("Cookie", HttpRequester.getCookies())
                .setTitle(message)
                .setMimeType("application/pdf")
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filePrefix + id + ".pdf");
        ((DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /** Opens the quiz screen for the quiz (request 5000); userObj goes back to the caller in the quiz's result. */
    public void openQuiz(Instance instance, User user, String quizId, com.telraren.eitvcloudapi.model.quizzes.QuizMedia quizMedia, java.io.Serializable userObj, boolean closeAfterAnswer) {
        Intent intent = new Intent();
        intent.setClassName(this, "com.telraren.eitvplay.userinterface.activities.QuizActivity");
        intent.putExtra("quiz_id", quizMedia != null ? quizMedia.quiz.id : quizId);
        intent.putExtra("userObj", userObj);
        intent.putExtra("closeAfterAnswer", closeAfterAnswer);
        startActivityForResult(intent, 5000);
    }

    /** Opens the web page in the app (WebViewActivity answers 3100 or 6100). */
    public void openWebView(String url, int requestCode) {
        Intent intent = new Intent();
        intent.setClassName(this, "com.telraren.eitvplay.userinterface.html.WebViewActivity");
        intent.putExtra("url", url);
        intent.putExtra("isSubscribeWebView", requestCode == 6000);
        startActivityForResult(intent, requestCode);
    }

    /** Opens the page of the plan (user group): its plans, channels and categories (request 1000: 1100 when it changed). */
    public void openUserGroup(UserGroupInfo userGroupInfo, Instance instance, User user) {
        Intent intent = new Intent();
        intent.setClassName(this, "com.telraren.eitvplay.userinterface.activities.UserGroupActivity");
        intent.putExtra("user", user);
        intent.putExtra("userGroupInfo", userGroupInfo);
        startActivityForResult(intent, 1000);
    }

    /** Opens the checkout of the plan, with the plan item chosen (or null) (request 1000: 1100 when subscribed). */
    public void openPlanSubscription(UserGroupInfo userGroupInfo, UserGroupInfo.PlanItem selectedPlan, Instance instance, User user, boolean isUserConfig) {
        Intent intent = new Intent();
        intent.setClassName(this, "com.telraren.eitvplay.userinterface.activities.SubscribeActivity");
        intent.putExtra("user", user);
        intent.putExtra("userGroupInfo", userGroupInfo);
        intent.putExtra("selectedPlan", selectedPlan);
        intent.putExtra("isUserConfig", Boolean.valueOf(isUserConfig));
        startActivityForResult(intent, 1000);
    }

    /** Opens the player on the media with the given id and collection ("videos", "audios" ...). */
    public void playMediaById(String id, String collection, String type, Instance instance, User user) {
        GeneralMediaInfo media = new GeneralMediaInfo();
        media.id = id;
        media.collection = collection;
        media.type = type;
        playMedia(media, instance, user);
    }

    /** Opens the player on the live channel. */
    public void playChannel(Channel channel, Instance instance, User user) {
        Intent intent = new Intent();
        intent.setClassName(this, "com.telraren.eitvplay.player.EitvPlayerActivity");
        intent.putExtra("channel_info", channel);
        startActivityForResult(intent, 3000);
    }

    /** Opens the sub-channel's player on its media list. */
    public void openSubChannel(SubChannel subChannel, Instance instance, User user, ChannelListener listener) {
        openSubChannelMedia(subChannel, instance, user, null, true);
    }

    /** Opens the sub-channel's player on one of its media. */
    public void openSubChannelMedia(SubChannel subChannel, Instance instance, User user, GeneralMediaInfo media, boolean isSubChannel) {
        Intent intent = new Intent();
        intent.setClassName(this, "com.telraren.eitvplay.player.SubChannelPlayerActivity");
        intent.putExtra("sub_channel", subChannel);
        intent.putExtra("selected_media", media);
        startActivityForResult(intent, 3000);
    }

    /** Asks the user to log in (title, message): OK opens the login screen, Cancel runs onCancel. */
    public void requireLoginThen(Instance instance, String title, String message, Runnable onLogin, Runnable onCancel, Bundle loginExtras) {
        DialogHelper.showOkCancelDialog(this, instance, title, message, () -> {
            if (onLogin != null) {
                onLogin.run();
            }
            Intent intent = new Intent(this, com.telraren.eitvplay.userinterface.activities.LoginActivity.class);
            if (loginExtras != null) {
                intent.putExtras(loginExtras);
            }
            startActivity(intent);
        }, onCancel, true, true);
    }

    /**
     * A channel's page (app.channel.ChannelDetailFragment) and a category's media (app.category.CategoryMediaFragment):
     * those fragments come into the build with the channels issue (E06), which fills these builders in.
     */
    public void showChannelDetail(Channel channel, boolean live, Instance instance, User user, ChannelListener navigator,
                                  SliderListener selectionListener, WebNavigationListener actionHandler, UserGroupInfo userGroup) {
    }

    public void showCategory(Category category, Instance instance, SliderListener listener, CategoryBarFragment categoryBar) {
    }
    //endregion
}
