/*
 * Drives the comments panel of video 5 through the app's screens and checks the requests and
 * bodies the server recorded. open() goes from the splash screen to the main screen, opens the
 * video, and waits for a known comment to show. The comment helpers then search the panel's child
 * fragments recursively by text, so replies nested inside a comment's fragment are found as well.
 * One test covers a signed-in user paging, posting, replying, rating and deleting; the other
 * covers a guest, and empty or blank input.
 */
package com.telraren.eitvplay.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.telraren.eitvcloudapi.model.GeneralMediaInfo;
import com.telraren.eitvplay.AppDriver;
import com.telraren.eitvplay.userinterface.activities.MainActivity;
import com.telraren.eitvplay.userinterface.activities.SplashActivity;
import com.telraren.netondaplay.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.comment.MediaCommentsFragment;
import cloudserver.EitvCloudServer;

@RunWith(RobolectricTestRunner.class)
public class CommentsTest {

    private EitvCloudServer server;

    @Before
    public void startServer() throws Exception {
        server = AppDriver.startServer();
    }

    @After
    public void stopServer() {
        AppDriver.stopServer(server);
    }

    /** The player the main screen starts for the video, with the video's comments panel. */
    private EitvPlayerActivity open() throws Exception {
        // Launched with a null intent; the cast fails if following the splash screen lands
        // anywhere but the main screen.
        MainActivity main = (MainActivity) AppDriver.follow(AppDriver.launch(SplashActivity.class, null), 10000);
        // The media is built by hand with only the id, collection, type and name that openMedia is
        // given here.
        GeneralMediaInfo video = new GeneralMediaInfo();
        video.id = "5";
        video.collection = "videos";
        video.type = "video";
        video.name = "Report: River Cleanup";
        main.openMedia(video);
        EitvPlayerActivity player = (EitvPlayerActivity) AppDriver.follow(main, 10000);
        // Returns only after the first page of comments is on screen, so every caller starts with
        // the panel loaded.
        assertTrue(AppDriver.runUntil(() -> comment(player, "Who else watches every morning?") != null, 10000));
        return player;
    }

    /**
     * Null when no MediaCommentsFragment is attached or its view has not been created yet.
     */
    private static View panel(EitvPlayerActivity player) {
        for (Fragment f : player.getSupportFragmentManager().getFragments()) {
            if (f instanceof MediaCommentsFragment) {
                return f.getView();
            }
        }
        return null;
    }

    /** The view of the comment (or reply) shown with this text. */
    private static View comment(EitvPlayerActivity player, String text) {
        for (Fragment f : player.getSupportFragmentManager().getFragments()) {
            if (f instanceof MediaCommentsFragment) {
                return comment(f, text);
            }
        }
        return null;
    }

    /**
     * Depth-first search: each visible child fragment that has a comment_text view is matched on
     * its text. When it doesn't match, its own child fragments (the replies) are searched before
     * the next sibling. Hidden fragments are skipped, so a comment that is no longer visible reads
     * as absent.
     */
    private static View comment(Fragment parent, String text) {
        for (Fragment c : parent.getChildFragmentManager().getFragments()) {
            View v = c.getView();
            if (v == null || v.findViewById(R.id.comment_text) == null || !c.isVisible()) {
                continue;
            }
            // contentEquals compares against the CharSequence getText returns, styled or not,
            // without converting it to a String.
            if (text.contentEquals(((TextView) v.findViewById(R.id.comment_text)).getText())) {
                return v;
            }
            View nested = comment(c, text);
            if (nested != null) {
                return nested;
            }
        }
        return null;
    }

    /**
     * Only entries that continue with "?" right after the given method and path are counted. For
     * example, "POST /videos/5/comments.json" counts "POST /videos/5/comments.json?..." but not a
     * longer path that merely begins with the same text.
     */
    private static long posts(EitvCloudServer server, String request) {
        return server.requests().stream().filter(r -> r.startsWith(request + "?")).count();
    }

    /**
     * The form is either the panel, for a new comment, or a comment's view after its reply button
     * was clicked.
     */
    private static void send(View form, String text) {
        ((EditText) form.findViewById(R.id.send_comment_edit_text)).setText(text);
        form.findViewById(R.id.send_comment_send_btn).performClick();
    }

