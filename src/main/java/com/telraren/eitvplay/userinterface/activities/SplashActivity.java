/*
 * Runs app startup: it registers the Firebase tokens, loads the instance through InstanceCallback,
 * offers an app update, then routes to the main or login screen. InstanceCallback reports through
 * onLoadEnd and onLoadError, which both pass through checkAppUpdate and a possible permission
 * request. Navigation then continues directly or through the permission launcher's callback into
 * proceedToNextScreen. Instance and Home responses from HttpRequester also arrive at onResponse.
 * Failures there either fall back to the cached session when offline or offer a retry that
 * requests the instance again.
 */
package com.telraren.eitvplay.userinterface.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.VideoView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;

import app.callbacks.MediaInstanceListener;
import app.dialogs.DialogHelper;
import app.startup.AesCrypto;
import app.startup.InstanceCallback;
import app.startup.ViewStyler;
import app.ui2.BaseActivity;
import analytics.AnalyticsTracker;
import cache.ImageCache;

import com.telraren.eitvcloudapi.model.Home;
import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.eitvcloudapi.network.exceptions.NoConnectivityException;
import com.telraren.eitvplay.EitvApplication;
import com.telraren.netondaplay.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.messaging.FirebaseMessaging;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class SplashActivity extends BaseActivity implements Callback, MediaInstanceListener {


    private ProgressBar progressBar;
    private Instance instance;
    public boolean navigated;
    /**
     * The permission result is not inspected: granted or refused, startup continues through
     * onInstanceReady into proceedToNextScreen.
     */
    private ActivityResultLauncher<String> permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), granted -> {
        onInstanceReady(granted);
    });
    private VideoView videoView;
    private InstanceCallback splashChecker;
    /**
     * A single lock object shared by every SplashActivity instance.
     */
    static final Object startupLock = new Object();

    /**
     * Runs only once an instance is known and while navigated is false. Saved cookies go straight
     * to the main screen. Without cookies, a required login screen opens login; with menu
     * customization, main opens only if menu items are available. Otherwise page 1 of home is
     * requested, and onResponse decides from its medias. For example, no cookies, no login screen,
     * menu customization on and no available items leads to login.
     */
    private void proceedToNextScreen() {
        if (instance != null && !navigated) {
            ViewStyler.styleProgressBar(progressBar, instance);
            progressBar.setVisibility(View.VISIBLE);
            applyLanguage(EitvApplication.instanceInfo.language);
            if (HttpRequester.haveCookies()) {
                openMainScreen();
            } else {
                if (EitvApplication.instanceInfo.app_login_screen) {
                    openLoginScreen();
                } else if (EitvApplication.instanceInfo.menu_customization) {
                    if (EitvApplication.instanceInfo.haveAvailableMenuItems()) {
                        openMainScreen();
                    } else {
                        openLoginScreen();
                    }
                } else {
                    HttpRequester.requestHome(this, 1);
                }
            }
        }
    }

    private void openLoginScreen() {
        // finish() after each start keeps the splash screen off the back stack.
        Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    private void openMainScreen() {
        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    public interface ResultCallback<T>
    {
        public void accept(T result);
    }

    private void navigateToLoginIfNeeded(Boolean isUpdated)
    {
        // When requestPermissionIfNeeded returns false, login opens at once; otherwise navigation
        // waits for the permission launcher's callback, which runs proceedToNextScreen instead.
        if (!requestPermissionIfNeeded(permissionLauncher, false))
            openLoginScreen();
    }

    private void navigateToMainIfNeeded(Boolean isUpdated) {
        if (!requestPermissionIfNeeded(permissionLauncher, false))
            openMainScreen();
    }

    private void onInstanceReady(Boolean granted) {
        proceedToNextScreen();
    }

    /**
     * The listener is always given true. It is called right away when no instance is loaded or no
     * update is offered, from the cancel action, or when the store link can't be opened. A
     * successful store launch never calls it, so startup stops there.
     */
    public void checkAppUpdate(ResultCallback<Boolean> listener)
    {
        if (instance != null) {
            // The receipt flag is set before the dialog, so a later check that finds it set skips
            // the dialog and continues.
            if (instance.instanceInfo.isAppOutOfDate(200052) && !EitvApplication.getApplicationInstance().isReceiptEnabled()) {
                EitvApplication.getApplicationInstance().setReceiptEnabled(true);

                Runnable positiveAction = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Opens the store listing for this app's own package; the flags start
                            // it in a new task on top of any existing one.
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        } catch (ActivityNotFoundException anfe) {
                            anfe.printStackTrace();
                            listener.accept(true);
                        }
                    }
                };

                Runnable negativeAction = new Runnable() {
                    @Override
                    public void run() {
                        listener.accept(true);
                    }
                };

                DialogHelper.showOkCancelDialog(this, instance, getString(R.string.update_available), getString(R.string.update_app_message), positiveAction, negativeAction, true, true);
            } else {
                listener.accept(true);
            }
        }
        else
            listener.accept(true);
    }


    @Override
    public void showFragment(Fragment fragment) {

    }

    @Override
    public void onRetry() {

    }

    @Override
    public void onInstanceChanged(Instance i) {
        // A null instance is stored but skips all styling and language changes.
        instance = i;

        if (instance != null) {
            ViewStyler.styleProgressBar(progressBar, instance);
            progressBar.setVisibility(View.VISIBLE);
            // For example, with no cookies and a saved "es", "es" is applied; once cookies exist,
            // the instance language wins even if a language is saved.
            String language = !HttpRequester.haveCookies() && getSavedLanguage() != null ? getSavedLanguage() : EitvApplication.instanceInfo.language;
            applyLanguage(language);
        }
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void setLoading(boolean loading) {

    }

    @Override
    public void onLoadStart() {
        // Shows the error dialog whose retry requests the instance info again, with the answer
        // arriving at onResponse; close ends the activity.
        Runnable retry = new Runnable() {
            @Override
            public void run() {
                HttpRequester.requestInstanceInfo(SplashActivity.this);
            }
        };

        Runnable close = new Runnable() {
            @Override
            public void run() {
                finish();
            }
        };

        DialogHelper.showOkCancelDialog(this, instance, getString(R.string.error), getString(R.string.general_fail_try_again), retry, close, true, true);
    }

    @Override
    public void onLoadEnd() {
        // A finished load heads for the main screen and a failed one for login, each after the
        // update check.
        checkAppUpdate(this::navigateToMainIfNeeded);
    }

    @Override
    public void onLoadError() {
        checkAppUpdate(this::navigateToLoginIfNeeded);
    }

    @Override
    public void restartActivity() {

    }

    @Override
    public void onCookiesCleanup() {
        logout(null, false, "signout");
    }

    /**
     * The installation id is encrypted with AesCrypto before being handed to HttpRequester; if
     * either step fails, the id is only logged and no id is set.
     */
    private static void handleInstanceId(Task<String> task) {
        if (!task.isSuccessful()) {
            Log.w("Firebase-getInstanceID", "Fetching InstanceID failed", task.getException());
            return;
        }

        String token = task.getResult();
        try {
            HttpRequester.setDeviceId(AesCrypto.encrypt(token));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private String logTag2 = "EitvActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        videoView = (VideoView) findViewById(R.id.splash_video);

        Log.d("IS_AMAZON_APP", " ======== false");

        progressBar.setVisibility(View.GONE);

        // Crash reporting is switched on at every start, before any network work.
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);

        // The messaging token is stored as is, unlike the installation id, which is encrypted
        // first.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        if (!task.isSuccessful()) {
                            Log.w("Firebase-getDevicetoken", "Fetching FCM registration token failed", task.getException());
                            return;
                        }

                        String token = task.getResult();
                        HttpRequester.setFirebaseDeviceToken(token);
                        Log.d("Firebase-getDevicetoken", token);
                    }
                });

        FirebaseInstallations.getInstance().getId().addOnCompleteListener(task -> {
            handleInstanceId(task);
        });

        splashChecker = new InstanceCallback(this);

        // Loading starts only when the server name is already set up; otherwise this screen waits.
        // A saved language is given to HttpRequester first so the instance request is made in it.
        if (HttpRequester.serverNameInitialized()) {
            if (getSavedLanguage() != null) {
                HttpRequester.setAppLanguage(getSavedLanguage());
            }
            splashChecker.load(true);
        }

        AnalyticsTracker.getInstance().trackScreen(this.getClass().getSimpleName(), getApplicationContext());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropped so no later navigation path can reach the launcher after the activity is gone.
        permissionLauncher = null;
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        t.printStackTrace();

        // Offline: continue with the cached session if there is one
        if (t instanceof NoConnectivityException || !HttpRequester.isOnline()) {
            // The cache written by UserConfigActivity after loading a user holds both the instance
            // and that user, whose language becomes the app language. With no cache, the retry
            // dialog is shown instead.
            ImageCache cache = ImageCache.load();
            if (cache != null) {
                EitvApplication.getApplicationInstance().setCurrentInstance(cache.instance);
                EitvApplication.instanceInfo.language = cache.user.userInfo.language;

                openMainScreen();
                return;
            }
        }

        Runnable retry = new Runnable() {
            @Override
            public void run() {
                HttpRequester.requestInstanceInfo(SplashActivity.this);
            }
        };

        Runnable close = new Runnable() {
            @Override
            public void run() {
                finish();
            }
        };

        DialogHelper.showOkCancelDialog(this, instance, getString(R.string.error), getString(R.string.general_fail_try_again), retry, close, true, true);
    }

    @Override
    public void onResponse(Call call, Response response) {
        Log.d("ResponseInstance", response.toString());

        if (response.isSuccessful()) {
            // An Instance body is published app-wide before routing so the next screens can read
            // it.
            if (response.body() instanceof Instance) {
                Instance mInstance = (Instance) response.body();
                instance = mInstance;
                EitvApplication.getApplicationInstance().setCurrentInstance(instance);

                proceedToNextScreen();
            }
            if (response.body() instanceof Home) {
                Home responseData = (Home) response.body();
                // A home page with at least one media opens main; a null or empty list opens
                // login.
                if (responseData.medias != null && responseData.medias.size() > 0) {
                    openMainScreen();
                } else {
                    openLoginScreen();
                }
            }
        } else {
            // Non-2xx answers go through the same failure path. An HTTP error is not
            // NoConnectivityException, so the cached-session fallback applies only if isOnline()
            // reports offline.
            onFailure(call, new Exception("HTTP " + response.code()));
        }
    }
}
