/*
 * Drives the account screen through the real app under Robolectric: each test gets a fresh server,
 * logs in through AppDriver, follows the splash to the main screen, opens the drawer and taps the
 * account entry, then waits on visible texts. The server serves two roles: instance flags set on
 * instanceInfo() before the app starts decide which rows appear, and its recorded requests and
 * bodies are what the tests check. Dialog helpers work on the latest dialog shown, so each
 * expected dialog is awaited with dialogShows before answerDialog confirms it. Every wait polls
 * through AppDriver.runUntil with a timeout rather than sleeping.
 */
package com.telraren.eitvplay.userinterface.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.telraren.eitvcloudapi.model.GeneralMediaInfo;
import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.eitvcloudapi.network.HttpRequesterTest;
import com.telraren.eitvcloudapi.network.requests.posts.login.FormUserData;
import com.telraren.eitvplay.AppDriver;
import com.telraren.eitvplay.EitvApplication;
import com.telraren.eitvplay.upload.ActionOpenDocumentActivity;
import com.telraren.eitvplay.userinterface.widgets.CustomInputField;
import com.telraren.netondaplay.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

import cloudserver.EitvCloudServer;

/** My account (UserConfigActivity), opened from the main menu as the app does, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Created anew for every test and stopped after it, so the request log checked with requests()
     * holds only that test's traffic.
     */
    private EitvCloudServer server;
    /**
     * Kept by openAccount so a test can later hand the account's result back to this main screen
     * and watch it recreate.
     */
    private Activity main;

    @Before
    public void startServer() throws Exception {
        server = AppDriver.startServer();
    }

    @After
    public void stopServer() {
        // Runs after every test, including failed ones, so the next test's startServer does not
        // meet a running server.
        AppDriver.stopServer(server);
    }

    /** Ana logs in, the app starts, and the menu's account entry opens her account once it shows its rows. */
    private Activity openAccount() throws Exception {
        // The default login is the one whose profiles, achievements, donations and rentals the
        // tests below expect; its password is also the one the delete test types.
        return openAccount("ana@example.com", "ana12345");
    }

    private Activity openAccount(String email, String password) throws Exception {
        // Signing in before the splash starts makes the splash load the instance and menu as this
        // user.
        AppDriver.login(email, password);
        // follow waits up to 10 s for the activity the splash starts next, which is the main
        // screen.
        main = AppDriver.follow(AppDriver.launch(SplashActivity.class, null), 10000);
        ((DrawerLayout) main.findViewById(R.id.main_drawer_layout)).openDrawer(GravityCompat.START, false);
        View menu = main.findViewById(R.id.main_menu_container);
        String entry = main.getString(R.string.configurations_and_privacy);
        // Menu entries come from loaded data, so the entry is awaited before it is clicked.
        assertTrue(AppDriver.runUntil(() -> AppDriver.texts(menu).contains(entry), 5000));
        assertTrue(AppDriver.clickText(menu, entry));
        Activity account = AppDriver.follow(main, 5000);
        assertTrue(account instanceof UserConfigActivity);
        String delete = account.getString(R.string.delete_my_account);
        // The delete row is used as the sign that the account rows are shown; returning earlier
        // would let callers click rows not yet there.
        assertTrue(AppDriver.runUntil(() -> AppDriver.texts(account).contains(delete), 10000));
        return account;
    }

    @Test
    public void theMenuOpensMyAccountWithTheUsersProfiles() throws Exception {
        Activity account = openAccount();
        // The profile names come from a separate request, so they are awaited on their own after
        // the rows appear.
        assertTrue(AppDriver.runUntil(() -> AppDriver.texts(account).contains("Kids"), 10000));
        assertTrue(AppDriver.texts(account).containsAll(java.util.Arrays.asList("Ana", "Channels",
                account.getString(R.string.edit), account.getString(R.string.exit))));
        // plans, rentals, donations and achievements are off in this instance
        assertTrue(!AppDriver.texts(account).contains("Plans") && !AppDriver.texts(account).contains("Achievements"));
        // Requests are matched by prefix, so any query string the app adds does not matter.
        assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("GET /management/users/info")));
        assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("GET /profiles.json")));
        // the terms row shows the instance's terms
        assertTrue(AppDriver.clickText(content(account), account.getString(R.string.show_terms)));
        // The terms open in an AlertDialog, which dialogShows finds through the latest shown
        // dialog.
        assertTrue(AppDriver.runUntil(() -> dialogShows("Terms of service of EiTV Play."), 5000));
    }

    @Test
    public void aNewAccountWithNoProfilesOpensItsAccount() throws Exception {
        // A new user is registered through the app's own API client, outside the UI, so the
        // account opened next has no profiles yet.
        FormUserData eva = new FormUserData();
        eva.name = "Eva Nunes";
        eva.email = eva.email_confirmation = "eva@example.com";
        eva.password = eva.password_confirmation = "eva123456";
        // Both confirmation fields carry the same values as the fields they confirm.
        HttpRequesterTest.send(cb -> HttpRequester.submitNewUser(cb, eva, null));
        Activity account = openAccount("eva@example.com", "eva123456");
        // her empty profile list is shown as an empty row
        androidx.recyclerview.widget.RecyclerView profiles = account.findViewById(R.id.ProfileRecyclerView);
        // The adapter is set only once the profile answer arrives, so a null adapter means still
        // loading and a zero count means an empty list.
        assertTrue(AppDriver.runUntil(() -> profiles.getAdapter() != null, 10000));
        assertEquals(0, profiles.getAdapter().getItemCount());
    }

    /**
     * Only a showing AlertDialog counts, so a dismissed dialog or one of another type never
     * matches; texts are searched in its whole window.
     */
    private static boolean dialogShows(String text) {
        return ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text);
    }

    /** Types the text into the dialog shown (the PIN dialog) and confirms it. */
    private static void answerDialog(String text) {
        // Takes whatever dialog was shown last, so callers must first wait for the right one with
        // dialogShows.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Null just confirms, for message and confirmation dialogs that have no text field.
        if (text != null) {
            ((EditText) dialog.findViewById(R.id.text_input_dialog_field)).setText(text);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * The container holding the account's fragments; searching only here keeps clicks and text
     * checks from matching the menu or other screens.
     */
    private static View content(Activity account) {
        return account.findViewById(R.id.profile_fragments_layout);
    }

    @Test
    public void aLockedProfileIsSwitchedToWithItsPinAndAWrongPinIsRefused() throws Exception {
        Activity account = openAccount();
        assertTrue(AppDriver.runUntil(() -> AppDriver.texts(account).contains("Kids"), 10000));
        // Tapping the locked profile asks for its PIN before any switch.
        assertTrue(AppDriver.clickText(content(account), "Kids"));
        String askPin = account.getString(R.string.profile_pin_message);
        assertTrue(AppDriver.runUntil(() -> dialogShows(askPin), 5000));
        // A PIN the server refuses; its error comes back in a dialog and confirming that asks for
        // the PIN again.
        answerDialog("0000");
        // the server refuses the PIN: its message, then the PIN is asked for again
        assertTrue(AppDriver.runUntil(() -> dialogShows("Wrong PIN."), 10000));
        answerDialog(null);
        assertTrue(AppDriver.runUntil(() -> dialogShows(askPin), 5000));
        // The accepted PIN; after it the profile switch goes through and the account screen leaves
        // for the main screen.
        answerDialog("1234");
        // switched: the instance is reloaded and the app goes back to the main screen, as the Kids profile
        assertTrue(AppDriver.follow(account, 10000) instanceof MainActivity);
        // The server now records profile id 2 for this user, and the app's own profile agrees by
        // name.
        assertEquals("2", server.currentProfile("ana@example.com"));
        assertEquals("Kids", EitvApplication.getApplicationInstance().getProfile().name);
    }

    @Test
    public void mySubscriptionsAreListedAndOpenTheirPlan() throws Exception {
        // Turning subscriptions on before the app starts makes the account show a Plans row.
        server.instanceInfo().addProperty("subscription_enabled", true);
        Activity account = openAccount("bruno@example.com", "bruno12345");
        assertTrue(AppDriver.clickText(content(account), "Plans"));
        assertTrue(AppDriver.runUntil(() -> AppDriver.texts(content(account)).contains("Sports"), 10000));
        assertTrue(AppDriver.texts(content(account)).contains(account.getString(R.string.subscription_status_pending)));
        // The user id in the path is the server's id for this second login.
        assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("GET /management/users/2/subscriptions.json")));
        // the plan's page (UserGroupActivity) opens on it
        assertTrue(AppDriver.clickText(content(account), "Sports"));
        Intent plan = shadowOf(account).getNextStartedActivity();
        assertEquals("com.telraren.eitvplay.userinterface.activities.UserGroupActivity", plan.getComponent().getClassName());
        // The plan page is told which group to show through the userGroupId extra.
        assertEquals("2", plan.getStringExtra("userGroupId"));
    }

    @Test
    public void myAchievementsShowTheirDetailAndDownloadTheCertificate() throws Exception {
        // Both flags are needed: one shows the Achievements row, the other offers the certificate
        // download on an achievement's detail.
        server.instanceInfo().addProperty("achievement_enabled", true);
        server.instanceInfo().addProperty("achievement_certificate", true);
        Activity account = openAccount();
        assertTrue(AppDriver.clickText(content(account), "Achievements"));
        assertTrue(AppDriver.runUntil(() -> AppDriver.texts(content(account)).contains("First Steps"), 10000));
        assertTrue(AppDriver.texts(content(account)).contains("+10"));
        assertTrue(AppDriver.clickText(content(account), "First Steps"));
        assertTrue(AppDriver.runUntil(() -> AppDriver.texts(content(account)).contains("Watched a first video."), 10000));
        assertTrue(AppDriver.clickText(content(account), account.getString(R.string.download)));
        DownloadManager downloads = (DownloadManager) account.getSystemService(Context.DOWNLOAD_SERVICE);
        // The shadow DownloadManager records each enqueued request, so exactly one download is
        // checked.
        assertEquals(1, shadowOf(downloads).getRequestCount());
        // The certificate URL is built on the server's base URL, so it follows whatever port the
        // server got.
        assertEquals(server.url() + "users/1/achievements/1.pdf", shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
    }

    @Test
    public void theLeaderboardRanksTheUsersByTheirAchievements() throws Exception {
        // The cast is needed to reach openLeaderboards, which only the account activity has.
        UserConfigActivity account = (UserConfigActivity) openAccount();
        // the account's row for it is hidden (UserConfigsFragment): the screen opens it when asked
        account.openLeaderboards();
        assertTrue(AppDriver.runUntil(() -> AppDriver.texts(content(account)).contains("Ana Lima"), 10000));
        // Ranks and points show beside each name, first place with 10 points.
        assertTrue(AppDriver.texts(content(account)).containsAll(java.util.Arrays.asList("#1", "10", "#2", "Bruno Costa")));
    }

    @Test
    public void myDonationsAndRentalsAreListedAndARentalPlays() throws Exception {
        server.instanceInfo().addProperty("donation_enabled", true);
        server.instanceInfo().addProperty("tvod_enabled", true);
        Activity account = openAccount();
        assertTrue(AppDriver.clickText(content(account), "Donations"));
        assertTrue(AppDriver.runUntil(() -> AppDriver.texts(content(account)).contains("Live Concert in the Park"), 10000));
        assertTrue(AppDriver.texts(content(account)).contains("R$15,00"));
        // The first donation request asks for page 1 explicitly.
        assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("GET /management/users/1/donations.json?donation_page=1")));
        // the end of the list brings the next page of donations
        assertTrue(AppDriver.runUntil(() -> AppDriver.texts(content(account)).contains("Donation 5"), 10000));
        assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("GET /management/users/1/donations.json?donation_page=2")));
        // Back leaves the donation list; the Rentals row is clicked inside runUntil because it
        // only comes back once the rows are shown again.
        account.onBackPressed();
        assertTrue(AppDriver.runUntil(() -> AppDriver.clickText(content(account), "Rentals"), 5000));
        assertTrue(AppDriver.runUntil(() -> AppDriver.texts(content(account)).contains("Goal of the Week"), 10000));
        // a week's rental says so
        assertTrue(AppDriver.texts(content(account)).contains("Rental for 7 days\nUntil: 08/05/2024"));
        // a purchased video plays
        assertTrue(AppDriver.clickText(content(account), "Goal of the Week"));
        Intent player = shadowOf(account).getNextStartedActivity();
        assertEquals("com.telraren.eitvplay.player.EitvPlayerActivity", player.getComponent().getClassName());
        // The player receives the whole media object, whose collection and id together name the
        // rented video, here videos/6.
        GeneralMediaInfo media = (GeneralMediaInfo) player.getSerializableExtra("media_info");
        assertEquals("videos/6", media.collection + "/" + media.id);
    }

    /** Types the password into the delete screen, presses its button and confirms. */
    private static void deleteWith(Activity account, String password) {
        ((EditText) content(account).findViewById(R.id.text_input_field)).setText(password);
        // The button first asks for confirmation, which shows at once, so it is checked without
        // waiting.
        content(account).findViewById(R.id.delete_account_btn).performClick();
        assertTrue(dialogShows(account.getString(R.string.delete_account_confirm)));
        // Confirms the deletion; the password check happens on the server after this.
        answerDialog(null);
    }

    @Test
    public void deletingMyAccountTakesMyPasswordAndSignsMeOut() throws Exception {
        Activity account = openAccount();
        assertTrue(AppDriver.clickText(content(account), account.getString(R.string.delete_my_account)));
        assertTrue(AppDriver.runUntil(() -> content(account).findViewById(R.id.delete_account_btn) != null, 5000));
        // A wrong password first: the server's refusal comes back in a dialog and the screen stays
        // open for another try.
        deleteWith(account, "not-her-password");
        assertTrue(AppDriver.runUntil(() -> dialogShows("Wrong password."), 10000));
        answerDialog(null);
        deleteWith(account, "ana12345");
        // Only a successful deletion finishes the screen.
        assertTrue(AppDriver.runUntil(account::isFinishing, 10000));
        // the main screen is told to sign out (4100 "signout"), and the server no longer knows her
        assertEquals(4100, shadowOf(account).getResultCode());
        assertEquals("signout", shadowOf(account).getResultIntent().getStringExtra("url"));
        // The result also marks that the user was deleted, not just signed out.
        assertTrue(shadowOf(account).getResultIntent().getBooleanExtra("userDeleted", false));
        // Logging in again with the old password now gets HTTP 401, so the account is gone on the
        // server.
        assertEquals(401, HttpRequesterTest.send(cb -> HttpRequester.login(cb, "ana@example.com", "ana12345")).response.code());
    }

    @Test
    public void aLoggedOutUserIsSentToLogIn() throws Exception {
        // No login here, so the app runs with no signed-in user.
        MainActivity main = (MainActivity) AppDriver.follow(AppDriver.launch(SplashActivity.class, null), 10000);
        com.telraren.eitvcloudapi.model.instance.EitvMenuItem item = new com.telraren.eitvcloudapi.model.instance.EitvMenuItem();
        // The account page's URL, opened the way a menu item would; with no user the main screen
        // starts the login screen instead.
        item.setUrl("/management/users/edit");
        main.openMenuItem(item);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void myAccountIsEditedWithADocumentOnTheServerAndShownAfter() throws Exception {
        // With profiles off, the account shows the user's own name, checked next, rather than a
        // profile list.
        server.instanceInfo().addProperty("user_profiles", false);
        Activity account = openAccount();
        assertTrue(AppDriver.texts(account).contains("Ana Lima"));
        assertTrue(AppDriver.clickText(content(account), account.getString(R.string.edit)));
        // the form comes filled from the server; she changes her name and her city
        assertTrue(AppDriver.runUntil(() -> AppDriver.texts(content(account)).contains("Recife"), 10000));
        CustomInputField name = account.findViewById(R.id.edit_user_name);
        assertEquals("Ana Lima", name.getText());
        assertTrue(AppDriver.texts(content(account)).contains("ana@example.com"));
        name.setText("Ana Maria Lima");
        ((CustomInputField) content(account).findViewById(R.id.edit_text)).setText("Olinda");
        // and sends a photo of her identity card with it, picked from a provider
        AppDriver.freshFileProvider();
        // Choosing a file starts an intent for the upload picker, which Robolectric records but
        // does not run.
        assertTrue(AppDriver.clickText(content(account), account.getString(R.string.upload_choose_file)));
        Intent pick = shadowOf(account).getNextStartedActivity();
        // The picker is launched by hand with the recorded intent.
        ActionOpenDocumentActivity picker = AppDriver.launch(ActionOpenDocumentActivity.class, pick);
        // Tapping the file icon makes the picker start the system document picker, whose intent is
        // answered below.
        assertTrue(picker.findViewById(R.id.archive_icon).performClick());
        File document = new File(picker.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "id-card.jpg");
        Files.write(document.toPath(), "Ana's identity card".getBytes());
        // The URI comes from the app's FileProvider, whose authority is the package name plus
        // .provider, as a real document picker would return a content URI.
        Uri uri = FileProvider.getUriForFile(picker, picker.getPackageName() + ".provider", document);
        // Answers the system picker with the file, after which the picker sets its own result.
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(uri));
        // Relays the picker's result to the account under the original intent, so it arrives under
        // the request code the account used.
        shadowOf(account).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertTrue(AppDriver.texts(content(account)).contains("id-card.jpg"));
        account.findViewById(R.id.edit_user_send_button).performClick();
        assertTrue(AppDriver.runUntil(() -> dialogShows(account.getString(R.string.edit_success)), 10000));
        // The screen sets result 4200 when the edit succeeds, before the success dialog is
        // dismissed.
        assertEquals(4200, shadowOf(account).getResultCode());
        answerDialog(null);
        // back on the account, which shows the edit the server kept
        assertTrue(AppDriver.runUntil(() -> AppDriver.texts(account).contains("Ana Maria Lima"), 10000));
        // and back on the main screen, which recreates itself on 4200: its menu shows the new name
        ActivityController<?> controller = ReflectionHelpers.getField(shadowOf(main), "controller");
        // Hands the account's result to the main screen by hand, as finishing the account would.
        shadowOf(main).receiveResult(account.getIntent(), shadowOf(account).getResultCode(), null);
        // Recreating replaces the main activity, so the check waits until the controller holds a
        // new instance whose menu shows the new name.
        assertTrue(AppDriver.runUntil(() -> controller.get() != main && AppDriver.texts(controller.get()
                .findViewById(R.id.main_menu_container)).contains("Ana Maria Lima"), 10000));
        assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("PUT /management/users/1.json")));
        // The last body sent to that path is the multipart edit: the new city, the file's name and
        // the file's bytes.
        String body = server.lastBody("management/users/1.json");
        assertTrue(body.contains("Olinda") && body.contains("filename=\"id-card.jpg\"") && body.contains("Ana's identity card"));
    }
}
