package com.telraren.eitvplay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.TextView;

import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.eitvcloudapi.network.HttpRequesterTest;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import cloudserver.EitvCloudServer;

/** Plays the host's part: the stand-in server, the eitv.server setting, activities started as Android starts them. */
public class AppDriver {

    /** Starts the stand-in server and points the app at it; each test is a new install: no user, no cookies. */
    public static EitvCloudServer startServer() throws Exception {
        // A user and cookies left by an earlier test would make this one start signed in.
        EitvApplication.currentUser = null;
        CookieManager.getInstance().removeAllCookie();
        EitvCloudServer server = EitvCloudServer.start(0);
        System.setProperty("eitv.server", server.url());
        HttpRequester.SERVER = "";
        HttpRequester.setServerName("");
        return server;
    }

    public static void stopServer(EitvCloudServer server) {
        server.stop();
        System.clearProperty("eitv.server");
    }

    public static void login(String email, String password) throws Exception {
        HttpRequesterTest.send(cb -> HttpRequester.login(cb, email, password));
    }

    /** Runs the main looper (and so the network callbacks) until the condition holds or the time is up. */
    public static boolean runUntil(BooleanSupplier condition, long millis) throws InterruptedException {
        // The time limit is wall-clock time. Each step runs 20 ms of looper time, then sleeps 20
        // ms so the network threads can progress. The condition is checked after every idle, and
        // the method gives false once time is up.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    public static <T extends Activity> T launch(Class<T> activity, Intent intent) {
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    /** Waits for the activity to start another one, and starts it as Android would. */
    @SuppressWarnings("unchecked")
    public static Activity follow(Activity from, long millis) throws Exception {
        Intent[] next = new Intent[1];
        // The check stores the intent as it goes; a one-element array is used because a lambda
        // cannot assign a local. getNextStartedActivity removes the intent it returns, so each
        // start is seen once.
        if (!runUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null, millis)) {
            return null;
        }
        // The started intent must name its component; an implicit intent would throw here.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next[0].getComponent().getClassName());
        return launch(cls, next[0]);
    }

    /** The texts the activity shows. */
    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not visible hides its whole subtree, as on screen.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out, so an unfilled label does not add "".
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Clicks the view that shows the text, as a finger would: the nearest clickable view around it. */
    public static boolean clickText(View root, String text) {
        View view = find(root, text);
        // Walks up from the text to the first ancestor with a click listener. Reaching the root
        // gives false.
        while (view != null && !view.hasOnClickListeners()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return view != null && view.performClick();
    }

    public static View find(View view, String text) {
        // Only an exact match counts, and the first one in depth-first order wins.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts of the dialog showing last, once one shows. */
    public static List<String> dialogTexts() throws InterruptedException {
        // Fails the test if no dialog is showing within 10 s.
        org.junit.Assert.assertTrue(runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000));
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** The first view of the type in the tree, or null. */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits for the activity to start another one and gives its intent (the activity is not started). */
    public static Intent nextStarted(Activity from, long millis) throws Exception {
        Intent[] next = new Intent[1];
        // Like follow, but the intent is only returned, so the test can check its extras without
        // starting the activity.
        return runUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null, millis) ? next[0] : null;
    }

    /** Pulls the main screen down to refresh it, as the finger's swipe does. */
    public static void pullToRefresh(Activity main) {
        ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener) org.robolectric.util.ReflectionHelpers.getField(
                main.findViewById(com.telraren.netondaplay.R.id.main_swipe_refresh), "mListener")).onRefresh();
    }

    /** The requests the stand-in server has answered that start with the text. */
    public static long requests(EitvCloudServer server, String start) {
        // Counts by prefix, so "GET /videos" also counts every request under /videos.
        return server.requests().stream().filter(r -> r.startsWith(start)).count();
    }

    /** Each run of the app is a new process on Android: FileProvider's folders (kept in a static cache) are this run's. */
    public static void freshFileProvider() {
        ((java.util.Map<?, ?>) org.robolectric.util.ReflectionHelpers.getStaticField(
                androidx.core.content.FileProvider.class, "sCache")).clear();
    }
}
