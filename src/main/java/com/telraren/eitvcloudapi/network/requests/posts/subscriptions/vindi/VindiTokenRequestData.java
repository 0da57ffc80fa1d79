/*
 * Request body that holds card fields as plain strings for the payment profile call, each written
 * by Gson under its snake_case key.
 */
package com.telraren.eitvcloudapi.network.requests.posts.subscriptions.vindi;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VindiTokenRequestData {

    @Expose
    @SerializedName("holder_name")
    public String holder_name;

    @Expose
    @SerializedName("card_number")
    public String card_number;

    @Expose
    @SerializedName("card_expiration")
    public String card_expiration;

    @Expose
    @SerializedName("card_cvv")
    public String card_cvv;

    /**
     * Starts as credit_card, so it is sent even when a caller never sets it; payment_company_code
     * below is also preset.
     */
    @Expose
    @SerializedName("payment_method_code")
    public String payment_method_code = "credit_card";

    @Expose
    @SerializedName("payment_company_code")
    public String payment_company_code = "";
}
