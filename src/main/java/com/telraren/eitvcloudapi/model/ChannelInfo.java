/*
 * Gson-mapped channel description holding live stream settings, promotion flags, security,
 * subscription state and properties. canEnableChromecast derives from two of these fields whether
 * the channel may be cast.
 */
package com.telraren.eitvcloudapi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.LinkedList;

public class ChannelInfo implements Serializable {
    @SerializedName("audio_only")
    public boolean audio_only;
    @SerializedName("collection")
    public String collection;
    @SerializedName("demote")
    public boolean demote;
    @SerializedName("description")
    public String description;
    @SerializedName("html_description")
    public String html_description;
    @SerializedName("id")
    public String id;
    @SerializedName("live_linear")
    public boolean live_linear;
    @SerializedName("live_stream_event_type")
    public String live_stream_event_type;
    @SerializedName("live_stream_media_type")
    public String live_stream_media_type;
    @SerializedName("live_stream_media_url")
    public String live_stream_media_url;
    @SerializedName("live_stream_panaccess")
    public String live_stream_panaccess;
    @SerializedName("live_stream_type")
    public String live_stream_type;
    @SerializedName("name")
    public String name;
    @SerializedName("promote")
    public boolean promote;
    @SerializedName("properties")
    public LinkedList<Property> properties;
    @SerializedName("security")
    public String security;
    @SerializedName("subscribed")
    public boolean subscribed;
    @SerializedName("thumb_url")
    public String thumb_url;
    @SerializedName("type")
    public String type;
    @SerializedName("user_parental_permission")
    public boolean user_parental_permission;

    /**
     * Returns true unless the live stream media type is exactly "youtube_live" or the channel is
     * audio only. A null media type counts as castable. For example, a null media type with
     * audio_only false gives true, while "youtube_live" gives false whatever audio_only holds. The
     * comparison is case-sensitive, so any other spelling passes.
     */
    public boolean canEnableChromecast() {
        String mediaType;
        return (this.live_stream_media_type == null || (mediaType = this.live_stream_media_type) == null || !mediaType.equals("youtube_live")) && !this.audio_only;
    }
}
