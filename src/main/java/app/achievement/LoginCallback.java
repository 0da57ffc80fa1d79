/*
 * Callbacks for social login data, refresh, a message category, logout and saving.
 */
package app.achievement;

import com.telraren.eitvcloudapi.network.requests.posts.login.SocialUserData;

public interface LoginCallback {

    void onSocialLogin(SocialUserData socialUserData);

    void onRefresh2();

    void onMessage(String category);

    void onLogout();

    void onUserSaved();
}
