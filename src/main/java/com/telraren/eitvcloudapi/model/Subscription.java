/*
 * Gson-mapped wrapper for a single subscription under the "subscription" key.
 */
package com.telraren.eitvcloudapi.model;

import com.google.gson.annotations.SerializedName;

public class Subscription {

    @SerializedName("subscription")
    public SubscriptionInfo info;

}
