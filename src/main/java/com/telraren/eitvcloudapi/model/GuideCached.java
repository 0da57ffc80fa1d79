/*
 * Gson-mapped "channels" array of cached channel guides.
 */
package com.telraren.eitvcloudapi.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GuideCached {
    @SerializedName("channels")
    public List<ChannelGuideCached> list;
}
