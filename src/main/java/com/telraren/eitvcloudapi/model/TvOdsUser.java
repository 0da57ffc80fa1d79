/*
 * Gson-mapped page of SubscriptionInfo records under "tvods" with pagination; both fields are
 * package-private and have no accessors here.
 */
package com.telraren.eitvcloudapi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TvOdsUser implements Serializable {

    @SerializedName("tvods")
    List<SubscriptionInfo> tvods;

    @SerializedName("pagination")
    Pagination pagination;

}
