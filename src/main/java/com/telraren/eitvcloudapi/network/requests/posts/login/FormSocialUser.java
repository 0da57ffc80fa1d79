/*
 * Gson body that pairs the fields inherited from DeviceInfo with social login data nested under
 * the "user" key.
 */
package com.telraren.eitvcloudapi.network.requests.posts.login;

import com.telraren.eitvcloudapi.model.user.DeviceInfo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FormSocialUser extends DeviceInfo {

    @SerializedName("user")
    @Expose
    public SocialUserData user;
}
