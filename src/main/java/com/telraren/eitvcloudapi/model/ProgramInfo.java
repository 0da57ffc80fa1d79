/*
 * Gson-mapped details of a scheduled program: identity, channel, schedule, display colours,
 * counters, permission flags and custom properties. Dates and times arrive as unparsed strings,
 * and each count is an int that stays 0 when its key is absent.
 */
package com.telraren.eitvcloudapi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ProgramInfo implements Serializable {

    @SerializedName("url")
    public String url;

    /**
     * Id of the channel the program belongs to, kept as a string.
     */
    @SerializedName("channel_id")
    public String channel_id;

    @SerializedName("id")
    public String id;

    @SerializedName("description")
    public String description;

    @SerializedName("date")
    public String date;

    @SerializedName("terminated")
    public boolean terminated;

    /**
     * The keys "textColor" and "allDay" are camelCase, unlike the snake_case keys used elsewhere
     * in this class.
     */
    @SerializedName("textColor")
    public String textColor;

    @SerializedName("likes")
    public int likes;

    @SerializedName("time_ago_in_words")
    public String time_ago_in_words;

    @SerializedName("type")
    public String type;

    @SerializedName("name")
    public String name;

    @SerializedName("allDay")
    public boolean allDay;

    /**
     * Dislike count, read from the key as spelled "deslikes".
     */
    @SerializedName("deslikes")
    public int deslikes;

    /**
     * Start and end are raw strings, in whatever format the server sends.
     */
    @SerializedName("start")
    public String start;

    @SerializedName("views")
    public int views;

    @SerializedName("recurring")
    public boolean recurring;

    /**
     * Both permission flags default to false when absent, which leaves rating and commenting
     * denied.
     */
    @SerializedName("rating_perm")
    public boolean rating_perm;

    @SerializedName("end")
    public String end;

    @SerializedName("color")
    public String color;

    @SerializedName("title")
    public String title;

    @SerializedName("collection")
    public String collection;

    @SerializedName("comment_perm")
    public boolean comment_perm;

    @SerializedName("impressions")
    public int impressions;

    @SerializedName("thumb_url")
    public String thumb_url;

    @SerializedName("has_dvr")
    public boolean has_dvr;

    /**
     * A count only, held as an int, not the comment objects themselves.
     */
    @SerializedName("comments")
    public int comments;

    /**
     * Custom field values, each tied to a field by Property.custom_field_id.
     */
    @SerializedName("properties")
    public List<Property> properties;

}
