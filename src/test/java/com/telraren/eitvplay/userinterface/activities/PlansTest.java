/*
 * Drives the app end to end under Robolectric against a local cloud server. The tests cover the
 * plans list, a plan's page, the checkout screen for a plan and for a TVOD rental, and the
 * management of an existing subscription. Each test starts a fresh server whose instance info
 * turns subscriptions on and adds a user group block titled Plans, then usually logs a fixture
 * user in, launches the splash screen and follows the activities it starts. Shared helpers open
 * the plans page and the checkout, fill the card and bank slip forms, and confirm the password
 * dialog. Assertions read screen texts, captured intents and result codes, and the request log and
 * last bodies the server recorded, each wait being a bounded poll.
 */
package com.telraren.eitvplay.userinterface.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.gson.JsonParser;
import com.telraren.eitvcloudapi.model.Channel;
import com.telraren.eitvcloudapi.model.GeneralMedia;
import com.telraren.eitvcloudapi.model.GeneralMediaInfo;
import com.telraren.eitvcloudapi.model.user.User;
import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.eitvcloudapi.network.HttpRequesterTest;
import com.telraren.eitvcloudapi.model.UserGroupInfo;
import com.telraren.eitvplay.AppDriver;
import com.telraren.eitvplay.EitvApplication;
import com.telraren.eitvplay.userinterface.widgets.CustomInputField;
import com.telraren.netondaplay.R;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cloudserver.EitvCloudServer;

/** Plans and payment: the plans page, the checkout of a plan, a TVOD purchase and a subscription's management. */
@RunWith(RobolectricTestRunner.class)
public class PlansTest {

    /**
     * Text the checkout shows when the server refuses a card payment; three tests wait for it
     * after paying by card.
     */
    private static final String REFUSED = "The card was refused: the payment was not made.";
    /**
     * Created fresh for each test in startServer and handed back to AppDriver.stopServer after it.
     */
    private EitvCloudServer server;

    @Before
    public void startServer() throws Exception {
        server = AppDriver.startServer();
        // Set before any login or launch, so every screen the test opens sees subscriptions
        // enabled and a user group block whose title is the same text openPlans later clicks in
        // the menu.
        server.instanceInfo().addProperty("subscription_enabled", true);
        server.instanceInfo().add("user_group", JsonParser.parseString("{\"status\": true, \"title\": \"Plans\"}"));
    }

    @After
    public void stopServer() {
        // Runs after every test, a failed one included, so no server outlives its test.
        AppDriver.stopServer(server);
    }

    /** Ana logs in, the app starts, and the menu's plans entry shows the plans. */
    private Activity plans() throws Exception {
        AppDriver.login("ana@example.com", "ana12345");
        return openPlans();
    }

    /** The app starts, and the menu's plans entry shows the plans. */
    private Activity openPlans() throws Exception {
        // follow waits up to ten seconds for the activity the splash screen starts and returns it;
        // the next line expects it to hold the main drawer layout.
        Activity main = AppDriver.follow(AppDriver.launch(SplashActivity.class, null), 10000);
        ((DrawerLayout) main.findViewById(R.id.main_drawer_layout)).openDrawer(GravityCompat.START, false);
        // The drawer above is opened without animation, so its entries can be clicked right away.
        View menu = main.findViewById(R.id.main_menu_container);
        // clickText is retried inside runUntil because the menu entry may not be there yet; the
        // poll gives up after ten seconds and the assert then fails.
        assertTrue(AppDriver.runUntil(() -> AppDriver.clickText(menu, "Plans"), 10000));
        // The plans list counts as loaded once the PREMIUM row title shows; the plan's own page
        // later shows the name as Premium.
        assertTrue(AppDriver.runUntil(() -> AppDriver.texts(main).contains("PREMIUM"), 10000));
        return main;
    }

    @Test
    public void eachPlanSubscribesWithThePlanItsRowShows() throws Exception {
        Activity main = plans();
        View list = main.findViewById(R.id.main_container);
        // Premium's row is turned to its annual plan; Sports' row shows its only, monthly, plan
        AppDriver.find(list, androidx.viewpager.widget.ViewPager.class).setCurrentItem(1, false);
        // Collects every view under the list whose text holds Subscribe, in view order; index 1 is
        // the second row's button.
        java.util.ArrayList<View> subscribe = new java.util.ArrayList<>();
        list.findViewsWithText(subscribe, "Subscribe", View.FIND_VIEWS_WITH_TEXT);
        // With the pager turned to index 1, the second row's click must still send its own plan,
        // so the intent has to carry Sports and monthly, not Premium's plan.
        subscribe.get(1).performClick();
        // nextStarted returns the intent without running the checkout, so only its extras are
        // checked.
        Intent checkout = AppDriver.nextStarted(main, 10000);
        assertEquals("Sports", ((UserGroupInfo) checkout.getSerializableExtra("userGroupInfo")).name);
        assertEquals("monthly", ((UserGroupInfo.PlanItem) checkout.getSerializableExtra("selectedPlan")).getName());
    }

