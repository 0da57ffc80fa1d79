/*
 * Checks app start and main-screen navigation under Robolectric, against a local cloud server
 * whose instance info a test may change before starting the app. Most tests launch SplashActivity
 * and follow it to the activity it opens next. They then act on visible texts and check the
 * intents that were started and the request lines the server recorded. The cases are: the home
 * page and the player handoff, pull to refresh, a required login screen, a retry after the server
 * was unreachable, menu customization and menu rows, access codes before and after sign-in, menu
 * links, an update prompt, an offline start, and a page opened directly.
 */
package com.telraren.eitvplay.userinterface.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.gson.JsonObject;
import com.telraren.eitvcloudapi.model.GeneralMediaInfo;
import com.telraren.eitvplay.AppDriver;
import com.telraren.eitvplay.EitvApplication;
import com.telraren.eitvplay.userinterface.pages.ComponentsPageActivity;
import com.telraren.eitvplay.userinterface.widgets.CustomInputField;
import com.telraren.netondaplay.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cloudserver.EitvCloudServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Reassigned when the retry test restarts the server, so stopServer stops the live one.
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

    private Activity start() throws Exception {
        // Follows the splash to the activity it opens next; callers assert its type, so this
        // serves cold, login-required and offline starts alike.
        return AppDriver.follow(AppDriver.launch(SplashActivity.class, null), 10000);
    }

    @Test
    public void coldStartShowsTheHomePageFromTheServer() throws Exception {
        Activity main = start();
        assertTrue(main instanceof MainActivity);
        assertTrue(AppDriver.runUntil(() -> AppDriver.texts(main).contains("Morning Briefing"), 10000));
        assertTrue(AppDriver.texts(main).contains("NEWS 24"));

        // a media tap opens the player with the media
        assertTrue(AppDriver.clickText(main.findViewById(R.id.main_container), "Interview with the Mayor"));
        // The player is identified by the class name string carried in the intent the tap started.
        Intent player = shadowOf(main).getNextStartedActivity();
        assertEquals("com.telraren.eitvplay.player.EitvPlayerActivity", player.getComponent().getClassName());
        // The media is passed as a Serializable extra whose title is the tapped item's.
        assertEquals("Interview with the Mayor", ((GeneralMediaInfo) player.getSerializableExtra("media_info")).title);

        // the player's answer that the session expired signs out and starts again from the splash
        shadowOf(main).receiveResult(player, 3200, null);
        // Both the DELETE for the sign-out and a new first-page home request must be recorded;
        // lines are matched by prefix.
        assertTrue(AppDriver.follow(main, 10000) instanceof SplashActivity);
        assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("DELETE /device_signout")));
        assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("GET /home.json?media_page=1")));
    }

    @Test
    public void pullingHomeDownShowsItsChannelsAgain() throws Exception {
        Activity main = start();
        assertTrue(AppDriver.runUntil(() -> AppDriver.texts(main).contains("NEWS 24"), 10000));
        // Counting channel requests before the pull makes the later check require a new request,
        // not the one from the first load.
        long channels = AppDriver.requests(server, "GET /channels/1.json");
        AppDriver.pullToRefresh(main);
        // the new home page asks for its channels again and shows them
        assertTrue(AppDriver.runUntil(() -> AppDriver.requests(server, "GET /channels/1.json") > channels
                && AppDriver.texts(main).contains("NEWS 24"), 10000));
    }

    @Test
    public void loginScreenRequiredOpensLogin() throws Exception {
        // The splash reads this property, so it must be set before start is called.
        server.instanceInfo().addProperty("app_login_screen", true);
        assertTrue(start() instanceof LoginActivity);
    }

    @Test
    public void failedLoadOffersRetryThatReachesMain() throws Exception {
        // The port is kept so the server can come back at the address the app already uses.
        int port = server.port();
        server.stop();
        Activity splash = AppDriver.launch(SplashActivity.class, null);
        // Polls until a showing AlertDialog appears, which is the retry offer.
        assertTrue(AppDriver.runUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing(), 10000));
        AlertDialog retry = (AlertDialog) ShadowDialog.getLatestDialog();
        // The server is restarted before retry is clicked, so the retry reaches it; the field is
        // replaced so stopServer stops the new instance.
        server = EitvCloudServer.start(port);
        retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppDriver.follow(splash, 10000) instanceof MainActivity);
    }

    @Test
    public void aMenuItemOpensItsScreen() throws Exception {
        // With menu_customization set, both the drawer menu and the category bar are built from
        // the instance's menu items.
        server.instanceInfo().addProperty("menu_customization", true);
        Activity main = start();
        DrawerLayout drawer = main.findViewById(R.id.main_drawer_layout);
        assertTrue(AppDriver.runUntil(() -> AppDriver.texts(main).contains("Morning Briefing"), 10000));
        // the menu's rows and the category bar come from the instance's menu items
        assertTrue(AppDriver.texts(main.findViewById(R.id.main_category_bar_container)).contains("Discover"));
        // Passing false opens the drawer without animation.
        drawer.openDrawer(GravityCompat.START, false);
        View menu = main.findViewById(R.id.main_menu_container);
        assertTrue(AppDriver.runUntil(() -> AppDriver.texts(menu).contains("Discover"), 5000));
        assertTrue(AppDriver.clickText(menu, "Videos"));
        // the videos list, with the durations only the list shows
        assertTrue(AppDriver.runUntil(() -> AppDriver.texts(main).contains("00:40:15"), 10000));
        // The videos screen asks the server for its first page.
        assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("GET /videos.json?media_page=1")));
    }

    /** The drawer's rows, once it shows the row. */
    private static View menu(Activity main, String row) throws InterruptedException {
        ((DrawerLayout) main.findViewById(R.id.main_drawer_layout)).openDrawer(GravityCompat.START, false);
        // Opens the drawer, waits until the wanted row text shows, and returns the menu container
        // for clickText to search.
        View menu = main.findViewById(R.id.main_menu_container);
        assertTrue(AppDriver.runUntil(() -> AppDriver.texts(menu).contains(row), 10000));
        return menu;
    }

    /** Types the code in the access-code dialog the row opens, and sends it. */
    private static void redeem(Activity main, String code) throws InterruptedException {
        assertTrue(AppDriver.clickText(menu(main, "Access codes"), "Access codes"));
        // The wait looks for the input view, not just any dialog, so an older dialog that is still
        // recorded cannot satisfy it.
        assertTrue(AppDriver.runUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.access_code_fragment_input) != null, 5000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((CustomInputField) dialog.findViewById(R.id.access_code_fragment_input)).setText(code);
        dialog.findViewById(R.id.access_code_fragment_confirm_btn).performClick();
    }

    @Test
    public void theMenusRowsReachTheirScreens() throws Exception {
        Activity main = start();
        // The terms and privacy rows open dialogs holding the server's texts; each dialog is
        // dismissed before the next row is opened.
        assertTrue(AppDriver.clickText(menu(main, main.getString(R.string.show_terms)), main.getString(R.string.show_terms)));
        assertTrue(AppDriver.dialogTexts().contains("Terms of service of EiTV Play."));
        ShadowDialog.getLatestDialog().dismiss();
        assertTrue(AppDriver.clickText(menu(main, main.getString(R.string.privacy_policy)), main.getString(R.string.privacy_policy)));
        assertTrue(AppDriver.dialogTexts().contains("Privacy policy of EiTV Play."));
        ShadowDialog.getLatestDialog().dismiss();

        // signed out, a valid code asks for the login, and its plan opens after it
        redeem(main, "WELCOME2025");
        assertTrue(AppDriver.runUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 10000));
        assertTrue(AppDriver.dialogTexts().contains(main.getString(R.string.do_login_to_continue)));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity login = AppDriver.follow(main, 5000);
        assertTrue(login instanceof LoginActivity);
        // The form is filled only after its scroll view becomes visible.
        assertTrue(AppDriver.runUntil(() -> login.findViewById(R.id.login_scrollview).getVisibility() == View.VISIBLE, 10000));
        ((CustomInputField) login.findViewById(R.id.login_email_field)).setText("ana@example.com");
        ((CustomInputField) login.findViewById(R.id.login_pass_field)).setText("ana12345");
        login.findViewById(R.id.login_enter_button).performClick();
        // After sign-in, the activity shown next starts UserGroupActivity for the plan of the
        // first code, group 1.
        Activity signedIn = AppDriver.follow(login, 10000);
        Intent plan = AppDriver.nextStarted(signedIn, 5000);
        assertEquals(UserGroupActivity.class.getName(), plan.getComponent().getClassName());
        assertEquals("1", plan.getStringExtra("userGroupId"));

        // signed in, a code opens its plan at once
        redeem(signedIn, "FRIENDS2025");
        // Signed in, the second code opens group 2 with no prompt.
        plan = AppDriver.nextStarted(signedIn, 10000);
        assertEquals("2", plan.getStringExtra("userGroupId"));

        assertTrue(AppDriver.clickText(menu(signedIn, "Leaderboard"), "Leaderboard"));
        // The leaderboard lists user names inside the main container.
        assertTrue(AppDriver.runUntil(() -> AppDriver.texts(signedIn.findViewById(R.id.main_container)).contains("Bruno Costa"), 10000));
        // a portal path opens its page in the app's web view
        assertTrue(AppDriver.clickText(menu(signedIn, "Communities"), "Communities"));
        Intent page = AppDriver.nextStarted(signedIn, 5000);
        // The portal path is appended to the server url to form the page intent's url extra.
        assertEquals(server.url() + "communities", page.getStringExtra("url"));
        // the user's name opens the account
        assertTrue(AppDriver.clickText(menu(signedIn, "Ana Lima"), "Ana Lima"));
        // The row showing the signed-in user's name starts UserConfigActivity.
        assertEquals(UserConfigActivity.class.getName(), AppDriver.nextStarted(signedIn, 5000).getComponent().getClassName());
    }

    /** A link of the instance's own menu, as the portal's menu editor makes one. */
    private void addMenuLink(String text, String url) {
        // Copies the second menu item as a template, so get(1) needs at least two items; deepCopy
        // leaves the template unchanged while id, English text and url are set, the url in both
        // places it is stored.
        JsonObject item = server.instanceInfo().getAsJsonArray("menu_items").get(1).getAsJsonObject().deepCopy();
        item.addProperty("id", text);
        item.getAsJsonObject("menu_text").addProperty("en", text);
        item.addProperty("url", url);
        item.getAsJsonObject("menu_values").addProperty("url", url);
        server.instanceInfo().getAsJsonArray("menu_items").add(item);
    }

    @Test
    public void linksReachTheirScreens() throws Exception {
        // Links are added before start, because the menu is built from the instance info when the
        // app starts.
        server.instanceInfo().addProperty("menu_customization", true);
        addMenuLink("Help", "/help");
        addMenuLink("Blog", "https://blog.example.org/news");
        addMenuLink("Sports Live", "/channels/2");
        Activity main = start();
        // a portal path opens its page in the app's web view, an outside address the browser
        assertTrue(AppDriver.clickText(menu(main, "Help"), "Help"));
        // A relative portal path is resolved against the server url and opened in the web view
        // screen.
        assertEquals(server.url() + "help", AppDriver.nextStarted(main, 5000).getStringExtra("url"));
        assertTrue(AppDriver.clickText(menu(main, "Blog"), "Blog"));
        // An absolute outside address is sent to the browser as ACTION_VIEW with the address as
        // its data.
        Intent browser = AppDriver.nextStarted(main, 5000);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://blog.example.org/news", browser.getDataString());

        // a link in a channel's description opens the screen it names
        assertTrue(AppDriver.clickText(menu(main, "Sports Live"), "Sports Live"));
        // Waits for the channel's description WebView as well, so its client can be called next.
        assertTrue(AppDriver.runUntil(() -> AppDriver.texts(main).contains("HIGHLIGHTS")
                && AppDriver.find(main.findViewById(R.id.main_container), WebView.class) != null, 10000));
        WebView description = AppDriver.find(main.findViewById(R.id.main_container), WebView.class);
        // Robolectric's WebView loads nothing, so the test calls the client as if a category 2
        // link in the description had been followed.
        shadowOf(description).getWebViewClient().shouldOverrideUrlLoading(description, server.url() + "categories/2");
        assertTrue(AppDriver.runUntil(() -> server.requests().stream().anyMatch(r -> r.startsWith("GET /categories/2.json")), 10000));
        assertTrue(AppDriver.runUntil(() -> AppDriver.texts(main.findViewById(R.id.main_container)).contains("City Marathon Highlights"), 10000));
    }

    @Test
    public void anOutOfDateAppIsOfferedTheUpdateAndCanGoOn() throws Exception {
        // A required version above the app's own makes the splash offer the update.
        server.instanceInfo().getAsJsonObject("mobile_config").addProperty("android_mobile_version", "999999");
        Activity splash = AppDriver.launch(SplashActivity.class, null);
        assertTrue(AppDriver.runUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing(), 10000));
        AlertDialog update = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(AppDriver.texts(update.getWindow().getDecorView()).contains(splash.getString(R.string.update_app_message)));
        // The negative button declines the update, and the start goes on to MainActivity.
        update.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(AppDriver.follow(splash, 10000) instanceof MainActivity);
    }

    @Test
    public void offlineStartGoesOnWithTheStoredSession() throws Exception {
        AppDriver.login("ana@example.com", "ana12345");
        // The first start runs online, so the session is stored.
        assertTrue(start() instanceof MainActivity);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the second start must rely on the stored session.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // The count is taken after the online start, so the offline start must add no request at
        // all.
        int requests = server.requests().size();
        assertTrue(start() instanceof MainActivity);
        assertEquals("ana@example.com", EitvApplication.currentUser.userInfo.email);
        assertEquals(requests, server.requests().size());
    }

    @Test
    public void aLinkedPageOpensAboveTheMainScreen() throws Exception {
        // ComponentsPageActivity is launched directly with page_id 1, without the splash, and
        // fetches that page from the server.
        Activity page = AppDriver.launch(ComponentsPageActivity.class, new Intent().putExtra("page_id", "1"));
        assertTrue(AppDriver.runUntil(() -> AppDriver.texts(page).contains("Latest videos"), 10000));
        assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("GET /pages/1.json")));
    }
}
