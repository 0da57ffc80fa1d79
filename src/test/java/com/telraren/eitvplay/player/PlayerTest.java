package com.telraren.eitvplay.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonParser;
import com.telraren.eitvcloudapi.model.Channel;
import com.telraren.eitvcloudapi.model.GeneralMediaInfo;
import com.telraren.eitvcloudapi.model.SubChannel;
import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.eitvcloudapi.network.HttpRequesterTest;
import com.panaccess.android.drm.PanaccessDrm;
import com.telraren.eitvplay.AppDriver;
import com.telraren.eitvplay.player.players.AppLifecycleListenerService;
import com.telraren.eitvplay.userinterface.activities.MainActivity;
import com.telraren.eitvplay.userinterface.activities.SplashActivity;
import com.telraren.netondaplay.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import cloudserver.EitvCloudServer;
import cloudserver.PlayerRoutes;
import streaming.StreamingFragment;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    private EitvCloudServer server;

    @Before
    public void startServer() throws Exception {
        server = AppDriver.startServer();
    }

    @After
    public void stopServer() {
        AppDriver.stopServer(server);
    }

    /** From the home page, as the user opens a media: the player screen the app starts for it. */
    static EitvPlayerActivity open(String title) throws Exception {
        Activity main = AppDriver.follow(AppDriver.launch(SplashActivity.class, null), 10000);
        assertTrue(main instanceof MainActivity);
        assertTrue(AppDriver.runUntil(() -> AppDriver.clickText(main.findViewById(R.id.main_container), title), 10000));
        return (EitvPlayerActivity) AppDriver.follow(main, 10000);
    }

    /**
     * Null until the streaming fragment is attached.
     */
    static StreamingFragment streaming(Activity player) {
        for (Fragment f : ((EitvPlayerActivity) player).getSupportFragmentManager().getFragments()) {
            if (f instanceof StreamingFragment) {
                return (StreamingFragment) f;
            }
        }
        return null;
    }

    @Test
    public void aVideoPlaysItsStreamWithItsInfoWatchLaterAndLikes() throws Exception {
        AppDriver.login("ana@example.com", "ana12345");
        EitvPlayerActivity player = open("Morning Briefing");

        // the media is loaded and shown with its custom field, and ExoPlayer plays its HLS stream from the server
        assertTrue(AppDriver.runUntil(() -> streaming(player) != null && streaming(player).getPlayer() != null, 10000));
        assertEquals(server.url() + "videos/1/playlist.m3u8", streaming(player).getStreamUrl());
        assertTrue(AppDriver.runUntil(() -> server.requests().contains("GET /videos/1/playlist.m3u8"), 10000));
        assertTrue(AppDriver.runUntil(() -> player.findViewById(R.id.media_info_desc_btn) != null
                && AppDriver.texts(player).contains("Morning Briefing"), 10000));
        // the description opens with the media's custom fields
        player.findViewById(R.id.media_info_desc_btn).performClick();
        assertTrue(AppDriver.runUntil(() -> AppDriver.texts(player).contains("Director: Ana Lima"), 10000));

        // watch later on, then off
        player.findViewById(R.id.media_info_watch_later_btn).performClick();
        // String.valueOf turns a missing body into "null", so the wait keeps polling instead of
        // throwing.
        assertTrue(AppDriver.runUntil(() -> String.valueOf(server.lastBody("watch_later.json")).contains("\"add\""), 10000));
        // Lets the add request finish before the second click, so that click toggles back off. The
        // result is ignored.
        AppDriver.runUntil(() -> false, 300);
        player.findViewById(R.id.media_info_watch_later_btn).performClick();
        assertTrue(AppDriver.runUntil(() -> String.valueOf(server.lastBody("watch_later.json")).contains("\"remove\""), 10000));

        // a like is sent, and the media comes back with it counted
        player.findViewById(R.id.media_likes_up).performClick();
        assertTrue(AppDriver.runUntil(() -> "1".contentEquals(((TextView) player.findViewById(R.id.media_likes_up_count)).getText()), 10000));
        assertEquals("{\"rating\":\"up\"}", server.lastBody("videos/1/ratings.json"));
    }

    @Test
    public void playbackSendsItsStatisticsFromTheBackgroundService() throws Exception {
        EitvPlayerActivity player = open("Interview with the Mayor");

        // an impression when the media opens, the start when it plays
        assertTrue(AppDriver.runUntil(() -> views().contains("videos/3/views.json impression")
                && views().contains("videos/3/views.json start"), 10000));

        // playback goes on in the foreground service, with the player's notification
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(AppLifecycleListenerService.class.getName(), started.getComponent().getClassName());
        AppLifecycleListenerService service = Robolectric.buildService(AppLifecycleListenerService.class, started).create().get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("Interview with the Mayor", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        // the media plays to its end (2 s): the time watched
        assertTrue(AppDriver.runUntil(() -> views().contains("videos/3/views.json time")
                && views().contains("videos/3/views.json statistics"), 15000));
        // the last two are sent together at the end, in either order
        assertEquals(List.of("videos/3/views.json impression", "videos/3/views.json start"), views().subList(0, 2));
        assertEquals(java.util.Set.of("videos/3/views.json statistics", "videos/3/views.json time"), new java.util.HashSet<>(views().subList(2, 4)));
        // Both played and time equal the media's 2 s length.
        assertTrue(PlayerRoutes.views(server).stream().anyMatch(body -> body.contains("\"played\":2,\"time\":2")));
    }

    @Test
    public void aPlaylistPlaysItsMediaWithPreviousNextAndLoadMore() throws Exception {
        EitvPlayerActivity player = open("Best of the Week");

        // the playlist's first media plays, under the playlist's info
        assertTrue(AppDriver.runUntil(() -> server.requests().contains("GET /videos/6/playlist.m3u8"), 10000));
        assertTrue(AppDriver.runUntil(() -> AppDriver.texts(player).contains("Best of the Week")
                && AppDriver.texts(player).contains("5 media"), 10000));

        // next, then previous
        assertTrue(AppDriver.runUntil(() -> AppDriver.texts(player.findViewById(R.id.next_media_layout)).contains("City Marathon Highlights"), 10000));
        player.findViewById(R.id.next_media_layout).performClick();
        assertTrue(AppDriver.runUntil(() -> server.requests().contains("GET /videos/2/playlist.m3u8"), 10000));
        assertEquals(server.url() + "videos/2/playlist.m3u8", streaming(player).getStreamUrl());
        assertTrue(AppDriver.runUntil(() -> AppDriver.texts(player.findViewById(R.id.previous_media_layout)).contains("Goal of the Week"), 10000));
        player.findViewById(R.id.previous_media_layout).performClick();
        assertTrue(AppDriver.runUntil(() -> streaming(player) != null && streaming(player).getStreamUrl().endsWith("videos/6/playlist.m3u8"), 10000));

        // the related list loads its next page
        assertTrue(AppDriver.runUntil(() -> player.findViewById(R.id.media_list_load_more) != null
                && player.findViewById(R.id.media_list_load_more).getVisibility() == View.VISIBLE, 10000));
        player.findViewById(R.id.media_list_load_more).performClick();
        assertTrue(AppDriver.runUntil(() -> AppDriver.texts(player.findViewById(R.id.media_list_layout)).contains("Report: River Cleanup"), 10000));
        // Load more asks for the second media page and keeps the first comment page.
        assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("GET /playlists/13.json?comment_page=1&media_page=2")));
    }

    /** The player as the app opens it on a channel (the channel list, the guide): the channel's id. */
    private EitvPlayerActivity openChannel(String channelId) throws Exception {
        // The player is started by class name with only the channel id, as the channel list and
        // guide do.
        Activity main = AppDriver.follow(AppDriver.launch(SplashActivity.class, null), 10000);
        Intent intent = new Intent();
        intent.setClassName(main, "com.telraren.eitvplay.player.EitvPlayerActivity");
        intent.putExtra("channel_id", channelId);
        main.startActivity(intent);
        return (EitvPlayerActivity) AppDriver.follow(main, 10000);
    }

    @Test
    public void aLiveChannelPlaysWithItsGuideAndAProgramme() throws Exception {
        EitvPlayerActivity player = openChannel("1");

        // the live stream (signed link) plays, with the channel and its programmes of the day
        assertTrue(AppDriver.runUntil(() -> streaming(player) != null && streaming(player).getPlayer() != null, 10000));
        // The live link is signed with an access token in its query. A programme's recording,
        // below, carries a program parameter instead.
        assertTrue(streaming(player).getStreamUrl().startsWith(server.url() + "channels/1/playlist.m3u8?access_token="));
        assertTrue(AppDriver.runUntil(() -> server.requests().stream().anyMatch(r -> r.startsWith("GET /channels/1/playlist.m3u8")), 10000));
        assertTrue(AppDriver.runUntil(() -> AppDriver.texts(player).contains("News 24"), 10000));
        // The programme shown depends on the local hour, read once: before 12 it is "Evening News"
        // (id 106), otherwise "Night News" (id 101).
        String other = java.time.LocalTime.now().getHour() < 12 ? "Evening News" : "Night News";
        assertTrue(AppDriver.runUntil(() -> AppDriver.texts(player).stream().anyMatch(t -> t.endsWith(other)), 10000));

        // a programme of the guide plays its recording
        String row = AppDriver.texts(player).stream().filter(t -> t.endsWith(other)).findFirst().get();
        assertTrue(AppDriver.clickText(player.findViewById(R.id.eitv_player_epg_container), row));
        String id = other.equals("Evening News") ? "106" : "101";
        assertTrue(AppDriver.runUntil(() -> streaming(player) != null
                && (server.url() + "channels/1/playlist.m3u8?program=" + id).equals(streaming(player).getStreamUrl()), 10000));
    }

    @Test
    public void aDrmChannelEndsInTheDrmErrorWhenTheLicenceIsRefused() throws Exception {
        AppDriver.login("ivo@example.com", "ivo12345");
        EitvPlayerActivity player = openChannel("6");

        // the user's Panaccess login is decrypted and used, the licence server refuses the channel's licence
        assertTrue(AppDriver.runUntil(() -> player.findViewById(R.id.eitv_player_media_error_txt).getVisibility() == View.VISIBLE, 10000));
        // The channel's retrieve request is made, but its playlist never is.
        assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("GET /channels/6/retrieve")));
        assertTrue(server.requests().stream().noneMatch(r -> r.startsWith("GET /channels/6/playlist.m3u8")));
        // The DRM library is initialized even though the licence was refused.
        assertTrue(AppDriver.runUntil(() -> PanaccessDrm.getInst().isInitialized(), 5000));
    }

    @Test
    public void aSubChannelPlaysItsMediaPreviousAndNext() throws Exception {
        Activity main = AppDriver.follow(AppDriver.launch(SplashActivity.class, null), 10000);
        // the sub-channel as the channel page hands it on: with its channel
        SubChannel interviews = (SubChannel) HttpRequesterTest.send(cb -> HttpRequester.requestSubChannel(cb, "1", "11", 1, false)).response.body();
        // The sub-channel is given its root channel's info, as the channel page hands it on,
        // before it goes into the intent.
        interviews.rootChannelInfo = ((Channel) HttpRequesterTest.send(cb -> HttpRequester.requestChannel(cb, "1", 1, 1, false)).response.body()).channelInfo;
        Intent intent = new Intent(main, SubChannelPlayerActivity.class);
        intent.putExtra("sub_channel", interviews);
        intent.putExtra("selected_media", interviews.medias.getFirst());
        main.startActivity(intent);
        SubChannelPlayerActivity player = (SubChannelPlayerActivity) AppDriver.follow(main, 10000);

        assertTrue(AppDriver.runUntil(() -> server.requests().contains("GET /videos/3/playlist.m3u8"), 10000));
        assertTrue(AppDriver.runUntil(() -> AppDriver.texts(player).contains("Interview with the Mayor"), 10000));

        // next, then previous, within the sub-channel
        assertTrue(AppDriver.runUntil(() -> AppDriver.texts(player.findViewById(R.id.next_media_layout)).contains("Tech Talk: Open Source"), 10000));
        player.findViewById(R.id.next_media_layout).performClick();
        assertTrue(AppDriver.runUntil(() -> server.requests().contains("GET /videos/4/playlist.m3u8"), 10000));
        assertTrue(AppDriver.runUntil(() -> AppDriver.texts(player.findViewById(R.id.previous_media_layout)).contains("Interview with the Mayor"), 10000));
        // The earlier request for this media is counted, so the wait needs a new one beyond it.
        int before = (int) server.requests().stream().filter("GET /videos/3/playlist.m3u8"::equals).count();
        player.findViewById(R.id.previous_media_layout).performClick();
        assertTrue(AppDriver.runUntil(() -> server.requests().stream().filter("GET /videos/3/playlist.m3u8"::equals).count() > before, 10000));
    }

    @Test
    public void leavingSendsTheTimeWatchedAndAMediaTheServerRefusesClosesThePlayer() throws Exception {
        EitvPlayerActivity player = open("Interview with the Mayor");
        // At least 1000 ms are played before leaving, so there is time watched to send.
        assertTrue(AppDriver.runUntil(() -> streaming(player) != null && streaming(player).getCurrentTime() >= 1000, 10000));
        player.onBackPressed();
        assertTrue(AppDriver.runUntil(player::isFinishing, 10000));
        assertTrue(AppDriver.runUntil(() -> views().contains("videos/3/views.json statistics"), 10000));

        // a media the server doesn't know: the player closes
        GeneralMediaInfo unknown = new GeneralMediaInfo();
        unknown.id = "99";
        unknown.collection = "videos";
        unknown.type = "video";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EitvPlayerActivity.class);
        intent.putExtra("media_info", unknown);
        // Launched directly with the media, bypassing the home page, since the home page never
        // lists this media.
        EitvPlayerActivity refused = AppDriver.launch(EitvPlayerActivity.class, intent);
        assertTrue(AppDriver.runUntil(refused::isFinishing, 10000));
        assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("GET /videos/99.json")));
    }

    /** The views the server received: "path action". */
    private List<String> views() {
        List<String> out = new ArrayList<>();
        for (String v : PlayerRoutes.views(server)) {
            // Each entry is "path body", split at the first space: "videos/3/views.json
            // {"action":"start",...}" becomes "videos/3/views.json start". An entry without a
            // space throws.
            out.add(v.substring(0, v.indexOf(' ')) + " " + JsonParser.parseString(v.substring(v.indexOf(' ') + 1)).getAsJsonObject().get("action").getAsString());
        }
        return out;
    }
}
