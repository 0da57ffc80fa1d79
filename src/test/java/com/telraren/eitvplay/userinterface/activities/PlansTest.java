package com.telraren.eitvplay.userinterface.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.Spinner;
import android.webkit.CookieManager;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.gson.JsonParser;
import com.telraren.eitvplay.AppDriver;
import com.telraren.eitvplay.userinterface.widgets.CustomInputField;
import com.telraren.netondaplay.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cloudserver.EitvCloudServer;

/** Plans and payment: the plans page, the checkout of a plan, a TVOD purchase and a subscription's management. */
@RunWith(RobolectricTestRunner.class)
public class PlansTest {

    private EitvCloudServer server;

    @Before
    public void startServer() throws Exception {
        server = AppDriver.startServer();
        CookieManager.getInstance().removeAllCookie();
        server.instanceInfo().addProperty("subscription_enabled", true);
        server.instanceInfo().add("user_group", JsonParser.parseString("{\"status\": true, \"title\": \"Plans\"}"));
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("eitv.server");
    }

    /** Ana logs in, the app starts, and the menu's plans entry shows the plans. */
    private Activity plans() throws Exception {
        AppDriver.login("ana@example.com", "ana12345");
        Activity main = AppDriver.follow(AppDriver.launch(SplashActivity.class, null), 10000);
        ((DrawerLayout) main.findViewById(R.id.main_drawer_layout)).openDrawer(GravityCompat.START, false);
        View menu = main.findViewById(R.id.main_menu_container);
        assertTrue(AppDriver.runUntil(() -> AppDriver.clickText(menu, "Plans"), 10000));
        assertTrue(AppDriver.runUntil(() -> AppDriver.texts(main).contains("PREMIUM"), 10000));
        return main;
    }

    private static void type(Activity activity, int field, String text) {
        ((CustomInputField) activity.findViewById(field)).setText(text);
    }

    private static CharSequence error(Activity activity, int field) {
        return ((CustomInputField) activity.findViewById(field)).getTextInputField().getError();
    }

    @Test
    public void aPlanIsSubscribedByCardAndTheServerRefusesThePayment() throws Exception {
        Activity main = plans();
        assertTrue(AppDriver.clickText(main.findViewById(R.id.main_container), "Subscribe"));
        Activity checkout = AppDriver.follow(main, 10000);
        assertTrue(checkout instanceof SubscribeActivity);
        assertTrue(AppDriver.runUntil(() -> checkout.findViewById(R.id.subscribe_bt).getVisibility() == View.VISIBLE, 10000));
        assertTrue(AppDriver.texts(checkout).contains("Premium"));

        checkout.findViewById(R.id.credit_card_radio_bt).performClick();
        type(checkout, R.id.card_number, "4111111111111111");
        type(checkout, R.id.card_cvv, "123");
        type(checkout, R.id.card_name, "Ana Lima");
        ((Spinner) checkout.findViewById(R.id.year_spinner)).setSelection(1);
        checkout.findViewById(R.id.agreement_checkbox).performClick();
        checkout.findViewById(R.id.subscribe_bt).performClick();

        // iugu (the stand-in gateway) tokenizes the card; the server refuses the payment and the screen says so
        assertTrue(AppDriver.runUntil(() -> AppDriver.texts(checkout).contains("The card was refused: the payment was not made."), 10000));
        assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("POST /v1/payment_token")));
        assertTrue(server.lastBody("user_groups/1/subscribe.json").contains("\"payment_method\":\"card\""));
    }
}
