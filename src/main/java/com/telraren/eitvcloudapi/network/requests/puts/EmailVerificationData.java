package com.telraren.eitvcloudapi.network.requests.puts;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the e-mail verification (email_verifies/{id}.json): the code the user received.
 */
public class EmailVerificationData {

    @SerializedName("code")
    public String code;

    public EmailVerificationData(String code) {
        this.code = code;
    }
}
