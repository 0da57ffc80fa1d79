/*
 * Drives the app under Robolectric against a local EitvCloudServer to check the search screen:
 * text search with paging, filtering by a category or a channel, an instance-configured external
 * search URL, and the empty-query, no-result and failure cases. A new server is started before
 * each test and stopped after it. Within a test, openSearch launches the app once and then reopens
 * search from the toolbar as often as it is called. Assertions read both the texts visible in the
 * main container and the request lines the server recorded, so each test checks what the user sees
 * and what the app asked for.
 */
package search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.view.inputmethod.EditorInfo;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;

import com.google.gson.JsonObject;
import com.telraren.eitvplay.AppDriver;
import com.telraren.eitvplay.userinterface.activities.SplashActivity;
import com.telraren.eitvplay.userinterface.widgets.CustomInputField;
import com.telraren.netondaplay.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cloudserver.EitvCloudServer;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * Tests read its recorded requests, add to its instance info, or stop it partway through.
     */
    private EitvCloudServer server;
    /**
     * JUnit makes a new test instance for each test, so this is null at the start of every test
     * and is set by the first openSearch call.
     */
    private Activity main;

    @Before
    public void startServer() throws Exception {
        server = AppDriver.startServer();
    }

    @After
    public void stopServer() {
        AppDriver.stopServer(server);
    }

    /** Starts the app, and taps the toolbar's search action once the home page shows. */
    private View openSearch() throws Exception {
        if (main == null) {
            // The splash activity is followed to the activity it opens, and the home page counts
            // as loaded once the "Morning Briefing" title is visible.
            main = AppDriver.follow(AppDriver.launch(SplashActivity.class, null), 10000);
            assertTrue(AppDriver.runUntil(() -> AppDriver.texts(main).contains("Morning Briefing"), 10000));
        }
        Toolbar toolbar = main.findViewById(R.id.main_toolbar);
        // performIdentifierAction returns false when no menu item with that id could be invoked,
        // so the assert fails if the search action is missing.
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.main_search, 0));
        // The search screen appears asynchronously, and later type and tick calls look up its
        // views by id, so they must wait for it.
        assertTrue(AppDriver.runUntil(() -> main.findViewById(R.id.search_input_field) != null, 5000));
        return main.findViewById(R.id.main_container);
    }

    /**
     * setText changes the field without any key or editor action, so nothing is searched until a
     * Search button is clicked or a search action is sent.
     */
    private void type(String text) {
        ((CustomInputField) main.findViewById(R.id.search_input_field)).getTextInputField().setText(text);
    }

    /** Ticks the filter's check box or radio button that shows the text. */
    private static void tick(ViewGroup list, String text) {
        // Clicks every child whose label matches, not only the first. Each child is cast to
        // CompoundButton, so any other kind of view in the list throws ClassCastException.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text.contentEquals(((CompoundButton) list.getChildAt(i)).getText())) {
                list.getChildAt(i).performClick();
            }
        }
    }

    /**
     * Collects every text in the main container, so filter names and headings count as well as
     * result titles, and the filter wait in searchWithinACategoryOrAChannel depends on this.
     */
    private List<String> results() {
        return AppDriver.texts(main.findViewById(R.id.main_container));
    }

    private boolean requested(String path, String query) {
        // Matches a GET on exactly this path whose query contains the fragment anywhere, so "GET
        // /search.json?search=r&media_page=2" matches both "search=r" and "media_page=2".
        return server.requests().stream().anyMatch(r -> r.startsWith("GET " + path + "?") && r.contains(query));
    }

    private static boolean scrollDown(NestedScrollView scroll) {
        // Lines up the content's bottom with the view's bottom. For example, 3000 px of content in
        // a 1000 px view scrolls to y 2000.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight() - scroll.getHeight());
        // Always true, so it can lead an && inside a runUntil condition and scroll again each time
        // that condition is evaluated while the list grows.
        return true;
    }

    @Test
    public void searchByTextShowsTheResultsPageByPage() throws Exception {
        openSearch();
        type("r");
        ((CustomInputField) main.findViewById(R.id.search_input_field)).getTextInputField().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(AppDriver.runUntil(() -> results().contains("Results for r"), 10000));
        assertTrue(requested("/search.json", "search=r"));
        assertTrue(results().containsAll(List.of("Morning Briefing", "City Marathon Highlights", "Tech Talk: Open Source")));
        // This item only arrives with the second page, so its absence shows that only the first
        // page loaded.
        assertFalse(results().contains("Report: River Cleanup"));

        // at the bottom of the list the next page is offered, and added below
        NestedScrollView scroll = main.findViewById(R.id.general_media_list_scroll_layout);
        View more = main.findViewById(R.id.general_media_list_load_more_btn);
        // The load-more button only becomes visible once the list has been scrolled to its bottom.
        assertTrue(AppDriver.runUntil(() -> scrollDown(scroll) && more.getVisibility() == View.VISIBLE, 5000));
        more.performClick();
        assertTrue(AppDriver.runUntil(() -> scrollDown(scroll) && results().contains("Report: River Cleanup"), 10000));
        assertTrue(requested("/search.json", "media_page=2"));
        // The first page's items are still shown, so the second page was appended rather than
        // replacing the first.
        assertTrue(results().contains("Morning Briefing"));
    }

    @Test
    public void searchWithinACategoryOrAChannel() throws Exception {
        View search = openSearch();
        // the filters: every category and every channel, page after page
        assertTrue(AppDriver.runUntil(() -> results().containsAll(List.of("Sports", "News 24", "Music Radio")), 10000));
        tick(main.findViewById(R.id.search_categories_list), "Sports");
        type("on");
        assertTrue(AppDriver.clickText(search, main.getString(R.string.search)));
        assertTrue(AppDriver.runUntil(() -> results().contains("City Marathon Highlights"), 10000));
        // The ticked "Sports" filter is sent as category id 2.
        assertTrue(requested("/search.json", "categories_search=2"));
        assertFalse(results().contains("Election Night (recorded)"));

        search = openSearch();
        ViewGroup channels = main.findViewById(R.id.search_channels_list);
        assertTrue(AppDriver.runUntil(() -> AppDriver.texts(channels).contains("News 24"), 10000));
        tick(channels, "News 24");
        type("on");
        assertTrue(AppDriver.clickText(search, main.getString(R.string.search)));
        assertTrue(AppDriver.runUntil(() -> results().contains("Election Night (recorded)"), 10000));
        // A channel search goes to that channel's own path with media_search, not to /search.json.
        assertTrue(requested("/channels/1.json", "media_search=on"));
        assertFalse(results().contains("City Marathon Highlights"));
    }

    @Test
    public void anInstanceWithAnExternalSearchEngineSearchesThere() throws Exception {
        JsonObject engine = new JsonObject();
        engine.addProperty("name", "search_external_url");
        engine.addProperty("value", "https://search.engine.example/media/find.json");
        // Added before the app is launched, so the external URL is already in the instance info
        // whenever the app requests it.
        server.instanceInfo().getAsJsonArray("environment_variables").add(engine);
        View search = openSearch();
        type("marathon");
        assertTrue(AppDriver.clickText(search, main.getString(R.string.search)));
        assertTrue(AppDriver.runUntil(() -> results().contains("City Marathon Highlights"), 10000));
        assertTrue(requested("/media/find.json", "media_search=marathon"));
        // Neither /search.json nor any query holding the term was requested.
        assertFalse(requested("/search.json", "marathon"));
    }

    @Test
    public void anEmptyQueryDoesNotSearchAndNoResultsOrAFailureSaySo() throws Exception {
        View search = openSearch();
        assertTrue(AppDriver.clickText(search, main.getString(R.string.search)));
        assertEquals(main.getString(R.string.type_something_to_search), ShadowToast.getTextOfLatestToast());
        // The condition never holds, so this simply waits 300 ms to let any stray request arrive,
        // and its false result is deliberately ignored.
        AppDriver.runUntil(() -> false, 300);
        // Matching "search" anywhere in a request covers both /search.json and media_search
        // queries.
        assertFalse(server.requests().stream().anyMatch(r -> r.contains("search")));

        type("zebra");
        assertTrue(AppDriver.clickText(search, main.getString(R.string.search)));
        assertTrue(AppDriver.runUntil(() -> results().contains("Results for zebra"), 10000));
        assertTrue(results().contains(main.getString(R.string.no_data_available)));

        // a search the server can't answer says so
        search = openSearch();
        // The server is stopped only after the search screen has been reopened, so it is the
        // search request itself that fails.
        server.stop();
        type("zebra");
        assertTrue(AppDriver.clickText(search, main.getString(R.string.search)));
        assertTrue(AppDriver.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000));
        assertTrue(AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(main.getString(R.string.general_fail_try_again)));
    }
}
