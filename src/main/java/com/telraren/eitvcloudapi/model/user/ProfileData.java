/*
 * Request body pairing a profile id with a password, which Gson writes under "profile_id" and
 * "password".
 */
package com.telraren.eitvcloudapi.model.user;

import com.google.gson.annotations.SerializedName;

public class ProfileData {
    @SerializedName("profile_id")
    public String profile_id;
    @SerializedName("password")
    public String password;

    public ProfileData(String profile_id, String password) {
        this.profile_id = profile_id;
        this.password = password;
    }
}