    @Test
    public void aGuestPullsThePlansDownAndSeesThemAgain() throws Exception {
        Activity main = openPlans();
        // Count of plans requests before the pull; the wait below needs one more than this, so
        // rows left over from the first load alone do not pass.
        long asked = AppDriver.requests(server, "GET /user_groups");
        AppDriver.pullToRefresh(main);
        View progress = main.findViewById(R.id.general_list_progress_bar);
        // All three conditions must hold together in one ten-second poll: a new request, the
        // progress bar gone and the rows back.
        assertTrue(AppDriver.runUntil(() -> AppDriver.requests(server, "GET /user_groups") > asked
                && progress.getVisibility() == View.GONE && AppDriver.texts(main).contains("PREMIUM"), 10000));
    }

    @Test
    public void aGuestOpensTheCheckoutOfAPlanAndOfARentalAndSeesTheirForms() throws Exception {
        Activity main = openPlans();
        // openPlans logs nobody in, so this checkout is opened by a guest.
        assertTrue(AppDriver.clickText(main.findViewById(R.id.main_container), "Subscribe"));
        Activity checkout = AppDriver.follow(main, 10000);
        assertTrue(AppDriver.runUntil(() -> checkout.findViewById(R.id.subscribe_bt).getVisibility() == View.VISIBLE, 10000));

        // the player locks a TVOD media; the lock opens its checkout
        GeneralMediaInfo premiere = new GeneralMediaInfo();
        premiere.id = "8";
        premiere.collection = "videos";
        premiere.type = "video";
        // The player is started by class name with a hand-built media info naming video 8 of the
        // videos collection, the media the TVOD lock is expected on.
        main.startActivity(new Intent().setClassName(main, "com.telraren.eitvplay.player.EitvPlayerActivity").putExtra("media_info", premiere));
        Activity player = AppDriver.follow(main, 10000);
        View lock = player.findViewById(R.id.eitv_player_tvod_lock);
        assertTrue(AppDriver.runUntil(() -> lock.getVisibility() == View.VISIBLE, 10000));
        lock.performClick();
        // The lock starts a second checkout, this time for the rental, checked the same way as the
        // plan's.
        Activity rental = AppDriver.follow(player, 10000);
        assertTrue(AppDriver.runUntil(() -> rental.findViewById(R.id.subscribe_bt).getVisibility() == View.VISIBLE, 10000));
    }

    /**
     * Sets the text of a CustomInputField found by id under the given form view; the card and bank
     * slip helpers fill their fields through it.
     */
    private static void type(View form, int field, String text) {
        ((CustomInputField) form.findViewById(field)).setText(text);
    }

    /** Pays with Ana's card: fills the card form, agrees to the terms and sends it. */
    private static void payByCard(Activity checkout, String number, String cvv, int year) {
        // year is a position in the year spinner, not a calendar year; the tests pass 1 or 2. The
        // subscribe click at the end sends whatever the fields, spinner and checkbox hold at that
        // moment.
        View card = checkout.findViewById(R.id.credit_card_form);
        type(card, R.id.card_number, number);
        type(card, R.id.card_cvv, cvv);
        type(card, R.id.card_name, "Ana Lima");
        ((Spinner) card.findViewById(R.id.year_spinner)).setSelection(year);
        checkout.findViewById(R.id.agreement_checkbox).performClick();
        checkout.findViewById(R.id.subscribe_bt).performClick();
    }

    /** Pays by bank slip: a valid CPF and the country (the rest comes from the user's payment info), and sends it. */
    private static void payByBankSlip(Activity checkout) {
        // Switches the method to bank slip before the slip fields are filled; payer fields other
        // than CPF and country keep whatever the screen already holds.
        checkout.findViewById(R.id.bank_slip_radio_bt).performClick();
        View slip = checkout.findViewById(R.id.bank_slip_form);
        type(slip, R.id.payer_cpf_cnpj, "529.982.247-25");
        type(slip, R.id.payer_country, "Brasil");
        checkout.findViewById(R.id.subscribe_bt).performClick();
    }

