package com.telraren.eitvplay.userinterface.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.webkit.CookieManager;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.telraren.eitvplay.AppDriver;
import com.telraren.netondaplay.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cloudserver.EitvCloudServer;

/** My account (UserConfigActivity), opened from the main menu as the app does, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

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

    /** Ana logs in, the app starts, and the menu's account entry opens her account once it shows its rows. */
    private Activity openAccount() throws Exception {
        AppDriver.login("ana@example.com", "ana12345");
        Activity main = AppDriver.follow(AppDriver.launch(SplashActivity.class, null), 10000);
        ((DrawerLayout) main.findViewById(R.id.main_drawer_layout)).openDrawer(GravityCompat.START, false);
        View menu = main.findViewById(R.id.main_menu_container);
        String entry = main.getString(R.string.configurations_and_privacy);
        assertTrue(AppDriver.runUntil(() -> AppDriver.texts(menu).contains(entry), 5000));
        assertTrue(AppDriver.clickText(menu, entry));
        Activity account = AppDriver.follow(main, 5000);
        assertTrue(account instanceof UserConfigActivity);
        String delete = account.getString(R.string.delete_my_account);
        assertTrue(AppDriver.runUntil(() -> AppDriver.texts(account).contains(delete), 10000));
        return account;
    }

    @Test
    public void theMenuOpensMyAccountWithTheUsersProfiles() throws Exception {
        Activity account = openAccount();
        assertTrue(AppDriver.runUntil(() -> AppDriver.texts(account).contains("Kids"), 10000));
        assertTrue(AppDriver.texts(account).containsAll(java.util.Arrays.asList("Ana", "Channels",
                account.getString(R.string.edit), account.getString(R.string.exit))));
        // plans, rentals, donations and achievements are off in this instance
        assertTrue(!AppDriver.texts(account).contains("Plans") && !AppDriver.texts(account).contains("Achievements"));
        assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("GET /management/users/info")));
        assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("GET /profiles.json")));
    }
}
