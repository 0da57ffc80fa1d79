package com.telraren.eitvcloudapi.network.requests.posts.subscriptions.stripe;

import com.google.gson.annotations.SerializedName;

/**
 * The Stripe card token, delivered as the body of a successful response.
 */
public class StripeTokenResponse {

    @SerializedName("token")
    public String token;

    public StripeTokenResponse(String token) {
        this.token = token;
    }
}