    private static String error(View form, int field) {
        // Reads the error of the field's inner input and returns null when there is none, so
        // assertEquals can compare it with a string resource.
        CharSequence error = ((CustomInputField) form.findViewById(field)).getTextInputField().getError();
        return error == null ? null : error.toString();
    }

    /** The checkout of the first plan, opened from the plans page, ready to pay. */
    private Activity checkout() throws Exception {
        Activity main = plans();
        assertTrue(AppDriver.clickText(main.findViewById(R.id.main_container), "Subscribe"));
        Activity checkout = AppDriver.follow(main, 10000);
        // The list's Subscribe opens SubscribeActivity directly for the first row, with no plan
        // page in between.
        assertTrue(checkout instanceof SubscribeActivity);
        assertTrue(AppDriver.runUntil(() -> checkout.findViewById(R.id.subscribe_bt).getVisibility() == View.VISIBLE, 10000));
        return checkout;
    }

    @Test
    public void aPlanPageShowsItsChannelsOpensThemAndItsCheckout() throws Exception {
        Activity main = plans();
        // Clicking the row title instead of Subscribe opens the plan's page.
        assertTrue(AppDriver.clickText(main.findViewById(R.id.main_container), "PREMIUM"));
        Activity page = AppDriver.follow(main, 10000);
        assertTrue(page instanceof UserGroupActivity);
        // Channel names arrive after the page loads, so the wait is on News 24 and the other texts
        // are checked once it is there.
        assertTrue(AppDriver.runUntil(() -> AppDriver.texts(page).contains("News 24"), 10000));
        assertTrue(AppDriver.texts(page).containsAll(Arrays.asList("Premium", "Every channel, live and on demand.", "Sports Live")));

        // a live channel opens the player on it
        assertTrue(AppDriver.clickText(page.findViewById(R.id.user_group_main_layout), "News 24"));
        // The player intent is captured, not run; its channel_info extra must name the clicked
        // channel.
        Intent player = AppDriver.nextStarted(page, 10000);
        assertEquals("com.telraren.eitvplay.player.EitvPlayerActivity", player.getComponent().getClassName());
        assertEquals("News 24", ((Channel) player.getSerializableExtra("channel_info")).channelInfo.name);

        // subscribe opens the plan's checkout; a changed subscription reloads the page and is passed on
        assertTrue(AppDriver.clickText(page.findViewById(R.id.user_group_main_layout), "Subscribe"));
        Intent checkout = AppDriver.nextStarted(page, 10000);
        assertEquals(SubscribeActivity.class.getName(), checkout.getComponent().getClassName());
        // The checkout gets user group id 1 as a serialized UserGroupInfo, the group the Premium
        // page shows.
        assertEquals("1", ((UserGroupInfo) checkout.getSerializableExtra("userGroupInfo")).id);
        // Requests recorded up to here are skipped below, so only a reload made after the result
        // counts.
        int before = server.requests().size();
        // Hands the page result code 1100 from the checkout without running the checkout itself.
        shadowOf(page).receiveResult(checkout, 1100, null);
        assertTrue(AppDriver.runUntil(() -> server.requests().subList(before, server.requests().size()).stream()
                .anyMatch(r -> r.startsWith("GET /user_groups/1.json")), 10000));
        // The page then sets the same code as its own result, passing it on to the screen below.
        assertEquals(1100, shadowOf(page).getResultCode());
    }

