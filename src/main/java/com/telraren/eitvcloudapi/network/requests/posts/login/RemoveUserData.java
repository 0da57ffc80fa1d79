package com.telraren.eitvcloudapi.network.requests.posts.login;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the account removal (remove.json): the password, when the account has one.
 */
public class RemoveUserData {

    @SerializedName("password")
    public String password;

    public RemoveUserData() {
    }

    public RemoveUserData(String password) {
        this.password = password;
    }
}
