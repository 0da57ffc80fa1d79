/*
 * Drives the app end to end against a local cloud server to check downloads. It covers starting
 * one from the player's info panel, listing, re-checking and deleting on the downloads screen,
 * playing a stored download with no network, and the ways a download fails. Each test gets a fresh
 * server, clears the download manager's singleton and logs in before launching the splash screen
 * and following it to the main activity. Downloads started directly go through DownloadManager2
 * with an Events listener, and the helper runs the main looper until that listener has seen a
 * completion or a failure. Checks then read the files written under the app's files directory and
 * the requests the server logged.
 */
package app.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.telraren.eitvcloudapi.model.GeneralMedia;
import com.telraren.eitvcloudapi.model.GeneralMediaInfo;
import com.telraren.eitvcloudapi.model.downloads.DownloadInfo;
import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.eitvcloudapi.network.HttpRequesterTest;
import com.telraren.eitvplay.AppDriver;
import com.telraren.eitvplay.player.EitvPlayerActivity;
import com.telraren.eitvplay.userinterface.activities.MainActivity;
import com.telraren.eitvplay.userinterface.activities.SplashActivity;
import com.telraren.netondaplay.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import cloudserver.EitvCloudServer;
import streaming.StreamingFragment;

@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {

    /**
     * Created in startApp and stopped in stopServer for each test; its request log is what the
     * tests count and match against.
     */
    private EitvCloudServer server;
    /**
     * The main activity reached after the splash screen, used for its views, its files directory
     * and its strings.
     */
    private MainActivity main;

    /** What a download tells its listener: the states it went through, and the last info. */
    static class Events implements DownloadStatusListener {
        /**
         * Each callback appends one entry in call order; a progress callback appears as its
         * percentage with a percent sign, so 50 becomes "50%".
         */
        final List<String> seen = new ArrayList<>();
        /**
         * Info from the most recent callback of any kind, so once the download has ended it holds
         * the final status and error.
         */
        DownloadInfo last;
        private void add(String event, DownloadInfo info) { seen.add(event); last = info; }
        public void onDownloadPaused(DownloadInfo info) { add("paused", info); }
        public void onDownloadProgress(DownloadInfo info) { add(info.downloadedPercentage + "%", info); }
        public void onDownloadComplete(DownloadInfo info) { add("complete", info); }
        public void onDownloadFailed(DownloadInfo info) { add("failed", info); }
        public void onDownloadQueued(DownloadInfo info) { add("queued", info); }
        /**
         * The condition download() waits on; a pause or a queued event alone does not end the
         * wait.
         */
        boolean ended() { return seen.contains("complete") || seen.contains("failed"); }
    }

    @Before
    public void startApp() throws Exception {
        server = AppDriver.startServer();
        // The manager is kept in a static field; setting it to null by reflection keeps the
        // previous test's manager object from being handed out again.
        java.lang.reflect.Field manager = DownloadManager2.class.getDeclaredField("instance");
        manager.setAccessible(true);
        manager.set(null, null);
        // Logging in before the launch gives the splash screen a session; follow then waits up to
        // ten seconds for the activity the splash starts, which the cast takes to be the main one.
        AppDriver.login("ana@example.com", "ana12345");
        main = (MainActivity) AppDriver.follow(AppDriver.launch(SplashActivity.class, null), 10000);
    }

    @After
    public void stopServer() {
        AppDriver.stopServer(server);
    }

    static GeneralMediaInfo media(String collection, String id) throws Exception {
        // Fetches media info as the app does, blocking in HttpRequesterTest.send until the
        // callback fires; a failed request leaves no response, so this line throws instead of
        // returning null.
        return ((GeneralMedia) HttpRequesterTest.send(cb -> HttpRequester.requestMedia(cb, collection, id, 1, false, false)).response.body()).info;
    }

    /** Starts the download as the screens do, and waits for its end. */
    static Events download(GeneralMediaInfo media) throws Exception {
        Events events = new Events();
        DownloadManager2.getInstance().startDownload(media, events);
        // Fails the test if neither a completion nor a failure is seen within twenty seconds of
        // running the looper.
        assertTrue(AppDriver.runUntil(events::ended, 20000));
        return events;
    }

    @Test
    public void aMediaIsDownloadedFromThePlayersInfoPanel() throws Exception {
        // The click is retried through runUntil because the title only becomes clickable once the
        // main list has loaded.
        assertTrue(AppDriver.runUntil(() -> AppDriver.clickText(main.findViewById(R.id.main_container), "Morning Briefing"), 10000));
        Activity player = AppDriver.follow(main, 10000);
        assertTrue(AppDriver.runUntil(() -> AppDriver.clickText(player.getWindow().getDecorView(), "Download"), 10000));
        // The info panel's label changes to Downloaded once the download has finished.
        assertTrue(AppDriver.runUntil(() -> AppDriver.texts(player).contains("Downloaded"), 20000));
        DownloadInfo done = DownloadManager2.getInstance().findDownloadInfo("1");
        assertEquals(3, done.status);
        assertEquals(100, done.downloadedPercentage);
        // The expected folder is built from the collection and media id under a leading folder
        // named 1; done.path must equal it exactly.
        File dir = new File(main.getFilesDir(), "1/downloads/videos/1");
        assertEquals(dir.getPath(), done.path);
        // the playlist names the chunks stored beside it
        String playlist = new String(Files.readAllBytes(new File(dir, "playlist.m3u8").toPath()), StandardCharsets.UTF_8);
        // Each chunk must sit on a line of its own in the playlist, hence the newlines around the
        // name, and must exist with some content.
        for (String chunk : List.of("format-360p-0.ts", "format-360p-1.ts", "format-360p-2.ts")) {
            assertTrue(playlist.contains("\n" + chunk + "\n"));
            assertTrue(new File(dir, chunk).length() > 0);
        }
        // Subtitles are stored one file per language; only the English file's content is checked,
        // the other only for existence.
        assertTrue(new String(Files.readAllBytes(new File(dir, "English.vtt").toPath())).contains("here are the headlines"));
        assertTrue(new File(dir, "Portugues.vtt").exists());
        // the key is kept encrypted
        Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The stored key is decrypted with AES in ECB mode and compared with the key the server
        // returns for the same media and format, so this key text must match the one the app
        // encrypts with.
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec("YOUR_16_BYTE_KEY".getBytes(StandardCharsets.UTF_8), "AES"));
        String key = new String(aes.doFinal(Files.readAllBytes(new File(dir, "key.txt").toPath())), StandardCharsets.UTF_8);
        assertEquals(((DownloadInfo) HttpRequester.requestDownloadInfo("videos", "1", "360p").body()).key, key);
        // Confirms the app asked the server for the 360p format with the download flag set.
        assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("GET /videos/1/retrieve") && r.contains("download=true") && r.contains("format=360p")));

        // an archive is one file, with its thumbnail
        Events archive = download(media("archives", "14"));
        // An archive reports no progress events between queued and complete.
        assertEquals(List.of("queued", "complete"), archive.seen);
        File archiveDir = new File(main.getFilesDir(), "1/downloads/archives/14");
        // The archive is saved as a single file named after its id, with exactly the size the
        // server serves.
        assertEquals(20000, new File(archiveDir, "14.mp4").length());
        assertNotNull(DownloadManager2.getInstance().getThumbnailFile(archive.last));
    }

    @Test
    public void theDownloadsScreenListsRechecksAndDeletes() throws Exception {
        download(media("videos", "1"));
        // Video 2 is the one whose chunk the server lacks, as the failure test shows, so the list
        // ends up with one finished entry and one failed entry.
        download(media("videos", "2"));
        // the instance stops handing out downloads: the re-check finds the finished one expired
        server.instanceInfo().addProperty("app_download", false);
        // The drawer opens without animation so the My downloads entry is laid out and clickable
        // at once.
        main.<DrawerLayout>findViewById(R.id.main_drawer_layout).openDrawer(GravityCompat.START, false);
        View menu = main.findViewById(R.id.main_menu_container);
        assertTrue(AppDriver.runUntil(() -> AppDriver.clickText(menu, "My downloads"), 5000));
        View list = main.findViewById(R.id.main_container);
        assertTrue(AppDriver.runUntil(() -> AppDriver.texts(list).containsAll(List.of("My downloads", "Morning Briefing", "Expired",
                "City Marathon Highlights", "Download failed")), 10000));
        // The re-check sets the finished download's status to 5, shown as Expired, and the count
        // below shows the retrieve URL was requested again after the original download.
        assertEquals(5, DownloadManager2.getInstance().findDownloadInfo("1").status);
        assertTrue(server.requests().stream().filter(r -> r.startsWith("GET /videos/1/retrieve")).count() >= 2);

        // a long press deletes a download, once confirmed
        View item = find(list, "Morning Briefing");
        while (item.getId() != R.id.download_item_layout) item = (View) item.getParent();
        // The long press has to land on the item layout, which is why the loop above climbs from
        // the title text up to it.
        assertTrue(item.performLongClick());
        // The long press shows a confirmation dialog; pressing its positive button is what
        // performs the delete.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppDriver.runUntil(() -> !AppDriver.texts(list).contains("Morning Briefing"), 10000));
        assertTrue(AppDriver.texts(list).contains("City Marathon Highlights"));
        // Deleting removes the download's folder as well as its row, while the other download
        // stays listed.
        assertFalse(new File(main.getFilesDir(), "1/downloads/videos/1").exists());
    }

    @Test
    public void aDownloadPlaysOfflineFromTheDownloadsScreen() throws Exception {
        download(media("videos", "1"));
        // no network: the app starts on its stored session, in the downloads mode
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the app sees no connectivity; the request count taken next lets
        // the test show nothing more is sent.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        int requests = server.requests().size();
        Activity offline = AppDriver.follow(AppDriver.launch(SplashActivity.class, null), 10000);
        View list = offline.findViewById(R.id.main_container);
        // The relaunched app shows the stored media with its Downloaded state instead of loading
        // the catalogue.
        assertTrue(AppDriver.runUntil(() -> AppDriver.texts(list).containsAll(List.of("Morning Briefing", "Downloaded")), 10000));
        assertTrue(AppDriver.clickText(list, "Morning Briefing"));
        Activity player = AppDriver.follow(offline, 10000);
        // The player is told through an intent extra to play offline.
        assertTrue(player.getIntent().getBooleanExtra("offline", false));
        // ExoPlayer plays the stored playlist and its chunks, from the device
        File playlist = new File(main.getFilesDir(), "1/downloads/videos/1/playlist.m3u8");
        // Waits until the streaming fragment exists, has built its player and that player is
        // playing.
        assertTrue(AppDriver.runUntil(() -> streaming(player) != null && streaming(player).getPlayer() != null
                && streaming(player).getPlayer().isPlaying(), 10000));
        // The current item points at the local playlist file, not at a server URL.
        assertEquals(Uri.fromFile(playlist), streaming(player).getPlayer().getCurrentMediaItem().localConfiguration.uri);
        assertNull(streaming(player).getPlayer().getPlayerError());
        // No request reached the server during the offline launch and playback.
        assertEquals(requests, server.requests().size());
    }

    /**
     * Finds the streaming fragment among the player's fragments, or null before it is attached;
     * the cast requires the activity to be an EitvPlayerActivity.
     */
    private static StreamingFragment streaming(Activity player) {
        for (Fragment f : ((EitvPlayerActivity) player).getSupportFragmentManager().getFragments())
            if (f instanceof StreamingFragment) return (StreamingFragment) f;
        return null;
    }

    /**
     * Depth-first search for the first text view whose text equals the given text exactly; it
     * returns the text view itself, not a clickable parent.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void failedDownloadsEndInTheErrorShown() throws Exception {
        // a chunk the server lost
        Events missingChunk = download(media("videos", "2"));
        // The failure comes last, after any progress reported for chunks that did download.
        assertEquals("failed", missingChunk.seen.get(missingChunk.seen.size() - 1));
        assertEquals(4, missingChunk.last.status);
        // The info holds one chunk entry at the point of failure.
        assertEquals(1, missingChunk.last.chunks.size());

        // no room on the device for a chunk
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 0, 0);
        Events noSpace = download(media("videos", "3"));
        assertEquals("failed", noSpace.seen.get(noSpace.seen.size() - 1));
        // The error carried is the app's no-space string, not a generic failure message.
        assertEquals(main.getString(R.string.no_space_left), noSpace.last.currentError);

        // a media the server doesn't hand out for download: its info request fails
        Events refused = download(media("videos", "4"));
        // A refused download fails at once, with no queued or progress event, and writes no
        // playlist.
        assertEquals(List.of("failed"), refused.seen);
        assertEquals(4, refused.last.status);
        assertFalse(new File(main.getFilesDir(), "1/downloads/videos/4/playlist.m3u8").exists());
    }
}
