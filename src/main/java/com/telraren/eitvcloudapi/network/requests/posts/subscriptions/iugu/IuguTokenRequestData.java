/*
 * Request body for a card token call; Gson writes each field under the snake_case key in its
 * SerializedName.
 */
package com.telraren.eitvcloudapi.network.requests.posts.subscriptions.iugu;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class IuguTokenRequestData {

    /**
     * Starts as credit_card, so it is sent with that value unless a caller changes it.
     */
    @Expose
    @SerializedName("method")
    public String method = "credit_card";

    @Expose
    @SerializedName("account_id")
    public String account_id;

    @Expose
    @SerializedName("test")
    public boolean test;

    /**
     * The card object is nested as the value of the data key.
     */
    @Expose
    @SerializedName("data")
    public IuguCardData data;
}
