/*
 * Gson-mapped description of one community: id, name, type, collection, description, thumbnail URL
 * and a members text. Every field is kept as a string, exactly as received.
 */
package com.telraren.eitvcloudapi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CommunityInfo implements Serializable {
    @SerializedName("collection")
    public String collection;
    @SerializedName("description")
    public String description;
    @SerializedName("id")
    public String id;
    @SerializedName("members_text")
    public String members_text;
    @SerializedName("name")
    public String name;
    @SerializedName("thumb_url")
    public String thumb_url;
    @SerializedName("type")
    public String type;
}
