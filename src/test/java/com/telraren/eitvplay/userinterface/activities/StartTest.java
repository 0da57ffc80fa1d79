package com.telraren.eitvplay.userinterface.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.webkit.CookieManager;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.telraren.eitvplay.AppDriver;
import com.telraren.netondaplay.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cloudserver.EitvCloudServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private EitvCloudServer server;

    @Before
    public void startServer() throws Exception {
        server = AppDriver.startServer();
        CookieManager.getInstance().removeAllCookie();
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("eitv.server");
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
        drawer.openDrawer(GravityCompat.START);
        assertTrue(AppDriver.runUntil(() -> AppDriver.clickText(drawer, "Videos"), 5000));
        // the videos list, with the durations only the list shows
        assertTrue(AppDriver.runUntil(() -> AppDriver.texts(main).contains("00:40:15"), 10000));
        assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("GET /videos.json?media_page=1")));
    }
}
