/*
 * Checks that a player streaming a video hands playback to a Cast session, then takes it back when
 * the session ends. Test subclasses Session and Receiver are created with allocate and passed to
 * CastController's session callbacks. The test then polls the request the receiver recorded and
 * the player's streaming fragment. Each test gets a fresh server from the @Before method, so the
 * requests list it reads covers only that test.
 */
package com.telraren.eitvplay.player;

import static com.telraren.eitvplay.player.PlayerTest.open;
import static com.telraren.eitvplay.player.PlayerTest.streaming;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.PendingResult;
import com.telraren.eitvplay.AppDriver;
import com.telraren.netondaplay.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import app.cast.CastController;
import cloudserver.EitvCloudServer;

/**
 * Casting from the player. No Cast device or Play services run here, so the test stands for the framework: it reports a
 * session whose receiver records what it is asked to load. The session and its media client are made without their
 * constructors, which reach Play services.
 */
@RunWith(RobolectricTestRunner.class)
public class CastTest {

    /**
     * Set anew before each test; requests() and url() are read from it to see what the app asked
     * for.
     */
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
     * Keeps the last load request it was given; isPlaying turns true as soon as anything has been
     * loaded.
     */
    static class Receiver extends RemoteMediaClient {
        MediaLoadRequestData loaded;

        /**
         * allocate skips this constructor, so the null is never passed during the test.
         */
        Receiver() {
            super(null);
        }

        @Override
        public PendingResult<MediaChannelResult> load(MediaLoadRequestData request) {
            // Stored so the test can read the MediaInfo the app built for the cast.
            loaded = request;
            return null;
        }

        @Override
        public PendingResult<MediaChannelResult> stop() {
            return null;
        }

        @Override
        public boolean isPlaying() {
            return loaded != null;
        }
    }

    /**
     * Always reports itself connected and hands out whatever receiver the test assigned, so the
     * controller has a session to load into.
     */
    static class Session extends CastSession {
        Receiver receiver;

        Session() {
            super(null, null, null, null, null, null);
        }

        @Override
        public RemoteMediaClient getRemoteMediaClient() {
            return receiver;
        }

        @Override
        public boolean isConnected() {
            return true;
        }
    }

    /**
     * Makes an instance of type without running any constructor, through
     * sun.misc.Unsafe.allocateInstance reached by reflection on its theUnsafe field. Every field
     * starts at its default (null, false, 0), which is why the test sets session.receiver by hand.
     */
    @SuppressWarnings("unchecked")
    private static <T> T allocate(Class<T> type) throws Exception {
        Field unsafe = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
        unsafe.setAccessible(true);
        return (T) ((sun.misc.Unsafe) unsafe.get(null)).allocateInstance(type);
    }

    @Test
    public void aSessionTakesWhatThePlayerPlaysAndGivesItBackWhenItEnds() throws Exception {
        AppDriver.login("ana@example.com", "ana12345");
        EitvPlayerActivity player = open("Morning Briefing");
        // The cast is started only once the player has a local player and has fetched the
        // playlist, so there is playing media to hand over.
        assertTrue(AppDriver.runUntil(() -> streaming(player) != null && streaming(player).getPlayer() != null
                && server.requests().contains("GET /videos/1/playlist.m3u8"), 10000));

        // the framework reports a session: the receiver loads the media's signed stream, the cast takes the player's place
        Session session = allocate(Session.class);
        session.receiver = allocate(Receiver.class);
        CastController.getInstance().onSessionStarted(session, "session-1");
        assertTrue(AppDriver.runUntil(() -> session.receiver.loaded != null, 10000));
        MediaInfo media = session.receiver.loaded.getMediaInfo();
        // The cast gets the same playlist with an access_token query appended, unlike the local
        // stream URL checked after the session ends.
        assertTrue(media.getContentId().startsWith(server.url() + "videos/1/playlist.m3u8?access_token="));
        assertEquals("Morning Briefing", media.getMetadata().getString(MediaMetadata.KEY_TITLE));
        assertEquals(MediaInfo.STREAM_TYPE_BUFFERED, media.getStreamType());
        // A null streaming(player) means the local streaming fragment is gone; the label is the
        // broadcasting_to string followed by ": ".
        assertTrue(AppDriver.runUntil(() -> streaming(player) == null
                && AppDriver.texts(player).contains(player.getString(R.string.broadcasting_to) + ": "), 10000));

        // the session ends: the player plays the media here again
        CastController.getInstance().onSessionEnded(session, 0);
        // Waits longer than the other steps, since the player has to set up its stream again.
        assertTrue(AppDriver.runUntil(() -> streaming(player) != null && streaming(player).getPlayer() != null, 20000));
        assertEquals(server.url() + "videos/1/playlist.m3u8", streaming(player).getStreamUrl());
        // Once the session has ended, the controller's toJson is expected to return null.
        assertNull(CastController.getInstance().toJson());
    }
}
