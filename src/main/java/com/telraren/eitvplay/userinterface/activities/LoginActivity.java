package com.telraren.eitvplay.userinterface.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.accesscode.AccessCodeCallback;
import app.account.dialogs.LoginFragment;
import app.achievement.EditUserFragment;
import app.achievement.LoginCallback;
import app.dialogs.DialogHelper;
import app.account.dialogs.LoginListener;
import app.startup.InstanceCallback;
import app.ui2.BaseActivity;

import com.telraren.eitvcloudapi.model.AccessCode;
import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.eitvcloudapi.network.requests.posts.login.SocialUserData;
import com.telraren.eitvplay.EitvApplication;
import com.telraren.netondaplay.R;

/**
 * The login / sign-up screen (LoginFragment), opened by the splash when the instance requires a login and by the
 * menu's "signin". A login loads the user and starts the main screen again with it.
 */
public class LoginActivity extends BaseActivity implements LoginListener, LoginCallback, AccessCodeCallback {

    private LoginFragment loginFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // The tag lets the fragment restored after a recreation be reused, and its listeners are
        // set again on it.
        Fragment restored = getSupportFragmentManager().findFragmentByTag("login");
        loginFragment = restored instanceof LoginFragment ? (LoginFragment) restored : new LoginFragment();
        loginFragment.setLoginListener(this);
        loginFragment.setFormListener(this);
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.login_container);
        // A restored sign-up form gets its instance and listener again, and the login form is not
        // put over it.
        if (shown instanceof EditUserFragment) {
            // a restored sign-up form stays on screen
            ((EditUserFragment) shown).setInstance(EitvApplication.getApplicationInstance().getCurrentInstance());
            ((EditUserFragment) shown).setRegistrationListener(this);
        } else if (shown != loginFragment) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.login_container, loginFragment, "login")
                    .commit();
        }
    }

    @Override
    public void showFragment(Fragment fragment) {
        // Not added to the back stack, so Back does not return to the fragment this replaces.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.login_container, fragment)
                .commit();
    }

    @Override
    public void setLoading(boolean loading) {
    }

    @Override
    public void onCookiesCleanup() {
    }

    /** The Google sign-in the fragment starts (request 2) answers here. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded, and the fragment picks out its own request.
        loginFragment.onActivityResult(requestCode, resultCode, data);
    }

    //region LoginListener
    @Override
    public void onLoginSuccess() {
        // The instance is reloaded with the new user before the main screen starts.
        new InstanceCallback(this).load(true);
    }

    @Override
    public void onAnonymousLogin() {
        // No user is loaded; the main screen starts at once.
        onLoadEnd();
    }

    @Override
    public void onOpenLoginUrl(String url) {
        Intent intent = new Intent();
        // Started by class name; the extras tell that screen it is performing a login.
        intent.setClassName(this, "com.telraren.eitvplay.userinterface.html.WebViewActivity");
        intent.putExtra("url", url);
        intent.putExtra("isWebViewLogin", true);
        startActivity(intent);
    }

    /** Sign-up (EditUserFragment without a user), with the social account when there is one. */
    @Override
    public void onCreateAccount(SocialUserData data) {
        EditUserFragment signUp = new EditUserFragment();
        signUp.setInstance(EitvApplication.getApplicationInstance().getCurrentInstance());
        signUp.setUser(null);
        signUp.setSocialUser(data);
        signUp.setRegistrationListener(this);
        // Added to the back stack so that onUserSaved's popBackStack returns to the login form.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.login_container, signUp)
                .addToBackStack(null)
                .commit();
    }
    //endregion

    //region LoginCallback (the sign-up form)
    @Override
    public void onUserSaved() {
        // back to the login form, to log in with the new account
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onSocialLogin(SocialUserData data) {
        // The answer goes to the login fragment, as for its own logins.
        HttpRequester.loginSocialUser(loginFragment, data.access_token, data.provider);
    }

    @Override
    public void onMessage(String message) {
        DialogHelper.showInfoDialog(this, EitvApplication.getApplicationInstance().getCurrentInstance(), "", message);
    }

    @Override
    public void onRefresh2() {
    }

    @Override
    public void onLogout() {
    }
    //endregion

    /** A code validated before the login ("Log in to continue"): the main screen opens its plan after the login. */
    @Override
    public void onAccessCodeValidated(AccessCode accessCode) {
        // Kept in this activity's intent so onLoadEnd can pass it on to the main screen.
        getIntent().putExtra("userGroupId", accessCode.user_group_id);
    }

    /** The user (or the anonymous entry) is ready: the main screen starts again with it (and a validated code's plan). */
    @Override
    public void onLoadEnd() {
        Intent intent = new Intent(this, MainActivity.class);
        // The extra is null when no code was validated.
        intent.putExtra("userGroupId", getIntent().getStringExtra("userGroupId"));
        // Clears the task, so the main screen that was running is replaced by a new one with the
        // new user.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
