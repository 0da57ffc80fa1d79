package com.telraren.eitvcloudapi.model;

import json.JsonName;

import java.io.Serializable;

public class Advertisement implements Serializable {
    public static final String AD_DISPLAY_POST_ROLL = "postroll";
    public static final String AD_DISPLAY_PRE_ROLL = "preroll";
    @JsonName("ad_display")
    public String ad_display;
    @JsonName("ad_duration")
    public int ad_duration;
    @JsonName("ad_id")
    public int ad_id;
    @JsonName("ad_inventory_type")
    public String ad_inventory_type;
    @JsonName("ad_mobile_tag_url")
    public String ad_mobile_tag_url;
}
