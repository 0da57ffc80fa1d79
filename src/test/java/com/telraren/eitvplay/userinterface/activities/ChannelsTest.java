/*
 * Exercises the channel list, channel and sub-channel pages, categories and the programme guide
 * inside the main screen. Each test starts a fresh server, optionally logs in, follows the splash
 * to the main screen and waits for home content, then opens screens through main.openMenuItem or
 * the drawer. Checks read texts only inside the main container and match recorded server requests
 * by prefix. Paging is driven by calling reload on the shown list fragment, clicking load-more
 * buttons or moving pagers, and pauses are runUntil calls with a condition that never holds. Guide
 * tests replace the guide with an empty fragment at the end so its timers stop.
 */
package com.telraren.eitvplay.userinterface.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.GravityCompat;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.telraren.eitvcloudapi.model.GeneralMediaInfo;
import com.telraren.eitvcloudapi.model.ProgramInfo;
import com.telraren.eitvcloudapi.model.SubChannel;
import com.telraren.eitvcloudapi.model.instance.EitvMenuItem;
import com.telraren.eitvplay.AppDriver;
import com.telraren.eitvplay.EitvApplication;
import com.telraren.netondaplay.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

import app.base.GeneralMediaListFragment;
import app.epg.MultiEpgFragment;
import cloudserver.EitvCloudServer;

/** Channels, categories and the programme guide, opened from the main screen's menu. */
@RunWith(RobolectricTestRunner.class)
public class ChannelsTest {

    /**
     * Created fresh before every test and stopped after it, so each test's request log starts
     * empty.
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
     * A null login runs anonymously; otherwise the password is the email's local part plus 12345,
     * so ana@… signs in with ana12345.
     */
    private MainActivity start(String login) throws Exception {
        if (login != null) {
            AppDriver.login(login, login.substring(0, login.indexOf('@')) + "12345");
        }
        MainActivity main = (MainActivity) AppDriver.follow(AppDriver.launch(SplashActivity.class, null), 10000);
        // A home item is awaited so the main screen has loaded before a test opens anything.
        assertTrue(AppDriver.runUntil(() -> AppDriver.texts(main).contains("Morning Briefing"), 10000));
        return main;
    }

    private static void open(MainActivity main, String url) {
        // A menu item with only a URL goes through the same routing as the drawer's entries.
        EitvMenuItem item = new EitvMenuItem();
        item.setUrl(url);
        main.openMenuItem(item);
    }

    private boolean shows(Activity activity, String text) throws InterruptedException {
        // Polls up to 10 s, searching only the main container so menu or toolbar texts never
        // match.
        return AppDriver.runUntil(() -> AppDriver.texts(activity.findViewById(R.id.main_container)).contains(text), 10000);
    }

    private boolean requested(String request) {
        // Prefix match, so extra query parameters still match.
        return server.requests().stream().anyMatch(r -> r.startsWith(request));
    }

