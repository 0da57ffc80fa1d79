/*
 * Process-wide session holder and the app's Application subclass. onCreate stores the singleton
 * and points HttpRequester at this app and its server name before other code can make requests.
 * Screens then keep the signed-in user, chosen profile, profile list, guide, menu item, player
 * objects and current instance here through plain setters, and several boolean flags record setup
 * progress. Logging goes to Crashlytics breadcrumbs and recorded exceptions. The Firebase region
 * fetches the FCM token again when a notification must be confirmed before HttpRequester has a
 * token. It stores the token and then sends the pending "received" or "opened" confirmation.
 */
package com.telraren.eitvplay;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.telraren.eitvcloudapi.model.Guide;
import com.telraren.eitvcloudapi.model.PlayerNotificationData;
import com.telraren.eitvcloudapi.model.Profile;
import com.telraren.eitvcloudapi.model.ProfileList;
import com.telraren.eitvcloudapi.model.instance.EitvMenuItem;
import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.eitvcloudapi.model.instance.InstanceInfo;
import com.telraren.eitvcloudapi.model.user.User;
import com.telraren.eitvcloudapi.network.HttpRequester;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;

import cache.ImageCache;

import com.google.android.exoplayer2.ui.PlayerNotificationManager;

import androidx.multidex.MultiDex;

import com.google.android.gms.tasks.Task;

public class EitvApplication extends Application {

    /**
     * Static copy of the user, written only by setUser. It lets isLoggedIn and other static
     * callers work without the application object.
     */
    public static User currentUser;
    /**
     * Copied from the instance in setCurrentInstance only when that instance is non-null. Passing
     * null leaves the previous value here.
     */
    public static InstanceInfo instanceInfo;
    private EitvMenuItem menuItem;
    private boolean pendingFlag = false;
    private User user;
    private PlayerNotificationData playerNotificationData;
    private boolean configLoaded = false;
    private Guide guide;
    private PlayerNotificationManager playerConfig;
    private Profile profile;
    private ProfileList profileList;
    private boolean receiptEnabled = false;
    /**
     * Becomes true on any setCurrentInstance call, including one with null, so it says a set
     * happened, not that an instance exists.
     */
    private boolean instanceSet = false;
    private boolean fcmReady = false;
    private boolean profileSelected = false;
    /**
     * Assigned in onCreate; getApplicationInstance returns null until then.
     */
    private static EitvApplication instance = null;
    private Instance currentInstance;

    /**
     * Writes a Crashlytics breadcrumb as "<className> - <msg>", for example "MainActivity -
     * started".
     */
    public static void logMessage(String className, String msg) {
        FirebaseCrashlytics.getInstance().log(className + " - " + msg);
    }

    public static void logException(Exception ex) {
        FirebaseCrashlytics.getInstance().recordException(ex);
    }

    public static EitvApplication getApplicationInstance() {
        return instance;
    }

    /**
     * Reads the static field, so setUser(null) counts as logged out for every caller.
     */
    public static boolean isLoggedIn() {
        return currentUser != null;
    }

    /**
     * Updates both the instance field and the static mirror, so getCurrentUser and isLoggedIn
     * always agree after this call.
     */
    public void setUser(User user) {
        this.user = user;
        currentUser = user;
        // the signed-in user's pushes reach this device: its token joins the user's devices on the server
        if (user != null && user.userInfo != null && HttpRequester.firebaseDeviceTokenInitialized()) {
            // Device registration is skipped when the user has no userInfo or no FCM token has
            // been stored yet. The null argument means no callback handles the result.
            HttpRequester.registerUserDevice(null, user.userInfo.id);
        }
    }

    public void setReceiptEnabled(boolean enabled) {
        receiptEnabled = enabled;
    }

    public void setProfileSelected(boolean enabled) {
        profileSelected = enabled;
    }

    public boolean isReceiptEnabled() { return receiptEnabled; }

