/*
 * Drives the login screen end to end under Robolectric against a local cloud server that is
 * started before each test and stopped after it, so each test begins with fresh server state.
 * Helpers reach the login form from the main screen's drawer, type into the custom input fields,
 * and fill and confirm dialogs. They also remember the dialog last shown, so a test can wait for
 * the next one by identity. The tests cover password login and logout, errors caught by the form
 * and errors returned by the server, password reset, e-mail verification, sign-up, social sign-in
 * and access codes. Each test checks the screen reached as well as the requests and bodies the
 * server recorded.
 */
package com.telraren.eitvplay.userinterface.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.CookieManager;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.telraren.eitvcloudapi.network.HttpRequester;
import com.facebook.login.LoginManager;
import com.google.firebase.auth.FirebaseAuth;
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

/**
 * Robolectric runs the activities, views and dialogs on the JVM, and ShadowDialog exposes the
 * dialog shown last, which the helpers below use to detect new dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * The server for the current test. Its instance info can be changed before the app launches to
     * turn features on, and requests() and lastBody() expose the traffic it received.
     */
    private EitvCloudServer server;

    @Before
    public void startServer() throws Exception {
        // Started in @Before, so no test sees requests or accounts changed by another.
        server = AppDriver.startServer();
    }

    @After
    public void stopServer() {
        // Clears the tokens the social sign-ins hand out, so a token set by one test cannot sign
        // in the next one. The server is stopped last.
        LoginManager.signInAsForTest(null);
        FirebaseAuth.signInAsForTest(null);
        AppDriver.stopServer(server);
    }

    /** The login screen as the menu's "Sign in" opens it from the main screen, once it shows its form. */
    private Activity openLogin() throws Exception {
        // Follows the splash screen to the activity it starts, within 10 s. The drawer opens
        // without animation (false), so its menu is laid out at once.
        Activity main = AppDriver.follow(AppDriver.launch(SplashActivity.class, null), 10000);
        ((DrawerLayout) main.findViewById(R.id.main_drawer_layout)).openDrawer(GravityCompat.START, false);
        View menu = main.findViewById(R.id.main_menu_container);
        // Polls for up to 5 s until the menu lists "Sign in". On failure, the message shows the
        // texts the menu did hold.
        assertTrue(AppDriver.texts(menu).toString(), AppDriver.runUntil(() -> AppDriver.texts(menu).contains("Sign in"), 5000));
        assertTrue(AppDriver.clickText(menu, "Sign in"));
        // The click starts the login activity, and follow returns it once it is up.
        Activity login = AppDriver.follow(main, 5000);
        assertTrue(login instanceof LoginActivity);
        // The form's scroll view becomes visible only after the screen finishes starting, so
        // typing before this wait could hit a form that is not showing yet.
        assertTrue(AppDriver.runUntil(() -> login.findViewById(R.id.login_scrollview).getVisibility() == View.VISIBLE, 10000));
        return login;
    }

    /**
     * Sets the text straight on the custom field, with no key events, so field validation runs
     * only when the form is submitted.
     */
    private static void type(Activity activity, int field, String text) {
        ((CustomInputField) activity.findViewById(field)).setText(text);
    }

    /** Opens the dialog the button opens and fills in its fields (ids, texts) and presses its OK. */
    private static Dialog fillDialog(Activity login, int button, Object... fields) throws InterruptedException {
        // Keeps the current latest dialog, which may be null, so the wait below detects any newer
        // dialog by identity.
        Dialog before = ShadowDialog.getLatestDialog();
        login.findViewById(button).performClick();
        assertTrue(AppDriver.runUntil(() -> ShadowDialog.getLatestDialog() != before, 5000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The fields are read as id/text pairs, two at a time. For example, (edit_text_email_code,
        // "482913", edit_text_password, "carla12345") fills two fields. An odd count fails on the
        // missing text, and a wrong type fails the cast.
        for (int i = 0; i < fields.length; i += 2) {
            ((CustomInputField) dialog.findViewById((Integer) fields[i])).setText((String) fields[i + 1]);
        }
        // Returns the dialog it confirmed, which callers pass to nextDialogTexts as the one to
        // look past.
        dialog.findViewById(R.id.ok_button).performClick();
        return dialog;
    }

    /** The message dialog that follows the given one, once it shows. */
    private static List<String> nextDialogTexts(Dialog after) throws InterruptedException {
        // Waits up to 10 s for any dialog other than the one given, then returns the dialog texts
        // AppDriver reads.
        assertTrue(AppDriver.runUntil(() -> ShadowDialog.getLatestDialog() != after, 10000));
        return AppDriver.dialogTexts();
    }

    @Test
    public void logInReachesTheMainScreenWithTheUserAndLogOutEndsTheSession() throws Exception {
        Activity login = openLogin();
        type(login, R.id.login_email_field, "ana@example.com");
        type(login, R.id.login_pass_field, "ana12345");
        login.findViewById(R.id.login_enter_button).performClick();

        // A successful login leaves the login activity for the main screen, and the user object is
        // kept in the static EitvApplication.currentUser.
        Activity main = AppDriver.follow(login, 10000);
        assertTrue(main instanceof MainActivity);
        assertEquals("ana@example.com", EitvApplication.currentUser.userInfo.email);
        ((DrawerLayout) main.findViewById(R.id.main_drawer_layout)).openDrawer(GravityCompat.START, false);
        View menu = main.findViewById(R.id.main_menu_container);
        // The drawer shows the signed-in user's name only once it has loaded, hence the poll
        // before "Exit" is clicked.
        assertTrue(AppDriver.runUntil(() -> AppDriver.texts(menu).contains("Ana Lima"), 5000));
        assertTrue(AppDriver.clickText(menu, "Exit"));
        // Logout must lead back to the splash screen, send DELETE /device_signout to the server,
        // and leave HttpRequester with no cookies.
        assertTrue(AppDriver.follow(main, 10000) instanceof SplashActivity);
        assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("DELETE /device_signout")));
        assertFalse(HttpRequester.haveCookies());
    }

    @Test
    public void aWrongPasswordShowsTheServersErrorAndAnEmptyOneIsRefusedBeforeAnyCall() throws Exception {
        Activity login = openLogin();
        type(login, R.id.login_email_field, "ana@example.com");
        // With the password left empty, the form refuses the login itself: the field gets the
        // invalid_password error and no POST /sessions.json reaches the server.
        login.findViewById(R.id.login_enter_button).performClick();
        CustomInputField password = login.findViewById(R.id.login_pass_field);
        assertEquals(login.getString(R.string.invalid_password), String.valueOf(password.getTextInputField().getError()));
        assertFalse(server.requests().stream().anyMatch(r -> r.startsWith("POST /sessions.json")));

        type(login, R.id.login_pass_field, "wrong-password");
        login.findViewById(R.id.login_enter_button).performClick();
        // This time the request is sent (lastBody is non-null). The server's message appears in a
        // dialog, and no session cookie is kept.
        assertTrue(AppDriver.dialogTexts().contains("Invalid e-mail or password."));
        assertNotNull(server.lastBody("sessions.json"));
        assertFalse(HttpRequester.haveCookies());
    }

    @Test
    public void aForgottenPasswordIsResetAndAnEmailIsVerifiedWithItsCode() throws Exception {
        Activity login = openLogin();
        // The reset dialog has a single field, the e-mail, and a success message follows once the
        // server accepts it.
        Dialog reset = fillDialog(login, R.id.login_forgot_password_btn, R.id.edit_text_email_code, "ana@example.com");
        assertTrue(nextDialogTexts(reset).contains(login.getString(R.string.success_reset_msg)));
        assertTrue(server.lastBody("password_resets.json").contains("ana@example.com"));

        // not verified yet: the login offers to send the code again
        type(login, R.id.login_email_field, "carla@example.com");
        type(login, R.id.login_pass_field, "carla12345");
        // The dialog showing now is the reset's success message. It is kept so the wait after the
        // login click detects the "not verified" dialog as new.
        Dialog shown = ShadowDialog.getLatestDialog();
        login.findViewById(R.id.login_enter_button).performClick();
        assertTrue(nextDialogTexts(shown).contains("Your e-mail is not verified yet."));
        Dialog resend = ShadowDialog.getLatestDialog();
        ((androidx.appcompat.app.AlertDialog) resend).getButton(Dialog.BUTTON_POSITIVE).performClick();
        assertTrue(nextDialogTexts(resend).contains(login.getString(R.string.login_resend_verification_ok)));
        assertTrue(server.lastBody("email_verifies.json").contains("carla@example.com"));

        // The verification dialog takes the code and the account's password.
        Dialog verify = fillDialog(login, R.id.login_confirm_email_btn,
                R.id.edit_text_email_code, "482913", R.id.edit_text_password, "carla12345");
        assertTrue(nextDialogTexts(verify).contains(login.getString(R.string.email_confirmation_success)));
        // The e-mail and password typed before verification are still in the form, so pressing
        // enter again logs the verified account in.
        login.findViewById(R.id.login_enter_button).performClick();
        assertTrue(AppDriver.follow(login, 10000) instanceof MainActivity);
    }

    /** The sign-up form the login screen's "Create account" opens, filled in and its terms accepted. */
    private Activity fillSignUp(String email, String password) throws Exception {
        Activity login = openLogin();
        login.findViewById(R.id.login_create_account_btn).performClick();
        // Waits until the custom-field container exists and has at least one child, so that the
        // fields typed below are present.
        assertTrue(AppDriver.runUntil(() -> login.findViewById(R.id.edit_user_custom_layout) != null
                && ((android.view.ViewGroup) login.findViewById(R.id.edit_user_custom_layout)).getChildCount() > 0, 10000));
        type(login, R.id.edit_user_name, "Eva Nunes");
        type(login, R.id.edit_user_email, email);
        type(login, R.id.edit_user_email_confirm, email);
        type(login, R.id.edit_user_password, password);
        type(login, R.id.edit_user_pass_confirm, password);
        // Clicking the terms checkbox opens a dialog, and its positive button accepts the terms.
        // The form is then sent, and callers wait for the outcome themselves.
        login.findViewById(R.id.edit_user_sevice_terms_check).performClick();
        assertTrue(AppDriver.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000));
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        login.findViewById(R.id.edit_user_send_button).performClick();
        return login;
    }

    @Test
    public void signUpCreatesTheAccountWithItsCustomFieldsAndItLogsIn() throws Exception {
        Activity login = fillSignUp("eva@example.com", "eva123456");
        // back at the login form: the new account logs in
        assertTrue(AppDriver.runUntil(() -> login.findViewById(R.id.login_enter_button) != null, 10000));
        // The sign-up form was loaded from GET /management/users/new.json and was sent in a body
        // holding the new e-mail.
        assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("GET /management/users/new.json")));
        assertTrue(server.lastBody("management/users.json").contains("eva@example.com"));
        type(login, R.id.login_email_field, "eva@example.com");
        type(login, R.id.login_pass_field, "eva123456");
        login.findViewById(R.id.login_enter_button).performClick();
        assertTrue(AppDriver.follow(login, 10000) instanceof MainActivity);
        assertEquals("Eva Nunes", EitvApplication.currentUser.userInfo.name);
    }

    @Test
    public void signUpShowsTheFieldErrorsTheServerReturns() throws Exception {
        // Uses an e-mail that is already registered and a password of 7 characters ("short12").
        // The server answers both with field errors, which the form places on the matching fields.
        Activity login = fillSignUp("ana@example.com", "short12");
        CustomInputField email = login.findViewById(R.id.edit_user_email);
        // The errors come only after the server answers, so the test waits on the e-mail field
        // first and then reads the password error directly.
        assertTrue(AppDriver.runUntil(() -> email.getTextInputField().getError() != null, 10000));
        assertEquals("has already been taken", email.getTextInputField().getError().toString());
        assertEquals("is too short (minimum is 8 characters)",
                String.valueOf(((CustomInputField) login.findViewById(R.id.edit_user_password)).getTextInputField().getError()));
    }

    @Test
    public void socialSignInLogsInTheAccountsUserAndSignsUpANewOne() throws Exception {
        // Both flags are set before openLogin launches the app, and the two buttons pressed below
        // belong to these sign-in features.
        server.instanceInfo().addProperty("facebook_login", true);
        server.instanceInfo().addProperty("apple_login", true);
        // The token the Facebook login hands the app. The test later finds it in the access_token
        // query of GET /sessions/new.json.
        LoginManager.signInAsForTest("fb-token-ana");
        Activity login = openLogin();
        login.findViewById(R.id.login_facebook_button).performClick();
        assertTrue(AppDriver.follow(login, 10000) instanceof MainActivity);
        assertEquals("ana@example.com", EitvApplication.currentUser.userInfo.email);
        assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("GET /sessions/new.json?access_token=fb-token-ana")));

        // Apple, through Firebase's OAuth provider: someone new gets an account and is signed in
        CookieManager.getInstance().removeAllCookie();
        // The cookies and the current user are cleared so the second sign-in starts logged out.
        EitvApplication.currentUser = null;
        FirebaseAuth.signInAsForTest("apple-token-dora");
        login = openLogin();
        login.findViewById(R.id.login_apple_button).performClick();
        assertTrue(AppDriver.follow(login, 10000) instanceof MainActivity);
        assertEquals("dora@example.com", EitvApplication.currentUser.userInfo.email);
        // The body of the account creation carries the token received from the Firebase sign-in.
        assertTrue(server.lastBody("management/users.json").contains("apple-token-dora"));
    }

    @Test
    public void accountEntryErrorsShowTheServersAnswer() throws Exception {
        server.instanceInfo().addProperty("facebook_login", true);
        // A token the server does not accept, so the sign-in ends with the server's error dialog.
        LoginManager.signInAsForTest("fb-token-stolen");
        Activity login = openLogin();
        // a social token the server doesn't know
        Dialog before = ShadowDialog.getLatestDialog();
        login.findViewById(R.id.login_facebook_button).performClick();
        assertTrue(nextDialogTexts(before).contains("Invalid facebook token."));
        // The error dialog is dismissed before the next step, which opens its own dialog.
        ShadowDialog.getLatestDialog().dismiss();

        // password reset: a malformed e-mail is refused on the spot, an unknown one by the server
        Dialog reset = fillDialog(login, R.id.login_forgot_password_btn, R.id.edit_text_email_code, "ana@");
        assertEquals(login.getString(R.string.invalid_email),
                String.valueOf(((CustomInputField) reset.findViewById(R.id.edit_text_email_code)).getTextInputField().getError()));
        assertFalse(server.requests().stream().anyMatch(r -> r.startsWith("POST /password_resets.json")));
        ((CustomInputField) reset.findViewById(R.id.edit_text_email_code)).setText("nobody@example.com");
        reset.findViewById(R.id.ok_button).performClick();
        assertTrue(nextDialogTexts(reset).contains("E-mail not found."));
        ShadowDialog.getLatestDialog().dismiss();
        // The server's message is dismissed, then the reset dialog, so the verification dialog
        // opened next becomes the latest.
        reset.dismiss();

        // e-mail verification with a code the server never sent
        Dialog verify = fillDialog(login, R.id.login_confirm_email_btn,
                R.id.edit_text_email_code, "000000", R.id.edit_text_password, "carla12345");
        // A code the server rejects produces its message in the dialog that follows.
        assertTrue(nextDialogTexts(verify).contains("Invalid verification code."));
    }

    @Test
    public void anAccessCodeIsRedeemedOnceAndAnInvalidOneShowsTheError() throws Exception {
        // With app_login_code on, the login screen opens the access-code dialog by itself, with no
        // click.
        server.instanceInfo().addProperty("app_login_code", true);
        Activity login = openLogin();
        // the instance asks for a code: the login screen opens its dialog by itself
        assertTrue(AppDriver.runUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.access_code_fragment_input) != null, 5000));
        Dialog code = ShadowDialog.getLatestDialog();
        ((CustomInputField) code.findViewById(R.id.access_code_fragment_input)).setText("WELCOME2025");
        code.findViewById(R.id.access_code_fragment_confirm_btn).performClick();
        // A valid code leads to a dialog holding both the validated message and the prompt to log
        // in.
        List<String> validated = nextDialogTexts(code);
        assertTrue(validated.contains(login.getString(R.string.access_code_validated)));
        assertTrue(validated.contains(login.getString(R.string.do_login_to_continue)));
        // The message dialog is kept so the wait after the button click can tell a new dialog from
        // it.
        Dialog message = ShadowDialog.getLatestDialog();
        ((AlertDialog) message).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // the same code again, from the login screen's button: already used
        login.findViewById(R.id.login_access_code_btn).performClick();
        // The button on the login screen reopens the access-code dialog.
        assertTrue(AppDriver.runUntil(() -> ShadowDialog.getLatestDialog() != message, 5000));
        Dialog again = ShadowDialog.getLatestDialog();
        ((CustomInputField) again.findViewById(R.id.access_code_fragment_input)).setText("WELCOME2025");
        again.findViewById(R.id.access_code_fragment_confirm_btn).performClick();
        // The server's error is shown after the access_code label and ": ".
        assertTrue(nextDialogTexts(again).contains(login.getString(R.string.access_code) + ": has already been used"));

        // the validated code's plan opens once the user has logged in
        type(login, R.id.login_email_field, "ana@example.com");
        type(login, R.id.login_pass_field, "ana12345");
        login.findViewById(R.id.login_enter_button).performClick();
        Activity main = AppDriver.follow(login, 10000);
        // After login, the main screen starts a screen for the plan of the redeemed code, passing
        // userGroupId "1".
        assertEquals("1", AppDriver.nextStarted(main, 5000).getStringExtra("userGroupId"));
    }
}
