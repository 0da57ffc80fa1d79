/*
 * Gson-mapped list of SubscriptionInfo records under the "tvod" key.
 */
package com.telraren.eitvcloudapi.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TvOdUser {

    @SerializedName("tvod")
    public List<SubscriptionInfo> tvod;

}
