/*
 * Gson-mapped response pairing a URL with an access token, both as strings.
 */
package com.telraren.eitvcloudapi.model;

import com.google.gson.annotations.SerializedName;

public class SignedLink {

    @SerializedName("access_token")
    public String access_token;

    @SerializedName("url")
    public String url;

}
