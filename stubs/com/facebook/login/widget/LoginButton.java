// Stand-in for com.facebook.login.widget.LoginButton of the Facebook Login SDK: a button that, on a click, runs the
// click listener the app set and then the login (LoginManager), answering the registered callback.
package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.List;

public class LoginButton extends Button {

    private OnClickListener externalListener;
    private FacebookCallback<LoginResult> callback;

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnClickListener(v -> {
            if (externalListener != null) {
                externalListener.onClick(v);
            }
            LoginManager.getInstance().logIn(callback);
        });
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        externalListener = listener;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void setReadPermissions(List<String> permissions) {
    }
}
