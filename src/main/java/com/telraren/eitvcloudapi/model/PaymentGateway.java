/*
 * Gson-mapped payment provider settings: provider, currency, a public API key, and payment info
 * reusing the User.PaymentInfo type.
 */
package com.telraren.eitvcloudapi.model;

import com.telraren.eitvcloudapi.model.user.User;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PaymentGateway implements Serializable {

    @SerializedName("provider")
    public String provider;

    @SerializedName("payment_info")
    public User.PaymentInfo payment_info;

    @SerializedName("currency")
    public String currency;

    /**
     * Held as an int, while SubscriptionInfo keeps card_last_digits as a String.
     */
    @SerializedName("card_last_4_digits")
    public int card_last_4_digits;

    @SerializedName("public_api_key")
    public String public_api_key;

}
