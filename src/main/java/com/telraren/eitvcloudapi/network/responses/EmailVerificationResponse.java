/*
 * Reply to an email verification PUT, holding the raw status string and any error text.
 */
package com.telraren.eitvcloudapi.network.responses;

import com.google.gson.annotations.SerializedName;

public class EmailVerificationResponse {
    @SerializedName("status")
    public String status;

    @SerializedName("error")
    public String error;
}
