package app.account.dialogs;

import com.telraren.eitvcloudapi.network.requests.posts.login.SocialUserData;

public interface LoginListener {
    void onForgotPassword();

    void onError(String message);

    void onSignUp();

    void onSocialLogin2(SocialUserData data);
}
