package com.telraren.eitvplay.userinterface.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.telraren.eitvcloudapi.model.GeneralMediaInfo;
import com.telraren.eitvplay.AppDriver;
import com.telraren.eitvplay.EitvApplication;
import com.telraren.eitvplay.userinterface.pages.ComponentsPageActivity;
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
        Intent player = shadowOf(main).getNextStartedActivity();
        assertEquals("com.telraren.eitvplay.player.EitvPlayerActivity", player.getComponent().getClassName());
        assertEquals("Interview with the Mayor", ((GeneralMediaInfo) player.getSerializableExtra("media_info")).title);

        // the player's answer that the session expired signs out and starts again from the splash
        shadowOf(main).receiveResult(player, 3200, null);
        assertTrue(AppDriver.follow(main, 10000) instanceof SplashActivity);
        assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("DELETE /device_signout")));
        assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("GET /home.json?media_page=1")));
    }

    @Test
    public void loginScreenRequiredOpensLogin() throws Exception {
        server.instanceInfo().addProperty("app_login_screen", true);
        assertTrue(start() instanceof LoginActivity);
    }

    @Test
    public void failedLoadOffersRetryThatReachesMain() throws Exception {
        int port = server.port();
        server.stop();
        Activity splash = AppDriver.launch(SplashActivity.class, null);
        assertTrue(AppDriver.runUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing(), 10000));
        AlertDialog retry = (AlertDialog) ShadowDialog.getLatestDialog();
        server = EitvCloudServer.start(port);
        retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppDriver.follow(splash, 10000) instanceof MainActivity);
    }

    @Test
    public void aMenuItemOpensItsScreen() throws Exception {
        server.instanceInfo().addProperty("menu_customization", true);
        Activity main = start();
        DrawerLayout drawer = main.findViewById(R.id.main_drawer_layout);
        assertTrue(AppDriver.runUntil(() -> AppDriver.texts(main).contains("Morning Briefing"), 10000));
        // the menu's rows and the category bar come from the instance's menu items
        assertTrue(AppDriver.texts(main.findViewById(R.id.main_category_bar_container)).contains("Discover"));
        drawer.openDrawer(GravityCompat.START, false);
        View menu = main.findViewById(R.id.main_menu_container);
        assertTrue(AppDriver.runUntil(() -> AppDriver.texts(menu).contains("Discover"), 5000));
        assertTrue(AppDriver.clickText(menu, "Videos"));
        // the videos list, with the durations only the list shows
        assertTrue(AppDriver.runUntil(() -> AppDriver.texts(main).contains("00:40:15"), 10000));
        assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("GET /videos.json?media_page=1")));
    }

    @Test
    public void anOutOfDateAppIsOfferedTheUpdateAndCanGoOn() throws Exception {
        server.instanceInfo().getAsJsonObject("mobile_config").addProperty("android_mobile_version", "999999");
        Activity splash = AppDriver.launch(SplashActivity.class, null);
        assertTrue(AppDriver.runUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing(), 10000));
        AlertDialog update = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(AppDriver.texts(update.getWindow().getDecorView()).contains(splash.getString(R.string.update_app_message)));
        update.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(AppDriver.follow(splash, 10000) instanceof MainActivity);
    }

    @Test
    public void offlineStartGoesOnWithTheStoredSession() throws Exception {
        AppDriver.login("ana@example.com", "ana12345");
        assertTrue(start() instanceof MainActivity);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        int requests = server.requests().size();
        assertTrue(start() instanceof MainActivity);
        assertEquals("ana@example.com", EitvApplication.currentUser.userInfo.email);
        assertEquals(requests, server.requests().size());
    }

    @Test
    public void aLinkedPageOpensAboveTheMainScreen() throws Exception {
        Activity page = AppDriver.launch(ComponentsPageActivity.class, new Intent().putExtra("page_id", "1"));
        assertTrue(AppDriver.runUntil(() -> AppDriver.texts(page).contains("Latest videos"), 10000));
        assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("GET /pages/1.json")));
    }
}
