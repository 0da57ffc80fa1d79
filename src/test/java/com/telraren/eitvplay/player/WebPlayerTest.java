/*
 * Starts the player in its guide mode on channel 3, whose stream is embedded, and checks that
 * WebPlayerFragment loads the channel's play page with the session cookie. The test then drives
 * the WebChromeClient by hand. Progress 100 shows the web view; onShowCustomView puts a video into
 * a fullscreen container beside the guide buttons; onHideCustomView removes it and calls its
 * callback. Last, the guide's left arrow fetches channel 2, and the player switches to a
 * StreamingFragment on its HLS playlist.
 */
package com.telraren.eitvplay.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.eitvplay.AppDriver;
import com.telraren.eitvplay.userinterface.activities.SplashActivity;
import com.telraren.netondaplay.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.webplayer.WebPlayerFragment;
import cloudserver.EitvCloudServer;
import streaming.StreamingFragment;

@RunWith(RobolectricTestRunner.class)
public class WebPlayerTest {

    private EitvCloudServer server;

    @Before
    public void startServer() throws Exception {
        server = AppDriver.startServer();
    }

    @After
    public void stopServer() {
        AppDriver.stopServer(server);
    }

    /**
     * Returns the first attached fragment of the given type, or null; the cast means player has to
     * be an EitvPlayerActivity.
     */
    private static <T extends Fragment> T fragment(Activity player, Class<T> type) {
        for (Fragment f : ((EitvPlayerActivity) player).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    @Test
    public void anEmbedChannelPlaysInTheWebPlayerGoesFullscreenAndThePreviousChannelPlays() throws Exception {
        AppDriver.login("ana@example.com", "ana12345");
        Activity main = AppDriver.follow(AppDriver.launch(SplashActivity.class, null), 10000);
        // the player in its guide mode, on the channel (an embedded stream, not HLS)
        Intent intent = new Intent();
        // The player is started by class name, with multiEpgEnabled for guide mode and
        // channel_name carrying the id "3" that the URLs below use.
        intent.setClassName(main, "com.telraren.eitvplay.player.EitvPlayerActivity");
        intent.putExtra("multiEpgEnabled", true);
        intent.putExtra("channel_name", "3");
        main.startActivity(intent);
        EitvPlayerActivity player = (EitvPlayerActivity) AppDriver.follow(main, 10000);

        // the web player loads the channel's play page with the session cookie
        assertTrue(AppDriver.runUntil(() -> fragment(player, WebPlayerFragment.class) != null
                && fragment(player, WebPlayerFragment.class).getView() != null, 10000));
        View page = fragment(player, WebPlayerFragment.class).getView();
        WebView webView = page.findViewById(R.id.webview_player_webview);
        // The loaded URL is HttpRequester's play URL for channels/3; the next assertion ties it to
        // the server's address with an app query.
        assertEquals(HttpRequester.getDefaultWebViewPlayUrl("channels", "3"), shadowOf(webView).getLastLoadedUrl());
        assertTrue(HttpRequester.getDefaultWebViewPlayUrl("channels", "3").startsWith(server.url() + "channels/3/play?app="));
        // The web view request carries the session cookie as an extra header.
        assertTrue(shadowOf(webView).getLastAdditionalHttpHeaders().get("Cookie").contains("remember_token_cloud="));
        // The channel is also fetched through its retrieve route.
        assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("GET /channels/3/retrieve")));

        // the page loaded: the web view shows; the page's video goes fullscreen with the guide buttons over it, then back
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        // Progress 100 is the completed load that makes the web view visible.
        chrome.onProgressChanged(webView, 100);
        assertEquals(View.VISIBLE, webView.getVisibility());
        View buttons = page.findViewById(R.id.epg_navigation_layout);
        View video = new View(player);
        // An array, so the callback lambda can record that it was called.
        boolean[] hidden = new boolean[1];
        chrome.onShowCustomView(video, () -> hidden[0] = true);
        assertNotNull(video.getParent());
        // The video shares a parent with the guide buttons, so both sit in the same fullscreen
        // container.
        assertEquals(video.getParent(), buttons.getParent());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, player.getRequestedOrientation());
        assertTrue((player.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
        // Kept so the container can be checked as detached after hiding.
        ViewGroup fullscreen = (ViewGroup) video.getParent();
        chrome.onHideCustomView();
        assertTrue(hidden[0]);
        assertNull(fullscreen.getParent());
        assertEquals(0, player.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN);

        // the guide's "previous" button: the channel before it in the guide plays its live stream
        buttons.findViewById(R.id.epg_navigation_left_arrow).performClick();
        // The left arrow moves to the channel before 3 in the guide, channel 2, whose JSON is
        // fetched.
        assertTrue(AppDriver.runUntil(() -> server.requests().stream().anyMatch(r -> r.startsWith("GET /channels/2.json")), 10000));
        // String.valueOf turns a null stream URL into "null", so startsWith returns false instead
        // of throwing.
        assertTrue(AppDriver.runUntil(() -> fragment(player, StreamingFragment.class) != null
                && String.valueOf(fragment(player, StreamingFragment.class).getStreamUrl()).startsWith(server.url() + "channels/2/playlist.m3u8"), 10000));
    }
}
