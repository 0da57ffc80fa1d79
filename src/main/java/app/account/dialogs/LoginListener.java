/*
 * Callbacks a login flow uses to report anonymous login, URL login, success, or social sign-up.
 */
package app.account.dialogs;

import com.telraren.eitvcloudapi.network.requests.posts.login.SocialUserData;

public interface LoginListener {
    void onAnonymousLogin();

    void onOpenLoginUrl(String url);

    void onLoginSuccess();

    void onCreateAccount(SocialUserData data);
}
