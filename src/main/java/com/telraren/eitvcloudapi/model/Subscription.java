package com.telraren.eitvcloudapi.model;

import ed.SerializedName;

public class Subscription {

    @SerializedName("subscription")
    public SubscriptionInfo info;

}
