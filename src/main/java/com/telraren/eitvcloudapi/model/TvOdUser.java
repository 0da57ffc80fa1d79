package com.telraren.eitvcloudapi.model;

import ed.SerializedName;

import java.util.List;

public class TvOdUser {

    @SerializedName("tvod")
    public List<SubscriptionInfo> tvod;

}
