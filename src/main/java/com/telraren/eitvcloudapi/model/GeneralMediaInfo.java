/*
 * Gson-mapped description of one media item of any type. It covers playback, scheduling, comment
 * and rating permissions, call-to-action, TVOD pricing and parental settings. canEnableChromecast
 * derives castability from type, media_type and the event flags. equals and hashCode use only id,
 * so two instances with the same id count as the same item in sets and maps, whatever their other
 * fields hold.
 */
package com.telraren.eitvcloudapi.model;

import com.telraren.eitvcloudapi.model.pages.PageItem;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class GeneralMediaInfo implements Serializable {
    @SerializedName("advertisement")
    public Advertisement advertisement;
    /**
     * This key is camelCase, unlike most keys here, and the annotation must match it exactly.
     */
    @SerializedName("allDay")
    public boolean allDay;
    @SerializedName("app_download")
    public boolean app_download;
    @SerializedName("audio_only")
    public boolean audio_only;
    @SerializedName("chat_perm")
    public boolean chat_perm;
    @SerializedName("collection")
    public String collection;
    @SerializedName("color")
    public String color;
    @SerializedName("comment_perm")
    public boolean comment_perm;
    /**
     * A count only; the comment objects themselves come through CommentableMedia.
     */
    @SerializedName("comments")
    public int comments;
    @SerializedName("content_descriptor")
    public LinkedList<String> content_descriptor;
    @SerializedName("cta_enabled")
    public boolean cta_enabled;
    @SerializedName("cta_position")
    public String cta_position;
    @SerializedName("cta_text")
    public String cta_text;
    @SerializedName("cta_url")
    public String cta_url;
    @SerializedName("date")
    public String date;
    @SerializedName("demote")
    public boolean demote;
    @SerializedName("description")
    public String description;
    @SerializedName("deslikes")
    public int deslikes;
    @SerializedName("donation_enabled")
    public boolean donation_enabled;
    /**
     * The JSON key "download" maps to archive_download; app_download is a separate flag under its
     * own key.
     */
    @SerializedName("download")
    public boolean archive_download;
    @SerializedName("duration")
    public String duration;
    /**
     * Both durations are kept as strings, not numbers.
     */
    @SerializedName("duration_in_seconds")
    public String duration_in_seconds;
    /**
     * Nested items of this same type, each parsed with this class.
     */
    @SerializedName("dvr_media")
    public LinkedList<GeneralMediaInfo> dvr_media;
    @SerializedName("end")
    public String end;
    @SerializedName("event_demote")
    public boolean event_demote;
    @SerializedName("force_list")
    public boolean force_list;
    /**
     * The JSON "format" array maps to formats.
     */
    @SerializedName("format")
    public LinkedList<String> formats;
    @SerializedName("html_description")
    public String html_description;
    @SerializedName("id")
    public String id;
    @SerializedName("image_metadata")
    public ImageMetadata image_metadata;
    @SerializedName("impressions")
    public int impressions;
    @SerializedName("last_view_time")
    public int last_view_time;
    @SerializedName("likes")
    public int likes;
    @SerializedName("media_file_sub_type")
    public String media_file_sub_type;
    @SerializedName("media_file_type")
    public String media_file_type;
    @SerializedName("media_id")
    public String media_id;
    @SerializedName("media_type")
    public String media_type;
    @SerializedName("name")
    public String name;
    @SerializedName("num_audios")
    public int num_audios;
    @SerializedName("num_media")
    public int num_media;
    @SerializedName("page_items")
    public LinkedList<PageItem> page_items;
    @SerializedName("page_type")
    public String page_type;
    @SerializedName("parental_rating")
    public String parental_rating;
    @SerializedName("parental_rating_autoclassification")
    public boolean parental_rating_autoclassification;
    @SerializedName("permanent")
    public boolean permanent;
    @SerializedName("poster_url")
    public String poster_url;
    @SerializedName("promote")
    public boolean promote;
    @SerializedName("properties")
    public LinkedList<Property> properties;
    @SerializedName("published")
    public boolean published;
    @SerializedName("rating_perm")
    public boolean rating_perm;
    @SerializedName("realtime")
    public boolean realtime;
    @SerializedName("recurring")
    public boolean recurring;
    @SerializedName("security")
    public String security;
    @SerializedName("start")
    public String start;
    @SerializedName("streaming")
    public boolean streaming;
    @SerializedName("terminated")
    public boolean terminated;
    @SerializedName("textColor")
    public String textColor;
    @SerializedName("thumb_url")
    public String thumb_url;
    @SerializedName("time_ago_in_words")
    public String time_ago_in_words;
    @SerializedName("title")
    public String title;
    @SerializedName("tvod_enabled")
    public boolean tvod_enabled;
    @SerializedName("tvod_html_description")
    public String tvod_html_description;
    @SerializedName("tvod_purchase_payment_methods")
    public List<String> tvod_purchase_payment_methods;
    /**
     * TVOD prices arrive as objects, not plain numbers.
     */
    @SerializedName("tvod_purchase_price")
    public TVODPrice tvOdPurchasePrice;
    @SerializedName("tvod_rental_payment_methods")
    public List<String> tvod_rental_payment_methods;
    @SerializedName("tvod_rental_price")
    public TVODPrice tvOdRentalPrice;
    @SerializedName("tvod_subscription")
    public SubscriptionInfo tvod_subscription;
    @SerializedName("tvod_user")
    public boolean tvod_user;
    @SerializedName("type")
    public String type;
    @SerializedName("url")
    public String url;
    @SerializedName("user_parental_permission")
    public boolean user_parental_permission;
    @SerializedName("view_percent")
    public int view_percent;
    @SerializedName("views")
    public int views;
    @SerializedName("vr360")
    public boolean vr360;
    /**
     * This is another camelCase key that the annotation must match exactly.
     */
    @SerializedName("wowzaDNS")
    public String wowzaDNS;

    /**
     * type must be non-null, because every branch calls type.equals. Returns true for any "video";
     * for "embed" only when media_type is "m3u8"; for "event" only when the event is published,
     * permanent and not realtime. For example, an "event" with published true, realtime false and
     * permanent true gives true, but the same event with realtime true gives false. Any other type
     * gives false.
     */
    public boolean canEnableChromecast() {
        String mediaType;
        return this.type.equals("video") || (this.type.equals("embed") && (mediaType = this.media_type) != null && mediaType.equals("m3u8")) || (this.type.equals("event") && this.published && !this.realtime && this.permanent);
    }

    /**
     * Compares only id and requires the exact same runtime class, so a subclass instance never
     * equals a plain GeneralMediaInfo. Two instances whose ids are both null are equal.
     */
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

    /**
     * Agrees with equals: the same id gives the same hash, and every instance with a null id
     * hashes to 0.
     */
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

    /**
     * This field has no annotation, so Gson fills it from a "playlist_blocked" key by the field
     * name. It stays false when that key is absent.
     */
    public boolean playlist_blocked;
}
