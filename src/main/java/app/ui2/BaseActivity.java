package app.ui2;

import com.telraren.eitvcloudapi.model.SubChannel;
import android.view.inputmethod.InputMethodManager;
import android.os.Bundle;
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
import androidx.fragment.app.FragmentTransaction;

import com.telraren.eitvcloudapi.model.Category;
import com.telraren.eitvcloudapi.model.Channel;
import com.telraren.eitvcloudapi.model.GeneralMediaInfo;
import com.telraren.eitvcloudapi.model.UserGroupInfo;
import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.eitvcloudapi.model.user.User;
import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.eitvcloudapi.network.utils.CookiesCleanupListener;
import com.telraren.eitvplay.EitvApplication;
import com.telraren.eitvplay.userinterface.activities.MainActivity;
import com.telraren.eitvplay.userinterface.activities.SplashActivity;

import java.util.List;
import java.util.Locale;

import android.app.DownloadManager;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.telraren.eitvcloudapi.model.Achievement;
import com.telraren.eitvcloudapi.model.DonationsList;
import com.telraren.eitvcloudapi.model.Leaderboards;
import com.telraren.eitvcloudapi.model.Subscriptions;
import com.telraren.eitvcloudapi.model.TvOdInfoList;
import com.telraren.eitvcloudapi.network.requests.posts.login.SocialUserData;
import java.util.LinkedList;
import java.util.List;
import app.achievement.AccountDeleteListener;
import app.achievement.AchievementClickListener;
import app.achievement.AchievementDetailFragment;
import app.achievement.AchievementListFragment;
import app.achievement.DeleteAccountFragment;
import app.achievement.DonationsFragment;
import app.achievement.DownloadListener;
import app.achievement.EditUserFragment;
import app.achievement.LeaderboardsFragment;
import app.achievement.LoginCallback;
import app.achievement.SubscriptionListener;
import app.achievement.SubscriptionsFragment;
import app.achievement.TvodListener;
import app.achievement.TvodsFragment;
import app.channel.ChannelListener;
import app.fragment.WebNavigationListener;
import app.callbacks.MediaInstanceListener;
import app.dialogs.DialogHelper;
import app.callbacks.SliderListener;
import app.category.CategoryBarFragment;
import app.category.CategoryMediaFragment;
import app.channel.ChannelDetailFragment;
import app.channel.ChannelListFragment;
import app.channel.ChannelListener;
import app.fragment.WebNavigationListener;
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

    /** The screen's request in flight, for the screen to cancel. */
    protected Call pendingCall;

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

    /** A message with its title (none when null) and OK. */
    public void showAlertDialog(String title, String message) {
        DialogHelper.showInfoDialog(this, EitvApplication.getApplicationInstance().getCurrentInstance(), title, message);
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

    /** Shows the channels of the ids (the user's channels), each requested on its own; showSubscribe hides the follow buttons. */
    public void showChannelIdList(List<String> ids, Instance instance, User user, ChannelListener listener, boolean showSubscribe) {
        ChannelListFragment fragment = new ChannelListFragment();
        fragment.setInstance(instance);
        fragment.setUser(user);
        fragment.setListener(listener);
        fragment.setChannelIds(ids);
        fragment.setShowSubscribe(showSubscribe);
        showFragment(fragment);
    }

    /** Shows a channel's page: its header, quizzes, media, sub-channels and related media. */
    public void showChannelDetail(Channel channel, boolean live, Instance instance, User user, ChannelListener navigator,
                                  SliderListener selectionListener, WebNavigationListener actionHandler, UserGroupInfo userGroup) {
        ChannelDetailFragment fragment = new ChannelDetailFragment();
        fragment.setInstance(instance);
        fragment.setUser(user);
        fragment.setChannel(channel);
        fragment.setLive(live);
        fragment.setNavigator(navigator);
        fragment.setSelectionListener(selectionListener);
        fragment.setActionHandler(actionHandler);
        fragment.setUserGroup(userGroup);
        showFragment(fragment);
    }

    /** Shows a category's media, page by page; the category bar (or null) marks the category while it is shown. */
    public void showCategory(Category category, Instance instance, SliderListener listener, CategoryBarFragment categoryBar) {
        CategoryMediaFragment fragment = new CategoryMediaFragment();
        fragment.setInstance(instance);
        fragment.setUser(EitvApplication.currentUser);
        fragment.setCategory(category);
        fragment.setAdapterListener(listener);
        fragment.setListener(categoryBar);
        showFragment(fragment);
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
        if (user != null && user.userInfo != null && HttpRequester.firebaseDeviceTokenInitialized()) {
            // the device stops receiving the user's pushes: its token leaves the user's devices while the session lasts
            HttpRequester.unregisterUserDevice(new Callback() {
                @Override
                public void onResponse(Call call, Response response) {
                    signOut(revokeToken, callback);
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    signOut(revokeToken, callback);
                }
            }, user.userInfo.id);
        } else {
            signOut(revokeToken, callback);
        }
    }

    private static void signOut(boolean revokeToken, Callback callback) {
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

    public void showErrorDialog(Instance instance, String message) {
        DialogHelper.showErrorDialog(this, instance, message);
    }

    /** A message whose OK (or closing it) closes the screen. */
    public void showDialogAndFinish(Instance instance, String title, String message) {
        DialogHelper.showOkCancelDialog(this, instance, title, message, this::finish, this::finish, true, false);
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

    //region The account screens (UserConfigActivity)
    /** Set when the screen is closed because of an action the user took (the account was deleted). */
    protected boolean hasPendingAction;
    /** Set while a PDF (certificate, bank slip) is being downloaded. */
    protected boolean downloadInProgress;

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

    public void showFragmentForUser(AccountDeleteListener listener, User user) {
        DeleteAccountFragment fragment = new DeleteAccountFragment();
        fragment.setUser(user);
        fragment.setListener(listener);
        showFragment(fragment);
    }

    public void showAchievementList(LinkedList<Achievement> achievements, AchievementClickListener listener, Instance instance, User user) {
        AchievementListFragment fragment = new AchievementListFragment();
        fragment.setInstance(instance);
        fragment.setUser(user);
        fragment.setAchievements(achievements);
        fragment.setClickListener(listener);
        showFragment(fragment);
    }

    public void showAchievement(Achievement achievement, WebNavigationListener player, DownloadListener listener, Instance instance, User user) {
        AchievementDetailFragment fragment = new AchievementDetailFragment();
        fragment.setInstance(instance);
        fragment.setUser(user);
        fragment.setAchievement(achievement);
        fragment.setPlayer(player);
        fragment.setDownloadListener(listener);
        showFragment(fragment);
    }

    public void showLeaderboards(Leaderboards leaderboards, Instance instance) {
        LeaderboardsFragment fragment = new LeaderboardsFragment();
        fragment.setInstance(instance);
        fragment.setLeaderboards(leaderboards);
        showFragment(fragment);
    }

    public void showSubscriptions(Subscriptions subscriptions, SubscriptionListener listener, Instance instance, User user) {
        SubscriptionsFragment fragment = new SubscriptionsFragment();
        fragment.setInstance(instance);
        fragment.setUser(user);
        fragment.setSubscriptions(subscriptions);
        fragment.setListener(listener);
        showFragment(fragment);
    }

    public void showTvOdList(TvOdInfoList tvods, TvodListener listener, Instance instance, User user) {
        TvodsFragment fragment = new TvodsFragment();
        fragment.setInstance(instance);
        fragment.setUser(user);
        fragment.setTvods(tvods);
        fragment.setTvodListener(listener);
        showFragment(fragment);
    }

    public void showDonations(DonationsList donations, Instance instance, User user) {
        DonationsFragment fragment = new DonationsFragment();
        fragment.setInstance(instance);
        fragment.setUser(user);
        fragment.setDonationsList(donations);
        showFragment(fragment);
    }

    /** The account form (app.achievement.EditUserFragment): sign-up when user is null, else the user's edit. */
    public void showSocialSignup(SocialUserData socialUser, LoginCallback listener, Instance instance, User user) {
        EditUserFragment fragment = new EditUserFragment();
        fragment.setInstance(instance);
        fragment.setUser(user);
        fragment.setSocialUser(socialUser);
        fragment.setRegistrationListener(listener);
        showFragment(fragment);
    }

    /** Opens the player on the media with the given id and collection ("videos", "audios" ...). */
    public void playMediaById(String id, String collection, String type, Instance instance, User user) {
        GeneralMediaInfo media = new GeneralMediaInfo();
        media.id = id;
        media.collection = collection;
        media.type = type;
        playMedia(media, instance, user);
    }

    /** Opens the page of the plan (user group) with the given id. */
    public void openUserGroupById(String userGroupId, Instance instance, User user) {
        Intent intent = new Intent();
        intent.setClassName(this, "com.telraren.eitvplay.userinterface.activities.UserGroupActivity");
        intent.putExtra("user", user);
        intent.putExtra("userGroupId", userGroupId);
        startActivityForResult(intent, 1000);
    }

    /** Opens the checkout of the plan (user group) with the given id: its subscription, when the user has one. */
    public void openUserGroupSubscribe(String userGroupId, Instance instance, User user) {
        Intent intent = new Intent();
        intent.setClassName(this, "com.telraren.eitvplay.userinterface.activities.SubscribeActivity");
        intent.putExtra("user", user);
        intent.putExtra("userGroupId", userGroupId);
        intent.putExtra("isUserConfig", Boolean.TRUE);
        startActivityForResult(intent, 1000);
    }

    /** Opens the checkout of the TVOD purchase or rental with the given id. */
    public void openTvodSubscribe(String tvodId, Instance instance, User user) {
        Intent intent = new Intent();
        intent.setClassName(this, "com.telraren.eitvplay.userinterface.activities.SubscribeActivity");
        intent.putExtra("user", user);
        intent.putExtra("tvodId", tvodId);
        intent.putExtra("isUserConfig", Boolean.TRUE);
        startActivityForResult(intent, 2000);
    }
    //endregion

    //region plans and payment: the screens the plan, channel and checkout pages open, and their helpers
    /** Told when a screen's loading state changes; screens that follow it override it. */
    public void onLoadingChanged(boolean isLoading) {
    }

    public void hideKeyboard() {
        View focus = getCurrentFocus();
        if (focus != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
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
    //endregion

    //region player: the screens the player opens, and its helpers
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
    //endregion
}
