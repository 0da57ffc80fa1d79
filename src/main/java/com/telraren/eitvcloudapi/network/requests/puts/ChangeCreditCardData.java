package com.telraren.eitvcloudapi.network.requests.puts;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the credit card change of a subscription: the new card's token.
 */
public class ChangeCreditCardData {

    @SerializedName("payment_profile_token")
    public String payment_profile_token;

    public ChangeCreditCardData(String paymentProfileToken) {
        this.payment_profile_token = paymentProfileToken;
    }
}
