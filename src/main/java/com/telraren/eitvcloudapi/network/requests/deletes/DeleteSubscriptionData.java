package com.telraren.eitvcloudapi.network.requests.deletes;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the subscription cancellation (DELETE with body): the reason the user gave.
 */
public class DeleteSubscriptionData {

    @SerializedName("reason")
    public String reason;

    public DeleteSubscriptionData(String reason) {
        this.reason = reason;
    }
}
