package com.telraren.eitvplay.userinterface.activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.ui2.BaseActivity;

import com.telraren.netondaplay.R;

/**
 * The login / sign-up screen, opened by the splash when the instance requires a login.
 */
public class LoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // LoginFragment (app.account.dialogs) is hosted in login_container with issue E05.
    }

    @Override
    public void showFragment(Fragment fragment) {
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
}
