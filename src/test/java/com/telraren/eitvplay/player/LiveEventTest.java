/*
 * Opens live events from the main screen as a signed-in user, then changes them from the server
 * side with EventRoutes.updateEvent. Before each update, a step waits until EventRoutes.listening
 * reports more than zero for that event and channel, so the change is not sent before the app is
 * listening for it. The tests cover the countdown before the start, the switch to the stream,
 * viewer and description updates, the end or cancellation, and the chat. The chat test includes a
 * message posted over plain HTTP as another user. LiveEventManager is disconnected after each
 * test, before the server stops.
 */
package com.telraren.eitvplay.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.telraren.eitvcloudapi.model.GeneralMediaInfo;
import com.telraren.eitvplay.AppDriver;
import com.telraren.eitvplay.userinterface.activities.MainActivity;
import com.telraren.eitvplay.userinterface.activities.SplashActivity;
import com.telraren.netondaplay.R;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cloudserver.EitvCloudServer;
import cloudserver.EventRoutes;
import live.LiveEventManager;

@RunWith(RobolectricTestRunner.class)
public class LiveEventTest {

    private EitvCloudServer server;

    @Before
    public void startServer() throws Exception {
        server = AppDriver.startServer();
    }

    @After
    public void stopServer() {
        // The manager is reached through getInstance, so without this its connection from one test
        // would remain when the next one starts.
        LiveEventManager.getInstance().disconnect(); // as the player does when it closes
        AppDriver.stopServer(server);
    }

    /** The player the main screen starts for an event. */
    private EitvPlayerActivity open(String id, String name) throws Exception {
        // Every event test signs in as Ana before the main screen opens.
        AppDriver.login("ana@example.com", "ana12345");
        MainActivity main = (MainActivity) AppDriver.follow(AppDriver.launch(SplashActivity.class, null), 10000);
        GeneralMediaInfo event = new GeneralMediaInfo();
        event.id = id;
        event.collection = "events";
        event.type = "event";
        event.name = name;
        main.openMedia(event);
        // The player is the screen that follow reaches from the main screen after openMedia.
        return (EitvPlayerActivity) AppDriver.follow(main, 10000);
    }

    @Test
    public void anEventCountsDownThenStreamsWhenItStartsAndFollowsItsUpdates() throws Exception {
        EitvPlayerActivity player = open("15", "City Council Debate");

        // before it starts: the placeholder with its start time and the countdown to it
        assertTrue(AppDriver.runUntil(() -> AppDriver.texts(player).stream().anyMatch(t -> t.startsWith("Starts in ")), 10000));
        assertTrue(AppDriver.texts(player).stream().anyMatch(t -> t.startsWith("This event starts at")));
        // No playlist is fetched while the event has not started.
        assertFalse(server.requests().contains("GET /events/15/playlist.m3u8"));

        // the broadcaster starts it: the player loads it again and plays its stream
        assertTrue(AppDriver.runUntil(() -> EventRoutes.listening(server, "15", "player") > 0, 10000));
        EventRoutes.updateEvent(server, "15", "published", null);
        // The playlist request shows the player loaded the event again as a stream.
        assertTrue(AppDriver.runUntil(() -> server.requests().contains("GET /events/15/playlist.m3u8"), 10000));

        // live updates: the viewers and a new description
        assertTrue(AppDriver.runUntil(() -> AppDriver.texts(player).contains("1 watching now"), 10000));
        // Descriptions come on their own channel, which needs its own listener before the update.
        assertTrue(AppDriver.runUntil(() -> EventRoutes.listening(server, "15", "description") > 0, 10000));
        EventRoutes.updateEvent(server, "15", "description", "The mayor joins the debate.");
        assertTrue(AppDriver.runUntil(() -> AppDriver.texts(player).contains("The mayor joins the debate."), 10000));

        // the broadcaster ends it: the player shows it has ended
        EventRoutes.updateEvent(server, "15", "terminated", null);
        // "terminated" after publishing ends the event.
        assertTrue(AppDriver.runUntil(() -> AppDriver.texts(player).contains("This event has ended"), 10000));
    }

    @Test
    public void anEventCancelledBeforeItStartsShowsItHasEnded() throws Exception {
        EitvPlayerActivity player = open("15", "City Council Debate");
        // The event is ended while the player still waits for it to start, without ever being
        // published.
        assertTrue(AppDriver.runUntil(() -> EventRoutes.listening(server, "15", "player") > 0, 10000));
        EventRoutes.updateEvent(server, "15", "terminated", null);
        assertTrue(AppDriver.runUntil(() -> AppDriver.texts(player).contains("This event has ended"), 10000));
    }

    @Test
    public void aChatMessageSentReachesTheChatOfEveryoneWatching() throws Exception {
        EitvPlayerActivity player = open("16", "Derby Live");
        assertTrue(AppDriver.runUntil(() -> EventRoutes.listening(server, "16", "chats") > 0, 10000));
        // Opens the chat only once the event's "chats" channel has a listener.
        player.findViewById(R.id.eitv_player_chat_btn).performClick();

        ((EditText) player.findViewById(R.id.chat_input)).setText("Go team!");
        player.findViewById(R.id.chat_send_btn).performClick();
        // The own message shows with the sender's name in front.
        assertTrue(AppDriver.runUntil(() -> AppDriver.texts(player).contains("Ana Lima: Go team!"), 10000));
        // lastBody is looked up by the path "events/16/chats", without the .json suffix used for
        // the post below.
        assertEquals("{\"message\":\"Go team!\"}", server.lastBody("events/16/chats"));

        // another viewer's message, sent from elsewhere, reaches this chat too
        assertEquals(200, post(server.url() + "events/16/chats.json", "{\"message\":\"Goal!\"}",
                login("bruno@example.com", "bruno12345")).code());
        // A message another user posts directly to the server also shows in this player's chat.
        assertTrue(AppDriver.runUntil(() -> AppDriver.texts(player).contains("Bruno Costa: Goal!"), 10000));
    }

    /** A request from another user's device: its answer's code (or, for its login, its session cookie). */
    private static Response post(String url, String body, String cookie) throws Exception {
        // The body is sent as application/json; a Cookie header is added only when one is given,
        // so a login goes out without one.
        Request.Builder request = new Request.Builder().url(url).post(RequestBody.create(MediaType.get("application/json"), body));
        return new OkHttpClient().newCall(cookie == null ? request.build() : request.header("Cookie", cookie).build()).execute();
    }

    /**
     * Posts the credentials to sessions.json and returns the first Set-Cookie header cut at its
     * first ";". For example, "session=abc; Path=/" becomes "session=abc", ready for a Cookie
     * header. If no Set-Cookie comes back, get(0) throws.
     */
    private String login(String email, String password) throws Exception {
        String body = "{\"login\":\"" + email + "\",\"password\":\"" + password + "\"}";
        return post(server.url() + "sessions.json", body, null).headers("Set-Cookie").get(0).split(";")[0];
    }
}
