/*
 * Card profile reply; the token sits at payment_profile.gateway_token, and payment_profile is null
 * when the reply lacks that object.
 */
package com.telraren.eitvcloudapi.network.responses;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VindiTokenResponse implements Serializable {

    @SerializedName("payment_profile")
    public PaymentProfile payment_profile;

    public class PaymentProfile{

        @SerializedName("gateway_token")
        public String gateway_token;
    }

}
