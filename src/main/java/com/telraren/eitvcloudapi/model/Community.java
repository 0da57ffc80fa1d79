/*
 * Gson-mapped pairing of one community info block, read from the "communities" key, with
 * pagination.
 */
package com.telraren.eitvcloudapi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Community implements Serializable {
    @SerializedName("communities")
    public CommunityInfo communityInfo;
    @SerializedName("pagination")
    public Pagination pagination;
}
