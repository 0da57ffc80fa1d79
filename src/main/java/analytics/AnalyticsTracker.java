/*
 * Sends analytics two ways: screen views go out by filling a gtag HTML template and loading it
 * into a WebView that is created on first use and then reused, and item views go out as Firebase
 * Analytics VIEW_ITEM events. Callers reach one shared instance through getInstance. trackScreen
 * works without init, but logViewItem drops its events until init has stored the Firebase
 * instance.
 */
package analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import com.telraren.eitvcloudapi.network.HttpRequester;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;

import app.fragment.WebViewFragment;

public class AnalyticsTracker {

    /**
     * Created on the first getInstance call and then kept, so every caller shares its WebView and
     * Firebase instance.
     */
    private static AnalyticsTracker instance = null;
    private FirebaseAnalytics firebaseAnalytics;
    private WebView webView;

    private boolean enabled;
    private String measurementId;
    private boolean initialized;
    private final HashMap<String, Object> pendingParams;

    private AnalyticsTracker() {
        this.measurementId = "G-XXXXXXXXXX";
        this.enabled = false;
        this.pendingParams = new HashMap<>();
    }

    public static AnalyticsTracker getInstance() {
        if (instance == null) {
            instance = new AnalyticsTracker();
        }
        return instance;
    }

    // Reports the screen view by loading a gtag page into an off-screen WebView
    public synchronized void trackScreen(String screenName, Context context) {
        // The first caller's context builds the WebView. Later calls reuse it, so each screen view
        // reloads the same view.
        if(this.webView == null) {
            this.webView = new WebView(context);
            WebViewFragment.configureWebView(null, webView, null, null);
        }

        String GA_PROPERTY_ID = this.measurementId;
        // Escaped so the name stays inside the JavaScript string literal
        String safeScreenName = screenName.replace("\\", "\\\\").replace("'", "\\'").replace("<", "\\x3c");
        String push_page = "gtag('event', '{event_type}', {'app_name': '{instance}','screen_name': '{screen_name}','page_title': '{screen_name}'});";
        String full_js = "<!DOCTYPE html><html><head></head><body><!-- Google tag (gtag.js) --><script async src=\"https://www.googletagmanager.com/gtag/js?id={GA_PROPERTY_ID}\"></script><script>window.dataLayer = window.dataLayer || [];function gtag() {dataLayer.push(arguments);}gtag('js', new Date());gtag('config', '{GA_PROPERTY_ID}');" + push_page + "</script></body></html>";
        // The escaped name is put in last, so text inside it such as "{event_type}" is not
        // expanded. For "Home", both {screen_name} spots become 'Home', because replace
        // substitutes every match.
        String html_page = full_js.replace("{GA_PROPERTY_ID}", GA_PROPERTY_ID)
                .replace("{event_type}", "screen_view")
                .replace("{instance}", "exampletv")
                .replace("{screen_name}", safeScreenName);

        WebViewFragment.loadDescriptionHtml(null, webView, html_page);
    }

    public synchronized void init(Context context) {
        // Repeated calls keep the first Firebase instance.
        if (!initialized) {
            this.firebaseAnalytics = FirebaseAnalytics.getInstance(context);
            initialized = true;
        }
    }

    synchronized public void logViewItem(String type, String id) {
        Log.d("EitvAnalyticsTracker", "sentToAllTrackers");

        Bundle bundle = new Bundle();
        bundle.putString("item_category", "screen");
        bundle.putString("item_id", id);
        bundle.putString("item_variant", type);
        // For type "movie" and id "42", the name is the server value followed by " - AndroidPlayer
        // - movie/42".
        bundle.putString("item_name", String.format("%s - AndroidPlayer - %s/%s", HttpRequester.SERVER, type, id));

        // Until init has run, the bundle is built and then discarded.
        if (this.firebaseAnalytics != null) {
            this.firebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
        }
    }
}