    @Test
    public void aPlanIsSubscribedByCardThenByBankSlipAndStaysUnpaid() throws Exception {
        Activity checkout = checkout();
        assertTrue(AppDriver.texts(checkout).contains("Premium"));
        // Spinner position 1 and this card number go through tokenization; the server then refuses
        // the payment.
        payByCard(checkout, "4111111111111111", "123", 1);

        // iugu (the stand-in gateway) tokenizes the card; the server refuses the payment and the screen says so
        assertTrue(AppDriver.runUntil(() -> AppDriver.texts(checkout).contains(REFUSED), 10000));
        // The card was tokenized through the gateway's payment_token endpoint before the subscribe
        // call was made.
        assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("POST /v1/payment_token")));
        // lastBody is the latest body sent to that path; here it must name the card method.
        assertTrue(server.lastBody("user_groups/1/subscribe.json").contains("\"payment_method\":\"card\""));

        // a bank slip, with the payer filled in from the user's payment info: the subscription waits for its payment
        payByBankSlip(checkout);
        // The same checkout is reused after the refusal; the bank slip leaves the subscription
        // pending with a slip to download.
        assertTrue(AppDriver.runUntil(() -> AppDriver.texts(checkout).contains("Pending"), 10000));
        assertTrue(AppDriver.texts(checkout).contains("Download bank slip"));
        // The CPF typed by payByBankSlip reaches the server with its punctuation kept.
        assertTrue(server.lastBody("user_groups/1/subscribe.json").contains("\"cpf_cnpj\":\"529.982.247-25\""));
    }

    @Test
    public void aPlanWithATrialIsPaidThroughVindiAndRefused() throws Exception {
        Activity main = plans();
        // SPORTS opens this plan's page; Subscribe there is clicked inside a poll because the page
        // loads its plan first.
        assertTrue(AppDriver.clickText(main.findViewById(R.id.main_container), "SPORTS"));
        Activity page = AppDriver.follow(main, 10000);
        assertTrue(AppDriver.runUntil(() -> AppDriver.clickText(page.findViewById(R.id.user_group_main_layout), "Subscribe"), 10000));
        Activity checkout = AppDriver.follow(page, 10000);
        assertTrue(AppDriver.runUntil(() -> checkout.findViewById(R.id.subscribe_bt).getVisibility() == View.VISIBLE, 10000));
        // The trial text shows this plan comes with free days before payment.
        assertTrue(AppDriver.texts(checkout).contains("7 free days"));
        payByCard(checkout, "5555555555554444", "321", 2);
        assertTrue(AppDriver.runUntil(() -> AppDriver.texts(checkout).contains(REFUSED), 10000));
        // This plan's card goes to a different gateway, through its public payment_profiles
        // endpoint, and is refused as well.
        assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("POST /api/v1/public/payment_profiles")));
    }

    @Test
    public void aMediaIsRentedWithACouponAndStaysUnpaid() throws Exception {
        // the app starts with Ana logged in; the player opens the purchase of a TVOD media with the user and the media
        AppDriver.login("ana@example.com", "ana12345");
        AppDriver.follow(AppDriver.launch(SplashActivity.class, null), 10000);
        // currentUser is filled by the login and splash flow above and passed to the checkout as
        // the user extra.
        User user = EitvApplication.currentUser;
        // The media is fetched with the app's own request call, so the checkout gets the
        // GeneralMediaInfo the server serves for video 8; send wraps the callback-based request
        // and exposes its response.
        GeneralMediaInfo media = ((GeneralMedia) HttpRequesterTest.send(cb -> HttpRequester.requestMedia(cb, "videos", "8", 1, true, false))
                .response.body()).info;
        // Launched with user and mediaInfo extras, the screen is a media purchase, recognised by
        // its Pay label.
        Activity checkout = AppDriver.launch(SubscribeActivity.class, new Intent().putExtra("user", user).putExtra("mediaInfo", media));
        assertTrue(AppDriver.runUntil(() -> AppDriver.texts(checkout).contains("Pay"), 10000));
        assertTrue(AppDriver.texts(checkout).contains("The Premiere"));
        RadioGroup prices = checkout.findViewById(R.id.durations_container);
        // The media offers two rental durations with one radio each; the first one is picked.
        assertEquals(2, prices.getChildCount());
        prices.getChildAt(0).findViewById(R.id.duration_radio).performClick();

        // a coupon the server knows is applied; the card is refused
        View coupon = checkout.findViewById(R.id.coupom_widget);
        type(coupon, R.id.coupom_code, "FREEMONTH");
        // The coupon is checked with the server before any payment, and its description appears
        // once accepted.
        coupon.findViewById(R.id.add_coupom).performClick();
        assertTrue(AppDriver.runUntil(() -> AppDriver.texts(checkout).contains("One month free"), 10000));
        payByCard(checkout, "4111111111111111", "123", 1);
        assertTrue(AppDriver.runUntil(() -> AppDriver.texts(checkout).contains(REFUSED), 10000));
        // The coupon code travels in the payment body for video 8 even though the card was
        // refused.
        assertTrue(server.lastBody("videos/8/payment.json").contains("\"coupon\":\"FREEMONTH\""));

        // a bank slip: the 7-day rental waits for its payment
        payByBankSlip(checkout);
        assertTrue(AppDriver.runUntil(() -> AppDriver.texts(checkout).contains("Pending"), 10000));
        // The pending text names the rental's duration.
        assertTrue(AppDriver.texts(checkout).stream().anyMatch(t -> t.contains("for 7 days")));
        // After the bank slip, the checkout's result code must be 2100.
        assertEquals(2100, shadowOf(checkout).getResultCode());
    }

    /** The password dialog of a cancellation: types the text and confirms it. */
    private static void confirm(String text) {
        // Precondition: the latest dialog is an AlertDialog holding text_input_dialog_field, as
        // the password prompt does; the positive button sends the typed text.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.text_input_dialog_field)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void aSubscriptionShowsItsBankSlipIsCanceledAfterTheQuizAndReactivated() throws Exception {
        // Bruno pays Sports by bank slip: the plan page offers to edit the subscription
        server.instanceInfo().add("subscription_cancellation_quiz", JsonParser.parseString("{\"id\": \"7\"}"));
        // This second user already subscribes to Sports and paid by bank slip.
        AppDriver.login("bruno@example.com", "bruno12345");
        Activity main = AppDriver.follow(AppDriver.launch(SplashActivity.class, null), 10000);
        ((DrawerLayout) main.findViewById(R.id.main_drawer_layout)).openDrawer(GravityCompat.START, false);
        assertTrue(AppDriver.runUntil(() -> AppDriver.clickText(main.findViewById(R.id.main_menu_container), "Plans"), 10000));
        assertTrue(AppDriver.runUntil(() -> AppDriver.clickText(main.findViewById(R.id.main_container), "SPORTS"), 10000));
        Activity page = AppDriver.follow(main, 10000);
        // Edit subscription shows only for a user who holds this plan; clicking it is polled until
        // the page has loaded.
        assertTrue(AppDriver.runUntil(() -> AppDriver.clickText(page.findViewById(R.id.user_group_main_layout), "Edit subscription"), 10000));
        Intent edit = AppDriver.nextStarted(page, 10000);
        // The edit intent is captured once and launched by hand, here and again later, so the same
        // extras reopen the screen after the cancellation.
        Activity checkout = AppDriver.launch(SubscribeActivity.class, edit);
        assertTrue(AppDriver.runUntil(() -> AppDriver.texts(checkout).contains("Cancel subscription"), 10000));
        assertTrue(AppDriver.texts(checkout).contains("Pending"));

        // the invoice's bank slip is downloaded
        checkout.findViewById(R.id.item_download_bank_slip).performClick();
        DownloadManager downloads = (DownloadManager) checkout.getSystemService(Context.DOWNLOAD_SERVICE);
        // The download is handed to the system DownloadManager, and exactly one request is queued.
        assertEquals(1, shadowOf(downloads).getRequestCount());

        // the instance has a cancellation quiz: the password is confirmed, then the quiz comes first
        checkout.findViewById(R.id.subscription_action_bt).performClick();
        confirm("bruno12345");
        Intent quiz = AppDriver.nextStarted(checkout, 10000);
        assertEquals("com.telraren.eitvplay.userinterface.activities.QuizActivity", quiz.getComponent().getClassName());
        assertEquals("7", quiz.getStringExtra("quiz_id"));
        // A 5100 result from the quiz, returning the userObj extra it was given, lets the
        // cancellation go on; the checkout then finishes with 1100.
        shadowOf(checkout).receiveResult(quiz, 5100, new Intent().putExtra("userObj", quiz.getSerializableExtra("userObj")));
        assertTrue(AppDriver.runUntil(checkout::isFinishing, 10000));
        assertEquals(1100, shadowOf(checkout).getResultCode());

        // opened again, the canceled subscription is reactivated: pending again
        Activity again = AppDriver.launch(SubscribeActivity.class, edit);
        assertTrue(AppDriver.runUntil(() -> AppDriver.clickText(again.findViewById(android.R.id.content), "Reactivate subscription"), 10000));
        assertTrue(AppDriver.runUntil(() -> AppDriver.texts(again).contains("Cancel subscription"), 10000));
        // The reactivate call names user 2 and subscription b1 in its path.
        assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("POST /management/users/2/subscriptions/b1/reactivate.json")));
    }

    @Test
    public void aSecondPlanAWrongPasswordAndBackAreHandled() throws Exception {
        // Bruno already subscribes to Sports: the instance allows one plan, so Premium's subscribe only explains it
        AppDriver.login("bruno@example.com", "bruno12345");
        Activity main = AppDriver.follow(AppDriver.launch(SplashActivity.class, null), 10000);
        ((DrawerLayout) main.findViewById(R.id.main_drawer_layout)).openDrawer(GravityCompat.START, false);
        assertTrue(AppDriver.runUntil(() -> AppDriver.clickText(main.findViewById(R.id.main_menu_container), "Plans"), 10000));
        assertTrue(AppDriver.runUntil(() -> AppDriver.clickText(main.findViewById(R.id.main_container), "Subscribe"), 10000));
        // Subscribe on a second plan only shows the one-plan message in a dialog, and the next
        // line checks no activity was started.
        assertTrue(AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(main.getString(R.string.cannot_subscribe_more_than_one)));
        assertEquals(null, shadowOf(main).getNextStartedActivity());

        // a wrong password doesn't cancel: the dialog asks again
        Activity checkout = AppDriver.launch(SubscribeActivity.class, new Intent().putExtra("user", EitvApplication.currentUser)
                .putExtra("userGroupId", "2").putExtra("isUserConfig", Boolean.TRUE));
        assertTrue(AppDriver.runUntil(() -> AppDriver.clickText(checkout.findViewById(android.R.id.content), "Cancel subscription"), 10000));
        // A wrong password keeps the dialog and sets an error on its input; the server still
        // received the typed password in the cancel body.
        confirm("wrong");
        assertTrue(AppDriver.runUntil(() -> ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.text_input_dialog_field))
                .getError() != null, 10000));
        assertTrue(server.lastBody("management/users/2/subscriptions/b1.json").contains("wrong"));

        // back tells the screen below that the subscription may have changed
        checkout.onBackPressed();
        // Back alone finishes the screen with 1100, with no change having been made.
        assertTrue(checkout.isFinishing());
        assertEquals(1100, shadowOf(checkout).getResultCode());
    }

    @Test
    public void theFormChecksItsFieldsBeforeAnyCall() throws Exception {
        Activity checkout = checkout();
        View card = checkout.findViewById(R.id.credit_card_form);
        // Every card field is bad here: a short number, no CVV, a one-word name and no expiry
        // chosen, so one click must raise all four errors.
        type(card, R.id.card_number, "4111 1111");
        type(card, R.id.card_name, "Ana");
        checkout.findViewById(R.id.subscribe_bt).performClick();
        assertEquals(checkout.getString(R.string.card_invalid), error(card, R.id.card_number));
        assertEquals(checkout.getString(R.string.card_pin_invalid), error(card, R.id.card_cvv));
        assertEquals(checkout.getString(R.string.invalid_name), error(card, R.id.card_name));
        // The expiry error is read from its own due_date_error field rather than from the spinner.
        assertEquals(checkout.getString(R.string.invalid_due_date), error(card, R.id.due_date_error));

        checkout.findViewById(R.id.bank_slip_radio_bt).performClick();
        View slip = checkout.findViewById(R.id.bank_slip_form);
        // This CPF differs from the one accepted later only in its last digit; the CEP has too few
        // digits and the name is empty.
        type(slip, R.id.payer_cpf_cnpj, "529.982.247-24");
        type(slip, R.id.payer_cep, "5000");
        type(slip, R.id.payer_name, "");
        checkout.findViewById(R.id.subscribe_bt).performClick();
        assertEquals(checkout.getString(R.string.invalid_number), error(slip, R.id.payer_cpf_cnpj));
        assertEquals(checkout.getString(R.string.invalid_number), error(slip, R.id.payer_cep));
        assertEquals(checkout.getString(R.string.mandatory_field), error(slip, R.id.payer_name));

        // a valid CPF and the form passes, but the terms are not accepted
        type(slip, R.id.payer_cpf_cnpj, "52998224725");
        type(slip, R.id.payer_cep, "50000-000");
        type(slip, R.id.payer_name, "Ana Lima");
        type(slip, R.id.payer_country, "Brasil");
        checkout.findViewById(R.id.subscribe_bt).performClick();
        // The terms dialog is awaited with a five-second limit.
        assertTrue(AppDriver.runUntil(() -> ShadowDialog.getLatestDialog() != null && AppDriver.texts(ShadowDialog.getLatestDialog()
                .getWindow().getDecorView()).contains(checkout.getString(R.string.must_accept_terms)), 5000));
        // nothing was sent but the coupon widget's checks (reload)
        assertTrue(server.requests().stream().noneMatch(r -> r.startsWith("POST /v1/payment_token")));
        // The latest body sent to the subscribe path must not carry reload set to false; only the
        // coupon widget's check bodies may have gone there.
        assertFalse(server.lastBody("user_groups/1/subscribe.json").contains("\"reload\":\"false\""));
    }
}
