/*
 * Gson-mapped page of channel info blocks from the "channels" array, with pagination.
 */
package com.telraren.eitvcloudapi.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ChannelInfoList {
    @SerializedName("channels")
    public List<ChannelInfo> list;
    @SerializedName("pagination")
    public Pagination pagination;
}