    @Test
    public void commentsArePagedPostedRepliedRatedAndDeleted() throws Exception {
        AppDriver.login("ana@example.com", "ana12345");
        EitvPlayerActivity player = open();

        // the newest four, then the next page
        assertTrue(comment(player, "Great briefing today.") != null);
        // "First!" is absent until the next page is asked for.
        assertNull(comment(player, "First!"));
        panel(player).findViewById(R.id.media_comments_load_more_btn).performClick();
        assertTrue(AppDriver.runUntil(() -> comment(player, "First!") != null, 10000));

        // a new comment
        send(panel(player), "Nice one");
        assertTrue(AppDriver.runUntil(() -> comment(player, "Nice one") != null, 10000));
        // A top-level comment's body holds only its content.
        assertEquals("{\"content\":\"Nice one\"}", server.lastBody("videos/5/comments.json"));

        // the replies of a comment, and a reply to it
        View asked = comment(player, "Who else watches every morning?");
        // The reply is checked right after the click, with no wait for it.
        asked.findViewById(R.id.comment_show_responses_text).performClick();
        assertTrue(AppDriver.texts(asked).contains("I do, with coffee."));
        asked.findViewById(R.id.comment_reply_image).performClick();
        send(asked, "Me too!");
        assertTrue(AppDriver.runUntil(() -> comment(player, "Me too!") != null, 10000));
        // A reply's body adds parent_id next to its content.
        assertEquals("{\"parent_id\":\"5\",\"content\":\"Me too!\"}", server.lastBody("videos/5/comments.json"));

        // a comment rated up
        View rated = comment(player, "The weather part was short.");
        rated.findViewById(R.id.media_likes_up).performClick();
        // Polls the count until it reads "1" after the up rating.
        assertTrue(AppDriver.runUntil(() -> "1".contentEquals(((TextView) rated.findViewById(R.id.media_likes_up_count)).getText()), 10000));
        assertEquals("{\"rating\":\"up\"}", server.lastBody("videos/5/comments/4/ratings.json"));

        // one's own comment deleted; others' can't be
        assertEquals(View.GONE, comment(player, "The weather part was short.").findViewById(R.id.comment_delete_btn).getVisibility());
        comment(player, "Nice one").findViewById(R.id.comment_delete_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppDriver.runUntil(() -> comment(player, "Nice one") == null, 10000));
        // Exactly one DELETE goes out, to the path of the comment just posted.
        assertEquals(1, posts(server, "DELETE /videos/5/comments/7.json"));
    }

    @Test
    public void emptyRefusedAndSignedOutCommentsAreNotPosted() throws Exception {
        // No login here, so the player opens for a guest.
        EitvPlayerActivity guest = open();
        // signed out: the comments show, with no field to write and no reply or delete
        assertEquals(View.GONE, panel(guest).findViewById(R.id.send_comment_layout).getVisibility());
        View c = comment(guest, "Thanks for the summary.");
        assertEquals(View.GONE, c.findViewById(R.id.comment_reply_image).getVisibility());
        assertEquals(View.GONE, c.findViewById(R.id.comment_delete_btn).getVisibility());
        guest.finish();

        AppDriver.login("ana@example.com", "ana12345");
        EitvPlayerActivity player = open();
        // an empty comment is not sent; a blank one is refused by the server and not shown
        send(panel(player), "");
        // Gives the app 300 ms to send anything, since the check below is for a request that must
        // not happen.
        AppDriver.runUntil(() -> false, 300);
        assertEquals(0, posts(server, "POST /videos/5/comments.json"));
        send(panel(player), "   ");
        // Unlike the empty text, the blank one does reach the server.
        assertTrue(AppDriver.runUntil(() -> posts(server, "POST /videos/5/comments.json") > 0, 10000));
        AppDriver.runUntil(() -> false, 500);
        // The test reads the absence of "less than a minute" in the panel as the refused comment
        // not having been added.
        assertFalse(AppDriver.texts(panel(player)).contains("less than a minute"));
    }
}
