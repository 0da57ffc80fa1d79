package com.telraren.eitvcloudapi.model;

import com.telraren.eitvcloudapi.model.pages.PageItem;

import json.JsonName;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class GeneralMediaInfo implements Serializable {
    @JsonName("advertisement")
    public Advertisement advertisement;
    @JsonName("allDay")
    public boolean allDay;
    @JsonName("app_download")
    public boolean app_download;
    @JsonName("audio_only")
    public boolean audio_only;
    @JsonName("chat_perm")
    public boolean chat_perm;
    @JsonName("collection")
    public String collection;
    @JsonName("color")
    public String color;
    @JsonName("comment_perm")
    public boolean comment_perm;
    @JsonName("comments")
    public int comments;
    @JsonName("content_descriptor")
    public LinkedList<String> content_descriptor;
    @JsonName("cta_enabled")
    public boolean cta_enabled;
    @JsonName("cta_position")
    public String cta_position;
    @JsonName("cta_text")
    public String cta_text;
    @JsonName("cta_url")
    public String cta_url;
    @JsonName("date")
    public String date;
    @JsonName("demote")
    public boolean demote;
    @JsonName("description")
    public String description;
    @JsonName("deslikes")
    public int deslikes;
    @JsonName("donation_enabled")
    public boolean donation_enabled;
    @JsonName("download")
    public boolean archive_download;
    @JsonName("duration")
    public String duration;
    @JsonName("duration_in_seconds")
    public String duration_in_seconds;
    @JsonName("dvr_media")
    public LinkedList<GeneralMediaInfo> dvr_media;
    @JsonName("end")
    public String end;
    @JsonName("event_demote")
    public boolean event_demote;
    @JsonName("force_list")
    public boolean force_list;
    @JsonName("format")
    public LinkedList<String> formats;
    @JsonName("html_description")
    public String html_description;
    @JsonName("id")
    public String id;
    @JsonName("image_metadata")
    public ImageMetadata image_metadata;
    @JsonName("impressions")
    public int impressions;
    @JsonName("last_view_time")
    public int last_view_time;
    @JsonName("likes")
    public int likes;
    @JsonName("media_file_sub_type")
    public String media_file_sub_type;
    @JsonName("media_file_type")
    public String media_file_type;
    @JsonName("media_id")
    public String media_id;
    @JsonName("media_type")
    public String media_type;
    @JsonName("name")
    public String name;
    @JsonName("num_audios")
    public int num_audios;
    @JsonName("num_media")
    public int num_media;
    @JsonName("page_items")
    public LinkedList<PageItem> page_items;
    @JsonName("page_type")
    public String page_type;
    @JsonName("parental_rating")
    public String parental_rating;
    @JsonName("parental_rating_autoclassification")
    public boolean parental_rating_autoclassification;
    @JsonName("permanent")
    public boolean permanent;
    @JsonName("poster_url")
    public String poster_url;
    @JsonName("promote")
    public boolean promote;
    @JsonName("properties")
    public LinkedList<Property> properties;
    @JsonName("published")
    public boolean published;
    @JsonName("rating_perm")
    public boolean rating_perm;
    @JsonName("realtime")
    public boolean realtime;
    @JsonName("recurring")
    public boolean recurring;
    @JsonName("security")
    public String security;
    @JsonName("start")
    public String start;
    @JsonName("streaming")
    public boolean streaming;
    @JsonName("terminated")
    public boolean terminated;
    @JsonName("textColor")
    public String textColor;
    @JsonName("thumb_url")
    public String thumb_url;
    @JsonName("time_ago_in_words")
    public String time_ago_in_words;
    @JsonName("title")
    public String title;
    @JsonName("tvod_enabled")
    public boolean tvod_enabled;
    @JsonName("tvod_html_description")
    public String tvod_html_description;
    @JsonName("tvod_purchase_payment_methods")
    public List<String> tvod_purchase_payment_methods;
    @JsonName("tvod_purchase_price")
    public TVODPrice tvOdPurchasePrice;
    @JsonName("tvod_rental_payment_methods")
    public List<String> tvod_rental_payment_methods;
    @JsonName("tvod_rental_price")
    public TVODPrice tvOdRentalPrice;
    @JsonName("tvod_subscription")
    public SubscriptionInfo tvod_subscription;
    @JsonName("tvod_user")
    public boolean tvod_user;
    @JsonName("type")
    public String type;
    @JsonName("url")
    public String url;
    @JsonName("user_parental_permission")
    public boolean user_parental_permission;
    @JsonName("view_percent")
    public int view_percent;
    @JsonName("views")
    public int views;
    @JsonName("vr360")
    public boolean vr360;
    @JsonName("wowzaDNS")
    public String wowzaDNS;

    public boolean canEnableChromecast() {
        String mediaType;
        return this.type.equals("video") || (this.type.equals("embed") && (mediaType = this.media_type) != null && mediaType.equals("m3u8")) || (this.type.equals("event") && this.published && !this.realtime && this.permanent);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        GeneralMediaInfo that = (GeneralMediaInfo) o;
        String thisId = this.id;
        String thatId = that.id;
        return thisId != null ? thisId.equals(thatId) : thatId == null;
    }

    @Override
    public int hashCode() {
        String thisId = this.id;
        if (thisId != null) {
            return thisId.hashCode();
        }
        return 0;
    }

    public GeneralMediaInfo() {
    }

    public boolean playlist_blocked;
}
