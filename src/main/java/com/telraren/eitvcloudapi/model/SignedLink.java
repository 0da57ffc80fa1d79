package com.telraren.eitvcloudapi.model;

import ed.SerializedName;

public class SignedLink {

    @SerializedName("access_token")
    public String access_token;

    @SerializedName("url")
    public String url;

}
