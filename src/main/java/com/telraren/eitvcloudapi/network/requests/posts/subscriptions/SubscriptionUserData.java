package com.telraren.eitvcloudapi.network.requests.posts.subscriptions;

import com.google.gson.annotations.SerializedName;

/**
 * Body of a subscription to a user group or of a TVOD payment: the payment method and its data.
 */
public class SubscriptionUserData {

    @SerializedName("coupon")
    public String coupon;

    @SerializedName("reload")
    public String reload;

    @SerializedName("duration")
    public String duration;

    @SerializedName("payment_method")
    public String payment_method;

    @SerializedName("card_token")
    public String card_token;

    @SerializedName("card_brand")
    public String card_brand;

    @SerializedName("card_last_4_digits")
    public String card_last_4_digits;

    @SerializedName("sender_hash")
    public String sender_hash;

    @SerializedName("installments")
    public int installments;

    @SerializedName("payer")
    public Payer payer;

    @SerializedName("card_holder")
    public CardHolder card_holder;
}
