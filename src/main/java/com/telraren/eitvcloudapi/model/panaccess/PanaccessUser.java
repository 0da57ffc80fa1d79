/*
 * Gson-mapped user credentials record holding a license, pin, user name and password.
 */
package com.telraren.eitvcloudapi.model.panaccess;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PanaccessUser implements Serializable {

    /**
     * The JSON key is "license", but the Java field is named key.
     */
    @SerializedName("license")
    public String key;

    @SerializedName("pin")
    public String pin;

    @SerializedName("user")
    public String username;

    @SerializedName("password")
    public String password;
}
