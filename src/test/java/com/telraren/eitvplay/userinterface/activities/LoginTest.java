package com.telraren.eitvplay.userinterface.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.webkit.CookieManager;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.eitvplay.AppDriver;
import com.telraren.eitvplay.EitvApplication;
import com.telraren.eitvplay.userinterface.widgets.CustomInputField;
import com.telraren.netondaplay.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import cloudserver.EitvCloudServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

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

    /** The login screen as the menu's "Sign in" opens it from the main screen, once it shows its form. */
    private Activity openLogin() throws Exception {
        Activity main = AppDriver.follow(AppDriver.launch(SplashActivity.class, null), 10000);
        ((DrawerLayout) main.findViewById(R.id.main_drawer_layout)).openDrawer(GravityCompat.START, false);
        View menu = main.findViewById(R.id.main_menu_container);
        assertTrue(AppDriver.runUntil(() -> AppDriver.texts(menu).contains("Sign in"), 5000));
        assertTrue(AppDriver.clickText(menu, "Sign in"));
        Activity login = AppDriver.follow(main, 5000);
        assertTrue(login instanceof LoginActivity);
        assertTrue(AppDriver.runUntil(() -> login.findViewById(R.id.login_scrollview).getVisibility() == View.VISIBLE, 10000));
        return login;
    }

    private static void type(Activity activity, int field, String text) {
        ((CustomInputField) activity.findViewById(field)).setText(text);
    }

    private static List<String> dialogTexts() throws InterruptedException {
        assertTrue(AppDriver.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        return AppDriver.texts(dialog.getWindow().getDecorView());
    }

    @Test
    public void logInReachesTheMainScreenWithTheUserAndLogOutEndsTheSession() throws Exception {
        Activity login = openLogin();
        type(login, R.id.login_email_field, "ana@example.com");
        type(login, R.id.login_pass_field, "ana12345");
        login.findViewById(R.id.login_enter_button).performClick();

        Activity main = AppDriver.follow(login, 10000);
        assertTrue(main instanceof MainActivity);
        assertEquals("ana@example.com", EitvApplication.currentUser.userInfo.email);
        ((DrawerLayout) main.findViewById(R.id.main_drawer_layout)).openDrawer(GravityCompat.START, false);
        View menu = main.findViewById(R.id.main_menu_container);
        assertTrue(AppDriver.runUntil(() -> AppDriver.texts(menu).contains("Ana Lima"), 5000));
        assertTrue(AppDriver.clickText(menu, "Exit"));
        assertTrue(AppDriver.follow(main, 10000) instanceof SplashActivity);
        assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("DELETE /device_signout")));
        assertFalse(HttpRequester.haveCookies());
    }

    @Test
    public void aWrongPasswordShowsTheServersErrorAndAnEmptyOneIsRefusedBeforeAnyCall() throws Exception {
        Activity login = openLogin();
        type(login, R.id.login_email_field, "ana@example.com");
        login.findViewById(R.id.login_enter_button).performClick();
        CustomInputField password = login.findViewById(R.id.login_pass_field);
        assertEquals(login.getString(R.string.invalid_password), String.valueOf(password.getTextInputField().getError()));
        assertFalse(server.requests().stream().anyMatch(r -> r.startsWith("POST /sessions.json")));

        type(login, R.id.login_pass_field, "wrong-password");
        login.findViewById(R.id.login_enter_button).performClick();
        assertTrue(dialogTexts().contains("Invalid e-mail or password."));
        assertNotNull(server.lastBody("sessions.json"));
        assertFalse(HttpRequester.haveCookies());
    }
}
