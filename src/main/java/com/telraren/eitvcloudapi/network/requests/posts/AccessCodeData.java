package com.telraren.eitvcloudapi.network.requests.posts;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the access code redeem (code_redeems.json).
 */
public class AccessCodeData {

    @SerializedName("code")
    public String code;

    public AccessCodeData(String code) {
        this.code = code;
    }
}
