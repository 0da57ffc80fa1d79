/*
 * Gson-mapped ad settings for a media item: placement, duration, id, inventory type and mobile tag
 * URL.
 */
package com.telraren.eitvcloudapi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Advertisement implements Serializable {
    /**
     * Named values for ad_display. The field itself is a plain String, so Gson accepts any value.
     */
    public static final String AD_DISPLAY_POST_ROLL = "postroll";
    public static final String AD_DISPLAY_PRE_ROLL = "preroll";
    @SerializedName("ad_display")
    public String ad_display;
    @SerializedName("ad_duration")
    public int ad_duration;
    @SerializedName("ad_id")
    public int ad_id;
    @SerializedName("ad_inventory_type")
    public String ad_inventory_type;
    @SerializedName("ad_mobile_tag_url")
    public String ad_mobile_tag_url;
}