    private GeneralMediaListFragment list(MainActivity main) {
        // Cast to the list fragment, so it only works while a media list is what the main
        // container shows.
        return (GeneralMediaListFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    @Test
    public void channelListPagesAndFollowsAChannel() throws Exception {
        MainActivity main = start("ana@example.com");
        open(main, "/channels");
        // The first page holds Movies Club but not Kids Corner, which only a second page brings.
        assertTrue(shows(main, "Movies Club"));
        assertFalse(AppDriver.texts(main).contains("Kids Corner"));
        list(main).reload(); // the end of the list is reached
        assertTrue(shows(main, "Kids Corner"));
        // The second page is asked for with media_page=2.
        assertTrue(requested("GET /channels.json?media_page=2"));
        AppDriver.runUntil(() -> false, 400); // the list scrolls a little to show the new page

        // Ana follows News 24 already; she follows Sports Live too
        View sports = row(main, "Sports Live");
        // Clicks the follow button inside that one row, so another row's button is never hit.
        assertTrue(AppDriver.clickText(sports, main.getString(R.string.subscribe)));
        // The button text changes only once the server answers.
        assertTrue(AppDriver.runUntil(() -> AppDriver.texts(sports).contains(main.getString(R.string.cancel_subscription)), 10000));
        // Following posts to the channel's own subscribe path, here channel 2.
        assertTrue(requested("POST /channels/2/subscribe.json"));
        View news = row(main, "News 24");
        assertTrue(AppDriver.clickText(news, main.getString(R.string.cancel_subscription)));
        assertTrue(AppDriver.runUntil(() -> AppDriver.texts(news).contains(main.getString(R.string.subscribe)), 10000));
        assertTrue(requested("POST /channels/1/unsubscribe.json"));

        // a channel tap opens its page
        assertTrue(AppDriver.clickText(main.findViewById(R.id.main_container), "Sports Live"));
        // The channel page shows its sub-channels in capitals.
        assertTrue(shows(main, "HIGHLIGHTS"));
    }

    /** The list row that shows the text. */
    private static View row(MainActivity main, String text) {
        RecyclerView list = main.findViewById(R.id.general_media_list_recyclerview);
        // Only rows currently laid out are children of the RecyclerView, so a row scrolled out of
        // view returns null.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppDriver.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void myChannelsShowOnlyTheUsersChannelsAndAnonymousUsersCannotFollow() throws Exception {
        MainActivity anonymous = start(null);
        open(anonymous, "/channels");
        assertTrue(shows(anonymous, "Sports Live"));
        // Anonymous users see the channels but no follow button.
        assertFalse(AppDriver.texts(anonymous).contains(anonymous.getString(R.string.subscribe)));

        MainActivity main = start("ana@example.com");
        // Shows a list built from the user's followed channel ids rather than the paged channel
        // listing.
        main.showChannelIdList(EitvApplication.currentUser.channelsIds, null, EitvApplication.currentUser, main, true);
        assertTrue(shows(main, "News 24"));
        // The request count before reloading; it must stay the same, since a list built from ids
        // asks the server for no further pages.
        int requests = server.requests().size();
        list(main).reload();
        // A condition that never holds makes runUntil use up its whole timeout, here as a 500 ms
        // pause; its result is ignored.
        AppDriver.runUntil(() -> false, 500);
        assertEquals(requests, server.requests().size());
        // Sports Live is not among this user's channels, so it never shows in this list.
        assertFalse(AppDriver.texts(main).contains("Sports Live"));
    }

    @Test
    public void channelPageShowsItsHeaderSubChannelsAndPagesAndPlaysAMedia() throws Exception {
        MainActivity main = start(null);
        // Home's channel tap opens the channel's page
        assertTrue(AppDriver.clickText(main.findViewById(R.id.main_container), "NEWS 24"));
        assertTrue(shows(main, "REPORTS"));
        // Opening the page loads sub-channel 12 of channel 1.
        assertTrue(requested("GET /channels/1/subchannels/12.json"));
        assertTrue(AppDriver.clickText(main.findViewById(R.id.main_container), "Report: River Cleanup"));
        // A tap in the page's media list plays the video in the ordinary player.
        Intent player = shadowOf(main).getNextStartedActivity();
        assertEquals("com.telraren.eitvplay.player.EitvPlayerActivity", player.getComponent().getClassName());
        assertEquals("Report: River Cleanup", ((GeneralMediaInfo) player.getSerializableExtra("media_info")).title);
        // with the instance's sub-channel navigation, a sub-channel's media opens the sub-channel's player on it
        View reports = (View) AppDriver.find(main.findViewById(R.id.main_container), "REPORTS").getParent();
        // Clicking inside the sub-channel's own section takes the sub-channel navigation path
        // instead.
        assertTrue(AppDriver.clickText(reports, "Report: River Cleanup"));
        player = shadowOf(main).getNextStartedActivity();
        assertEquals("com.telraren.eitvplay.player.SubChannelPlayerActivity", player.getComponent().getClassName());
        assertEquals("Report: River Cleanup", ((GeneralMediaInfo) player.getSerializableExtra("selected_media")).title);
        // The sub-channel player gets both the chosen media and its sub-channel, id 12.
        assertEquals("12", ((SubChannel) player.getSerializableExtra("sub_channel")).subChannelInfo.id);

        open(main, "/channels/4");
        assertTrue(shows(main, "Genre: Drama"));
        assertTrue(shows(main, "CLASSICS"));
        NestedScrollView scroll = main.findViewById(R.id.channel_media_list_scroll);
        // Scrolling to the bottom is what shows the channel's load-more button.
        scroll.scrollTo(0, 100000);
        View more = main.findViewById(R.id.channel_media_list_container).findViewById(R.id.general_media_list_load_more_btn);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        // The button asks for the channel's second page.
        assertTrue(AppDriver.runUntil(() -> requested("GET /channels/4.json?media_page=2"), 10000));
        assertTrue(shows(main, "Interview with the Mayor"));
        assertEquals(View.GONE, more.getVisibility()); // the last page

        // a sub-channel's carousel asks for its next page at its last item
        View classics = (View) AppDriver.find(main.findViewById(R.id.main_container), "CLASSICS").getParent();
        // The pager inside the CLASSICS section.
        ViewPager pager = classics.findViewById(R.id.media_pager_view);
        // Index 3 is the first page's last item; the adapter count becomes 5 only once the second
        // page is appended.
        pager.setCurrentItem(3);
        assertTrue(AppDriver.runUntil(() -> pager.getAdapter().getCount() == 5, 10000));
        // The carousel pages through its own sub-channel path, 41 of channel 4.
        assertTrue(requested("GET /channels/4/subchannels/41.json?media_page=2"));

        // its title opens the sub-channel's page
        assertTrue(AppDriver.clickText(classics, "CLASSICS"));
        // The sub-channel page shows its name in title case, unlike the capitals of the section
        // header.
        assertTrue(shows(main, "Classics"));
        assertTrue(shows(main, "Tech Talk: Open Source"));
    }

    @Test
    public void categoriesListAndPageThroughACategory() throws Exception {
        MainActivity main = start(null);
        open(main, "/categories");
        assertTrue(shows(main, "Sports"));
        assertTrue(AppDriver.clickText(main.findViewById(R.id.main_container), "News"));
        assertTrue(shows(main, "Report: River Cleanup"));
        assertFalse(AppDriver.texts(main).contains("Budget Debate"));
        // Reload makes the list show its load-more button, whose click then asks for page 2.
        list(main).reload();
        // performClick returns true only when the button has a click listener.
        assertTrue(main.findViewById(R.id.general_media_list_load_more_btn).performClick());
        assertTrue(shows(main, "Budget Debate"));
        assertTrue(requested("GET /categories/1.json?media_page=2"));
    }

    @Test
    public void guideShowsTheProgrammesAndWatchOpensThePlayer() throws Exception {
        MainActivity main = start("ana@example.com");
        DrawerLayout drawer = main.findViewById(R.id.main_drawer_layout);
        // The drawer opens without animation; its Guide entry is loaded later, so it is awaited.
        drawer.openDrawer(GravityCompat.START, false);
        View menu = main.findViewById(R.id.main_menu_container);
        assertTrue(AppDriver.runUntil(() -> AppDriver.texts(menu).contains("Guide"), 10000));
        assertTrue(AppDriver.clickText(menu, "Guide"));
        assertTrue(shows(main, "Evening Feature"));
        // The guide is loaded from the cached guide URL.
        assertTrue(requested("GET /cached_guide.json"));

        assertTrue(AppDriver.clickText(main.findViewById(R.id.main_container), "Evening Feature"));
        // A programme's details open in a dialog, searched through its window.
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(AppDriver.texts(sheet).contains("The film of the night."));
        assertTrue(AppDriver.clickText(sheet, main.getString(R.string.epg_program_watch)));
        Intent player = shadowOf(main).getNextStartedActivity();
        // Watching passes the programme's channel, 4, and the programme itself, id 402.
        assertEquals("4", player.getStringExtra("channel_id"));
        assertEquals("402", ((ProgramInfo) player.getSerializableExtra("program_info")).id);
        // a channel's picture plays the channel
        ViewGroup channels = main.findViewById(R.id.multi_epg_channel_list);
        // The fourth channel row, index 3, is the one that plays channel 4.
        assertTrue(channels.getChildAt(3).findViewById(R.id.multi_epg_channel_image).performClick());
        assertEquals("4", shadowOf(main).getNextStartedActivity().getStringExtra("channel_id"));
        closeGuide(main);
    }

    /** Leaves the guide, whose timers (the now-line, the hourly refresh) stop with it. */
    private static void closeGuide(MainActivity main) throws InterruptedException {
        // Putting an empty fragment in the main container removes the guide so its timers do not
        // outlive the test.
        main.showFragment(new Fragment());
        // A short pause lets the replacement take effect.
        AppDriver.runUntil(() -> false, 100);
    }

    @Test
    public void guideLoadsThePickedDateAndTheDatedGuideAfterA403() throws Exception {
        MainActivity main = start("ana@example.com");
        open(main, "/guide");
        assertTrue(shows(main, "Night News"));
        MultiEpgFragment guide = (MultiEpgFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_container);
        // onDateSet takes a zero-based month, as DatePickerDialog does, hence the minus one; the
        // picker view itself is not needed.
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        guide.onDateSet(null, tomorrow.getYear(), tomorrow.getMonthValue() - 1, tomorrow.getDayOfMonth());
        // The date in the query is LocalDate's ISO form, year-month-day.
        assertTrue(AppDriver.runUntil(() -> requested("GET /cached_guide.json?date=" + tomorrow), 10000));
        // the day's lines take the place of the ones shown: one per channel with a guide
        AppDriver.runUntil(() -> false, 500);
        // After the pause the guide holds 5 child fragments, one line for each channel with a
        // guide.
        assertEquals(5, guide.getChildFragmentManager().getFragments().size());
        assertTrue(shows(main, "Night News"));
        closeGuide(main);

        // an expired cached guide link: the guide of the day is asked for instead
        server.instanceInfo().addProperty("cached_guide_url", "cached_guide.json?expires=1");
        // A new start is needed because the changed cached_guide_url only reaches the app when the
        // instance is loaded again.
        MainActivity again = start("ana@example.com");
        open(again, "/guide");
        // The server refuses the expiring link with 403, and the guide then asks for today's dated
        // guide.
        assertTrue(AppDriver.runUntil(() -> requested("GET /cached_guide.json?date=" + LocalDate.now()), 10000));
        assertTrue(shows(again, "Night News"));
        closeGuide(again);
    }
}