    public boolean isProfileSelected() { return profileSelected; }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed in attachBaseContext, before onCreate runs, so that classes
        // in secondary dex files can be loaded.
        MultiDex.install(this);
    }

    public Guide getGuide() {
        return guide;
    }

    /**
     * When no instance has been set, this tries to restore one from the ImageCache singleton and
     * leaves a breadcrumb. It can still return null if that cache is absent or holds no instance.
     */
    public Instance getCurrentInstance() {
        if (currentInstance == null)
        {
            ImageCache instanceHolder = ImageCache.getInstance();
            if(instanceHolder != null) {
                logMessage(getClass().getSimpleName(), "instance null **** ConfigurationData not null");
                setCurrentInstance(instanceHolder.instance);
            }
        }
        return currentInstance;
    }

    public User getCurrentUser() {
        return user;
    }

    public EitvMenuItem getMenuItem() {
        return menuItem;
    }

    public PlayerNotificationData getPlayerNotificationData() {
        return playerNotificationData;
    }

    public PlayerNotificationManager getPlayerConfig() {
        return playerConfig;
    }

    public Profile getProfile() {
        return profile;
    }

    public ProfileList getProfileList() {
        return profileList;
    }

    public boolean isInstanceSet() {
        return instanceSet;
    }

    public boolean isConfigLoaded() {
        return configLoaded;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before the next line, because HttpRequester.setApplication receives the value
        // through getApplicationInstance.
        instance = this;
        HttpRequester.setApplication(EitvApplication.getApplicationInstance());
        HttpRequester.setServerName("netondaplay");
    }

    public boolean isFcmReady() {
        return fcmReady;
    }

    public void setGuide(Guide guide) {
        this.guide = guide;
    }

    /**
     * The first time the field is null, the whole call stack is joined with ";" and saved as a
     * Crashlytics custom key. Crash reports then show which path first set the instance. A later
     * call after null was set records it again.
     */
    public void setCurrentInstance(Instance instance) {
        if (currentInstance == null) {
            StackTraceElement[] l = Thread.currentThread().getStackTrace();
            String stackTrace = "";
            for (StackTraceElement item : l) {
                stackTrace += ";" + item.toString();
            }
            FirebaseCrashlytics.getInstance().setCustomKey("SetCurrentInstance", stackTrace);
        }
        currentInstance = instance;
        instanceSet = true;
        if (instance != null) {
            instanceInfo = instance.instanceInfo;
        }
    }

    public void setMenuItem(EitvMenuItem menuItem) {
        this.menuItem = menuItem;
    }

    public void setConfigLoaded(boolean configLoaded) {
        this.configLoaded = configLoaded;
    }

    public void setFcmReady(boolean newValue) {
        fcmReady = newValue;
    }

    public void setPlayerNotificationData(PlayerNotificationData playerNotificationData) {
        this.playerNotificationData = playerNotificationData;
    }

    public void setPlayerConfig(PlayerNotificationManager playerConfig) {
        this.playerConfig = playerConfig;
    }

    /**
     * A null profile clears the id HttpRequester sends to an empty string. Otherwise the profile's
     * id is sent with later requests.
     */
    public void setProfile(Profile newProfile) {
        if (newProfile == null) {
            HttpRequester.setUserProfileId("");
            profile = newProfile;
        } else {
            HttpRequester.setUserProfileId(newProfile.id);
            profile = newProfile;
        }
    }

    public void setProfileList(ProfileList newProfileList) {
        profileList = newProfileList;
    }

    //region Firebase Device Token
    private static void onDeviceTokenFetched(String type, String id, Task<String> task){
        String fcmTokenTag = "Firebase-getDevicetoken";
        if (!task.isSuccessful()) {
            Log.w(fcmTokenTag, "Fetching FCM registration token failed", task.getException());
            return;
        }
        // Get new FCM registration token
        String token = task.getResult();
        HttpRequester.setFirebaseDeviceToken(token);
        HttpRequester.setAppVersion(String.valueOf(200052));
        Log.d(fcmTokenTag, token);
        if (type.equals("received")) {
            HttpRequester.confirmReceiveNotification(null, id);
        } else if (type.equals("opened")){
            HttpRequester.confirmOpenNotification(null, id);
        }
    }

    /**
     * Returns at once. The token arrives later on the Task listener, which runs
     * onDeviceTokenFetched with the type and id captured here.
     */
    public static void retryDeviceTokenConfirmation(String type, String id){
        Log.d("NotificationsReceipt", "FirebaseDeviceToken Null ** requesting again");
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> EitvApplication.onDeviceTokenFetched(type, id, task));
    }
    //endregion
}
