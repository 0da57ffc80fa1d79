package com.telraren.eitvcloudapi.model;

import json.JsonName;

import java.io.Serializable;
import java.util.LinkedList;

public class ChannelInfo implements Serializable {
    @JsonName("audio_only")
    public boolean audio_only;
    @JsonName("collection")
    public String collection;
    @JsonName("demote")
    public boolean demote;
    @JsonName("description")
    public String description;
    @JsonName("html_description")
    public String html_description;
    @JsonName("id")
    public String id;
    @JsonName("live_linear")
    public boolean live_linear;
    @JsonName("live_stream_event_type")
    public String live_stream_event_type;
    @JsonName("live_stream_media_type")
    public String live_stream_media_type;
    @JsonName("live_stream_media_url")
    public String live_stream_media_url;
    @JsonName("live_stream_panaccess")
    public String live_stream_panaccess;
    @JsonName("live_stream_type")
    public String live_stream_type;
    @JsonName("name")
    public String name;
    @JsonName("promote")
    public boolean promote;
    @JsonName("properties")
    public LinkedList<Property> properties;
    @JsonName("security")
    public String security;
    @JsonName("subscribed")
    public boolean subscribed;
    @JsonName("thumb_url")
    public String thumb_url;
    @JsonName("type")
    public String type;
    @JsonName("user_parental_permission")
    public boolean user_parental_permission;

    public boolean canEnableChromecast() {
        String mediaType;
        return (this.live_stream_media_type == null || (mediaType = this.live_stream_media_type) == null || !mediaType.equals("youtube_live")) && !this.audio_only;
    }
}
