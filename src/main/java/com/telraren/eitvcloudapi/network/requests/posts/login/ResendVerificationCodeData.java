/*
 * Request body holding only an email address, serialized under the "email" key.
 */
package com.telraren.eitvcloudapi.network.requests.posts.login;

import com.google.gson.annotations.SerializedName;

public class ResendVerificationCodeData {

    @SerializedName("email")
    String email;

    public ResendVerificationCodeData(String email) {
        this.email = email;
    }
}
