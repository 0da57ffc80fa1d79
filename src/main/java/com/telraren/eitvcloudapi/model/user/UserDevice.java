/*
 * Gson-mapped token registration whose constructor fixes the platform to "android".
 */
package com.telraren.eitvcloudapi.model.user;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserDevice implements Serializable {

    @SerializedName("token")
    String token;

    @SerializedName("platform")
    String platform;

    /**
     * Only the token varies; platform is always set to "android" here.
     */
    public UserDevice(String token) {
        this.token = token;
        platform = "android";
    }

}
