/*
 * Exercises WebViewActivity under Robolectric. Each test first starts the app to MainActivity and
 * then opens the web screen with a url and mode extras. Robolectric's WebView loads nothing, so
 * link following is simulated by calling the screen's WebViewClient, and outcomes are read from
 * the activity's shadow. The cases are: session headers and routing of outside and internal links,
 * a sign-in made in the page that becomes the app's user, and subscribe mode answering with result
 * 6100.
 */
package com.telraren.eitvplay.userinterface.html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.eitvplay.AppDriver;
import com.telraren.eitvplay.EitvApplication;
import com.telraren.eitvplay.userinterface.activities.MainActivity;
import com.telraren.eitvplay.userinterface.activities.SplashActivity;
import com.telraren.netondaplay.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import cloudserver.EitvCloudServer;

@RunWith(RobolectricTestRunner.class)
public class WebViewTest {

    private EitvCloudServer server;

    @Before
    public void startApp() throws Exception {
        server = AppDriver.startServer();
    }

    @After
    public void stopServer() {
        // setUserProfileId is a static setter, so a value set by one test would outlive it; it is
        // cleared after every test.
        HttpRequester.setUserProfileId("");
        AppDriver.stopServer(server);
    }

    private WebViewActivity open(Intent intent) throws Exception {
        // Goes through the splash first, so the app has finished loading before the web screen
        // opens.
        assertTrue(AppDriver.follow(AppDriver.launch(SplashActivity.class, null), 10000) instanceof MainActivity);
        return AppDriver.launch(WebViewActivity.class, intent);
    }

    private static WebView webView(Activity activity) {
        return activity.findViewById(R.id.webview_activity_webview);
    }

    /** The page navigates: what the WebView asks its client when a link is followed. */
    private static void follow(Activity activity, String url) {
        WebViewClient client = shadowOf(webView(activity)).getWebViewClient();
        // A true return means the screen handled the link itself rather than letting the WebView
        // load it; every call here expects that.
        assertTrue(client.shouldOverrideUrlLoading(webView(activity), url));
    }

    @Test
    public void aServerPageOpensWithTheSessionAndItsLinksLeaveIt() throws Exception {
        AppDriver.login("ana@example.com", "ana12345");
        HttpRequester.setUserProfileId("2");
        String page = server.url() + "users/subscriptions";
        WebViewActivity web = open(new Intent().putExtra("url", page));

        // The page is loaded with the session cookie and the profile id set above as extra
        // headers.
        ShadowWebView shadow = shadowOf(webView(web));
        assertEquals(page, shadow.getLastLoadedUrl());
        Map<String, String> headers = shadow.getLastAdditionalHttpHeaders();
        assertTrue(headers.get("Cookie").contains("remember_token_cloud="));
        assertEquals("2", headers.get("User-Profile"));

        // an external link goes to the browser, the page stays
        follow(web, "https://example.org/help");
        // An outside link starts a browser view intent while the web screen stays open.
        Intent browser = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertFalse(web.isFinishing());

        // an internal link is handed back to the screen that opened the page
        follow(web, server.url() + "videos");
        ShadowActivity shadowWeb = shadowOf(web);
        // An internal link finishes the screen with 3100 and passes back only the path, not the
        // full url.
        assertTrue(web.isFinishing());
        assertEquals(3100, shadowWeb.getResultCode());
        assertEquals("/videos", shadowWeb.getResultIntent().getStringExtra("url"));
    }

    @Test
    public void aLoginInThePageBringsTheSessionToTheApp() throws Exception {
        // isWebViewLogin marks this page as a sign-in, and no user is signed in yet.
        WebViewActivity web = open(new Intent().putExtra("url", server.url() + "users/sign_in").putExtra("isWebViewLogin", true));
        assertTrue(EitvApplication.currentUser == null);

        // the page's form signs in on the server, whose cookies the WebView keeps
        HttpURLConnection form = (HttpURLConnection) new URL(server.url() + "users/sign_in").openConnection();
        form.setRequestMethod("POST");
        form.setDoOutput(true);
        try (OutputStream out = form.getOutputStream()) {
            out.write("login=ana%40example.com&password=ana12345".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, form.getResponseCode());
        for (Map.Entry<String, List<String>> header : form.getHeaderFields().entrySet()) {
            if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
                for (String cookie : header.getValue()) CookieManager.getInstance().setCookie(HttpRequester.SERVER_ADDR_HTTPS, cookie);
            }
        }

        // the signed-in page moves on: the app reloads the instance and the user, then goes back to the main screen
        follow(web, server.url());
        assertTrue(AppDriver.follow(web, 10000) instanceof MainActivity);
        assertEquals("ana@example.com", EitvApplication.currentUser.userInfo.email);
        // Reloading the user fetches the user info from the server.
        assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("GET /management/users/info.json")));
    }

    @Test
    public void theSubscribePageKeepsItsOwnStepsAndAnswersWith6100() throws Exception {
        AppDriver.login("ana@example.com", "ana12345");
        WebViewActivity web = open(new Intent().putExtra("url", server.url() + "user_groups/1/subscribe")
                .putExtra("isSubscribeWebView", true));

        // editing the subscription stays in the page, and going back tells the caller to refresh
        follow(web, "/users/1/subscriptions/2/edit");
        // A relative edit path is resolved against the server url and loaded in the same WebView.
        assertEquals(server.url() + "users/1/subscriptions/2/edit", shadowOf(webView(web)).getLastLoadedUrl());
        assertFalse(web.isFinishing());
        // Going back from subscribe mode answers 6100 with shouldRefresh set.
        web.onBackPressed();
        assertEquals(6100, shadowOf(web).getResultCode());
        assertTrue(shadowOf(web).getResultIntent().getBooleanExtra("shouldRefresh", false));

        // any other internal link (e.g. the PIX page's end) is answered with 6100 and its url
        WebViewActivity pix = AppDriver.launch(WebViewActivity.class, new Intent().putExtra("url", server.url() + "pix")
                .putExtra("isSubscribeWebView", true));
        // An internal path other than the edit step finishes with 6100 and passes the path back
        // unchanged.
        follow(pix, "/users/1/payments");
        assertEquals(6100, shadowOf(pix).getResultCode());
        assertEquals("/users/1/payments", shadowOf(pix).getResultIntent().getStringExtra("url"));
    }
}
