/*
 * Gson-mapped page of community info blocks from the "communities" array, with pagination.
 */
package com.telraren.eitvcloudapi.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CommunityInfoList {
    @SerializedName("communities")
    public List<CommunityInfo> list;
    @SerializedName("pagination")
    public Pagination pagination;
}
